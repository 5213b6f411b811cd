/*
 * Adapter that shows one row per AlbumGroup, with a rounded cover, a text line from the group's
 * path and an entry count. A tap on a row is reported through OnDirectoryClickListener. The list
 * is supplied by setDirectories. A null list behaves as empty.
 */
package com.lanrerix.wowochat.image;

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
import com.talvetra.framework.AppContextProvider;
import com.talvetra.framework.R;
import com.talvetra.framework.album.model.AlbumGroup;
import com.talvetra.framework.utils.ImageLoader;
import com.talvetra.wwutil.image.CornerType;

import java.util.List;

public class AlbumDirectoryAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private final RecyclerView recyclerView;
    private int itemWidth;

    /**
     * setDirectories only stores this reference and notifies nothing, so the rows change only when
     * the caller triggers a notify.
     */
    private List<AlbumGroup> directories;

    private OnDirectoryClickListener clickListener;

    public AlbumDirectoryAdapter(Context context, RecyclerView parent) {
        this.recyclerView = parent;
        inflater = LayoutInflater.from(context);
        // A quarter of the screen width in pixels, for example 1080 / 4 = 270.
        itemWidth = context.getResources().getDisplayMetrics().widthPixels / 4;
    }

    public void setDirectories(List<AlbumGroup> directories) {
        this.directories = directories;
    }

    public void setOnDirectoryClickListener(OnDirectoryClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.album_directory_item, parent, false);
        return new DirectoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DirectoryViewHolder viewHolder = (DirectoryViewHolder) holder;
        // Guards a null list or a position past its end; the holder then keeps whatever it showed
        // before.
        if (directories == null || position >= directories.size()) {
            return;
        }
        AlbumGroup album = directories.get(position);
        final String coverPath = album.getCoverPath();
        // Loads the cover through ImageLoader with the application context and a corner option of
        // 8.
        ImageLoader.displayWithOptions(AppContextProvider.getContext(), viewHolder.coverView, coverPath,
                new ImageLoader.ImageOptions(CornerType.CORNER, 8));

        // The name line shows the group's path, not getName.
        viewHolder.nameView.setText(album.getPath());
        // 目录下照片数
        String count = "";
        // When the name equals this fixed string, the count line is the bare number of entries,
        // for example "12". Any other name formats that number through the multpic_directory_count
        // string resource.
        if (TextUtils.equals(album.getName(), "\u89c6\u9891")) {
            //如果title是视频 第二行显示个数
            count = "" + album.getFolders().size();
        } else {
            int num = album.getFolders().size();
            count = viewHolder.countView.getResources().getString(R.string.multpic_directory_count, num);
        }
        viewHolder.countView.setText(count);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (clickListener != null) {
                    // Reads the holder's position at click time instead of the bound position, so
                    // the report stays right after rows move. RecyclerView gives -1 if the holder
                    // has been removed.
                    clickListener.onDirectoryClick(v, viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return directories == null ? 0 : directories.size();
    }

    public interface OnDirectoryClickListener {
        void onDirectoryClick(View v, int position);
    }

    static class DirectoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView nameView, countView;

        private DirectoryViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) findView(itemView, R.id.iv_dir_cover);
            nameView = (TextView) findView(itemView, R.id.tv_dir_name);
            countView = (TextView) findView(itemView, R.id.tv_dir_count);
        }

        /**
         * The generic return type lets the caller get a View subtype without a cast.
         */
        public static <V extends View> V findView(View view, final @IdRes int resId) {
            return view.findViewById(resId);
        }
    }

}
