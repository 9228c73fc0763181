/*
 * Binds a list of background names to rows of a thumbnail and a label, decoding each thumbnail
 * from the app assets while its row is bound. Taps go to one listener that is read at tap time, so
 * it can be set or replaced after rows are already bound. The name list is used as given and read
 * on every bind, so it must not change unless the adapter is notified.
 */
package adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoro.ballb.skinb.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Rows of the background choices. A tap hands on "transparent" as it is and any other name as the
 * loadable address of its image in assets/background/.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(View view, String background, int position);
    }

    private final Context context;
    private final List<String> names;
    private OnItemClickListener listener;

    public BackgroundAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_background, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String name = names.get(position);
        holder.name.setText(name);
        // Holders are recycled, so the bitmap is cleared first. Without this, a transparent row,
        // or one whose asset fails to open, would keep the picture of the row it last showed.
        holder.image.setImageBitmap(null);
        // The check ignores case, so "Transparent" also skips loading. A missing asset throws
        // IOException, which is swallowed and leaves the image empty.
        if (!name.equalsIgnoreCase("transparent")) {
            try (InputStream in = context.getAssets().open("background/" + name)) {
                holder.image.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException ignored) {
            }
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) return;
            // The transparent name passes through with its own casing. Any other name gets the
            // asset URL of the background folder put in front of it.
            String background = name.equalsIgnoreCase("transparent")
                    ? name : "file:///android_asset/background/" + name;
            // The position is read at tap time, not captured at bind, so it follows later moves.
            // It is RecyclerView.NO_POSITION (-1) if the row was removed while still on screen.
            listener.onItemClick(v, background, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.background_image);
            name = view.findViewById(R.id.background_name);
        }
    }
}
