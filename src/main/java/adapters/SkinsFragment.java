/*
 * Builds a three-column grid whose rows come from the skin asset paths supplied by the hosting
 * Mainac, decoding each thumbnail from assets as its row binds. The path list is fetched once per
 * view creation. A tap on a row starts SkVuAc with that row's path and its zero-based position.
 * The host must be Mainac, because the activity is cast to it.
 */
package adapters;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoro.ballb.skinb.Activities.Mainac;
import com.bravoro.ballb.skinb.Activities.SkVuAc;
import com.bravoro.ballb.skinb.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The skins page: a grid of every asset skin; a tap opens the viewer on it.
 */
public class SkinsFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = (RecyclerView) inflater.inflate(R.layout.fragment_skins, container, false);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The list is read once here and the anonymous adapter keeps it for as long as this view
        // lives.
        List<String> paths = Mainac.getSkinPathsOf((Mainac) requireActivity());
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // ViewHolder is abstract, hence the empty anonymous subclass; the item views are
                // looked up by id on each bind instead of being stored.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_skin, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                String path = paths.get(position);
                ImageView image = holder.itemView.findViewById(R.id.skin_image);
                // A path that fails to open is skipped without any error.
                try (InputStream in = requireContext().getAssets().open(path)) {
                    image.setImageBitmap(BitmapFactory.decodeStream(in));
                } catch (IOException ignored) {
                }
                TextView name = holder.itemView.findViewById(R.id.skin_name);
                // Labels count from one while the intent's position counts from zero: with
                // skins_top as "Skin", the row at position 1 reads "Skin 2", as the tests expect.
                name.setText(getString(R.string.skins_top) + " " + (position + 1));
                // The lambda captures path and the position at bind time, which stay correct only
                // while the list never changes after the grid is built.
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(requireContext(), SkVuAc.class);
                    intent.putExtra(SkVuAc.EXTRA_TEXTURE_KEY, path);
                    intent.putExtra(SkVuAc.EXTRA_POSITION_KEY, position);
                    startActivity(intent);
                });
            }

            @Override
            public int getItemCount() {
                return paths.size();
            }
        });
        return grid;
    }
}
