package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.album.view.widget.AlbumItemLayout;
import com.talvetra.framework.image.bean.VideoInfoTransBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The publish album's grid of one folder: one AlbumItemLayout per photo or video. The select badge
 * adds a photo to the selection list it was given (at most transBean.maxHeight, the count the caller
 * has room for of its maxWidth, and no image larger than Photo allows); a tap on the image goes to the listener.
 */
public class AlbumGridAdapter extends RecyclerView.Adapter<AlbumGridAdapter.Holder> {
    private final VideoInfoTransBean transBean;
    private List<Photo> medias = new ArrayList<>();
    private List<Photo> selectedMedias = new ArrayList<>();
    private boolean showImage;
    private OnItemClickListener listener;

    public AlbumGridAdapter(VideoInfoTransBean transBean, RecyclerView recyclerView) {
        this.transBean = transBean;
    }

    public void setMedias(List<Photo> medias) {
        this.medias = medias == null ? new ArrayList<Photo>() : medias;
    }

    /** The list is kept, not copied: selecting in the grid changes the caller's list. */
    public void setSelectedMedias(List<Photo> selectedMedias) {
        this.selectedMedias = selectedMedias;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        AlbumItemLayout itemView = new AlbumItemLayout(parent.getContext());
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        bindItem(holder.item, medias.get(position), selectedMedias, transBean, 0, showImage, listener, this);
    }

    /**
     * Shows a photo's state on its item and wires its clicks; shared with the grouped grid. mode 1
     * (edit) or 2 (crop) picks a single photo by tapping it, so no badge is shown. A photo is
     * disabled when the selection is full or it is too large; tapping a disabled photo reports
     * select false, and its badge reports no change.
     */
    static void bindItem(final AlbumItemLayout item, final Photo photo, final List<Photo> selected,
                         final VideoInfoTransBean transBean, int mode, boolean showImage,
                         final OnItemClickListener listener, final RecyclerView.Adapter<?> adapter) {
        int index = selected.indexOf(photo);
        photo.isSelected = index >= 0;
        int state = photo.type == 2 ? 2 : 1;
        if (Photo.isGif(photo.mimeType)) {
            state |= 4;
        }
        if (mode != 0) {
            state |= 16;
        } else if (photo.isSelected) {
            state |= 32;
        }
        final boolean full = selected.size() >= transBean.maxHeight;
        if (!photo.isSelected && (full || !photo.isSizeValid())) {
            state |= 256;
        }
        state |= 1024;
        item.applyState(state);
        item.setTextNumber(photo.isSelected ? String.valueOf(index + 1) : "");
        if (photo.type == 2) {
            long seconds = photo.duration / 1000;
            item.setDuration(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        }
        if (showImage) {
            item.loadThumbnail(photo.thumbPath != null ? photo.thumbPath : photo.path, 0, 0);
        }
        item.setCLickListener(new AlbumItemLayout.ItemActionListener() {
            @Override
            public void onImageClick(View v, boolean disable) {
                if (listener != null) {
                    listener.onItemClick(photo, !disable);
                }
            }

            @Override
            public void onSelectClick(View v, boolean disable) {
                if (disable) {
                    if (full) {
                        ToastUtils.showShort(String.format(Locale.US, "最多选择%d张", transBean.maxWidth));
                    }
                    if (listener != null) {
                        listener.onSelectClick(photo, selected.size(), false);
                    }
                    return;
                }
                if (selected.remove(photo)) {
                    photo.isSelected = false;
                } else {
                    photo.isSelected = true;
                    selected.add(photo);
                    item.playScaleAnimation();
                }
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelectClick(photo, selected.size(), true);
                }
            }

            @Override
            public void onItemLongClick(View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    public interface OnItemClickListener {
        /** select is false when the tapped photo is disabled. */
        void onItemClick(Photo photo, boolean select);

        /** changed is false when the badge was refused. */
        void onSelectClick(Photo photo, int newSelectCount, boolean changed);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final AlbumItemLayout item;

        Holder(AlbumItemLayout itemView) {
            super(itemView);
            item = itemView;
        }
    }
}
