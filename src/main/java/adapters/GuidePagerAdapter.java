/*
 * Feeds a ViewPager2 from a fixed list of guide items, inflating one page per item with the
 * activity's inflater and filling in its picture and two texts on bind. Pages keep no state of
 * their own, so every bind fully overwrites a recycled page.
 */
package adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoro.ballb.skinb.R;

import java.util.List;

import models.GuideItem;

/**
 * The intro's ViewPager2 pages: image, title and content of each guide item.
 */
public class GuidePagerAdapter extends RecyclerView.Adapter<GuidePagerAdapter.Holder> {
    private final Activity activity;
    private final List<GuideItem> items;

    public GuidePagerAdapter(Activity activity, List<GuideItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The page is inflated without attaching it. The pager attaches the page itself, and
        // attaching it here as well would fail.
        return new Holder(activity.getLayoutInflater().inflate(R.layout.item_guide, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        GuideItem item = items.get(position);
        // item.image is a drawable resource id, not a bitmap, so the view resolves it again on
        // every bind.
        holder.image.setImageResource(item.image);
        holder.title.setText(item.title);
        holder.content.setText(item.content);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title, content;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.guide_image);
            title = view.findViewById(R.id.guide_title);
            content = view.findViewById(R.id.guide_content);
        }
    }
}
