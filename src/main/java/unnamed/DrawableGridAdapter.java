/*
 * RecyclerView adapter that shows a list of drawable resource ids as images. Each row inflates the
 * grid item layout into a PhotoViewHolder, and binding sets the id at that position on the
 * holder's image view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.wowox.R;

import java.util.List;

public class DrawableGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Drawable resource ids, one per item. Must be set before the adapter is attached, since
     * getItemCount and binding read it without a null check.
     */
    public List<Integer> photos;

    public DrawableGridAdapter() {
    }

    public DrawableGridAdapter(List<Integer> photos) {
        this.photos = photos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.scroller_list_item_grid_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // onCreateViewHolder creates only PhotoViewHolder instances, so this check matches every
        // holder it makes.
        if (viewHolder instanceof PhotoViewHolder) {
            ((PhotoViewHolder) viewHolder).bindImage(photos.get(i));
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        PhotoViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.item_photo);
        }

        public void bindImage(Integer id) {
            imageView.setImageResource(id);
        }
    }
}
