/*
 * Shows a list of album groups in a RecyclerView, one row per AlbumGroup with a rounded cover, the
 * group's path as its title and a photo count. Callers pass in the list with setItems and register
 * an OnItemClickListener. Rows are inflated in onCreateViewHolder and filled in onBindViewHolder.
 * A click reports the row's current adapter position back to the listener. The list is held by
 * reference and setItems does not notify, so the caller must refresh the adapter after changing
 * it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.R;
import com.talvetra.framework.album.model.AlbumGroup;
import com.talvetra.framework.album.model.AlbumSummary;
import com.talvetra.framework.utils.ImageLoader;
import com.talvetra.wwutil.image.CornerType;

import java.util.ArrayList;
import java.util.List;

public class AlbumDirectoryAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<AlbumDirectoryAdapter.DirectoryViewHolder> {
    private final RecyclerView recyclerView;
    private final LayoutInflater inflater;
    /**
     * Null until setItems is called, and getItemCount reports zero rows until then.
     */
    private List<AlbumGroup> items;
    private OnItemClickListener listener;
    private int itemWidth;

    public AlbumDirectoryAdapter(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        inflater = LayoutInflater.from(context);
        itemWidth = context.getResources().getDisplayMetrics().widthPixels / 4;
    }

    /**
     * Stores the caller's list as is and does not notify; call notifyDataSetChanged afterwards for
     * the rows to refresh.
     */
    public void setItems(List<AlbumGroup> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DirectoryViewHolder(inflater.inflate(R.layout.album_directory_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DirectoryViewHolder holder, int position) {
        // Skips a bind that arrives after the list was cleared or replaced by a shorter one,
        // instead of failing on items.get.
        if (items == null || position >= items.size()) {
            return;
        }

        AlbumGroup group = items.get(position);
        ImageLoader.display(WowoAppHelper.getContext(), holder.cover, group.getCoverPath(), new ImageLoader.ImageOptions(CornerType.CORNER, 8));

        holder.name.setText(group.getPath());
        String countTxt;
        // The count text depends on the group name. "ALL" sums the photos of every folder in the
        // group, the 视频 group shows the bare number without the formatted string, and any other
        // group formats its own photo count.
        if (TextUtils.equals(group.getName(), "ALL")) {
            countTxt = holder.count.getResources().getString(R.string.multpic_directory_count, countPhotos(group.getFolders()));
        } else if (TextUtils.equals(group.getName(), "视频")) {
            countTxt = group.getPhotos().size() + "";
        } else {
            countTxt = holder.count.getResources().getString(R.string.multpic_directory_count, group.getPhotos().size());
        }

        holder.count.setText(countTxt);

        // A new click listener is set on each bind. Both getAdapterPosition and the listener field
        // are read at click time, so the position stays correct after items move, and a listener
        // registered after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Adds up the photo counts over all folders: folders holding 3, 0 and 12 photos give 15, and
     * an empty list gives 0.
     */
    private int countPhotos(ArrayList<AlbumSummary> folders) {
        int count = 0;
        for (AlbumSummary folder : folders) {
            count += folder.getPhotos().size();
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class DirectoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView name;
        private TextView count;

        private DirectoryViewHolder(View itemView) {
            super(itemView);
            cover = findView(itemView, R.id.iv_dir_cover);
            name = findView(itemView, R.id.tv_dir_name);
            count = findView(itemView, R.id.tv_dir_count);
        }

        public static <V extends View> V findView(View v, @IdRes int id) {
            return v.findViewById(id);
        }
    }
}
