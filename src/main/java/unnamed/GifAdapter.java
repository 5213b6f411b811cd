/*
 * Shows GIF thumbnails from a list of GifLinkBean items and reports clicks and long clicks to a
 * single optional listener. onCreateViewHolder inflates item_gif_list for every position.
 * onBindViewHolder fetches the bean through CollectionUtils.get, and the holder loads its thumb
 * with a grey placeholder color and attaches both handlers. The listener field is read when a
 * click happens, not when a row is bound, so a listener set after binding still receives events.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.base.BaseClickListener;
import com.talvetra.framework.bean.GifLinkBean;
import com.talvetra.framework.utils.ImageLoader;
import com.talvetra.wwutil.CollectionUtils;
import com.lanrerix.wowochat.R;

import java.util.List;

public class GifAdapter extends BaseListAdapter<GifLinkBean> {
    /**
     * Stays null until setOnGifClickListener is called, and both handlers check for null before
     * calling it.
     */
    private OnGifClickListener listener = null;

    public GifAdapter(List<GifLinkBean> data) {
        super(data);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif_list, parent, false);
        return new GifViewHolder(view);
    }

    /**
     * Rows are bound by position into the inherited items list, and CollectionUtils.get supplies
     * the bean that bind receives, which may be null.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GifViewHolder) holder).bind(CollectionUtils.get(items, position));
    }

    public void setOnGifClickListener(OnGifClickListener listener) {
        this.listener = listener;
    }

    public interface OnGifClickListener {
        void onGifClick(View view, GifLinkBean bean);

        void onGifLongClick(View view, GifLinkBean bean);

    }

    private class GifViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private View itemView;

        private GifViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.item_gif_image);
        }

        /**
         * Handlers are attached again on every bind, so a recycled row always reports the bean it
         * currently shows.
         */
        private void bind(final GifLinkBean bean) {
            // A null bean returns early and leaves the row with whatever image and listeners it
            // kept from its previous binding.
            if (bean == null) return;

            ImageLoader.displayWithPlaceholder(itemView.getContext(), imageView,
                    bean.thumb, R.color.wowo_color_ffd9d9d9);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onGifLongClick(view, bean);
                    }
                    // Returning false leaves the long press unconsumed, so the view's default
                    // long-press handling still runs after the listener.
                    return false;
                }
            });

            // Clicks arrive through BaseClickListener's onViewClick method instead of a plain
            // onClick.
            itemView.setOnClickListener(new BaseClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.onGifClick(v, bean);
                    }
                }
            });
        }
    }
}
