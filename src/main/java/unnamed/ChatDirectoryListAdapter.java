package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.R;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.album.model.AlbumSummary;
import com.talvetra.framework.utils.ImageLoader;
import com.talvetra.wwutil.image.CornerType;

import java.util.List;

/**
 * The chat album's directory list: one row per loaded album with its cover, name and photo count.
 */
public class ChatDirectoryListAdapter extends RecyclerView.Adapter<ChatDirectoryListAdapter.Holder> {
    private final LayoutInflater inflater;
    private List<AlbumSummary> directories;
    private OnItemClickListener listener;

    public ChatDirectoryListAdapter(Context context, RecyclerView recyclerView) {
        inflater = LayoutInflater.from(context);
    }

    public void setDirectories(List<AlbumSummary> directories) {
        this.directories = directories;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.album_directory_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        AlbumSummary album = directories.get(position);
        ImageLoader.display(WowoAppHelper.getContext(), holder.cover, album.getCoverPath(), new ImageLoader.ImageOptions(CornerType.CORNER, 8));
        holder.name.setText(album.getPath());
        holder.count.setText(holder.count.getResources().getString(R.string.multpic_directory_count, album.getPhotos().size()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return directories == null ? 0 : directories.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_dir_cover);
            name = itemView.findViewById(R.id.tv_dir_name);
            count = itemView.findViewById(R.id.tv_dir_count);
        }
    }
}
