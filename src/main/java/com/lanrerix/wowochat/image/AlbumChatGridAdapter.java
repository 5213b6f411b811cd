package com.lanrerix.wowochat.image;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.album.view.widget.AlbumItemLayout;
import com.talvetra.framework.image.bean.VideoInfoTransBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ToastUtils;

/**
 * The chat album's grid: one AlbumItemLayout per photo or video. The select badge adds a photo to
 * the selection list it was given (at most transBean.maxWidth of them); a tap on the image goes to
 * the listener.
 */
public class AlbumChatGridAdapter extends RecyclerView.Adapter<AlbumChatGridAdapter.Holder> {
    private VideoInfoTransBean transBean;
    private List<Photo> medias = new ArrayList<>();
    private List<Photo> selectedMedias = new ArrayList<>();
    private int selectMode;
    private boolean showImage;
    private OnItemClickListener listener;

    public AlbumChatGridAdapter(VideoInfoTransBean transBean, RecyclerView recyclerView) {
        this.transBean = transBean;
    }

    public void setTransBean(VideoInfoTransBean transBean) {
        this.transBean = transBean;
    }

    public void setMedias(List<Photo> medias) {
        this.medias = medias == null ? new ArrayList<Photo>() : medias;
    }

    /**
     * The list is kept, not copied: selecting in the grid changes the caller's list.
     */
    public void setSelectedMedias(List<Photo> selectedMedias) {
        this.selectedMedias = selectedMedias;
    }

    /** 1 edit mode, 2 crop mode: a single photo is picked by tapping it, so no badge is shown. */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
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
    public void onBindViewHolder(final Holder holder, int position) {
        final Photo photo = medias.get(position);
        AlbumItemLayout item = holder.item;
        int index = selectedMedias.indexOf(photo);
        photo.isSelected = index >= 0;
        int state = photo.type == 2 ? 2 : 1;
        if (Photo.isGif(photo.mimeType)) {
            state |= 4;
        }
        if (selectMode != 0) {
            state |= 16;
        } else if (photo.isSelected) {
            state |= 32;
        }
        // A full selection disables the photos that are not in it.
        if (!photo.isSelected && selectedMedias.size() >= transBean.maxWidth) {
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
                    listener.onItemClick(photo, holder.getAdapterPosition());
                }
            }

            @Override
            public void onSelectClick(View v, boolean disable) {
                if (disable) {
                    ToastUtils.showShort(String.format(Locale.US, "最多选择%d张", transBean.maxWidth));
                    return;
                }
                if (selectedMedias.remove(photo)) {
                    photo.isSelected = false;
                } else {
                    photo.isSelected = true;
                    selectedMedias.add(photo);
                    holder.item.playScaleAnimation();
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelectClick(selectedMedias.size());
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
        void onItemClick(Photo item, int position);

        void onSelectClick(int count);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final AlbumItemLayout item;

        Holder(AlbumItemLayout itemView) {
            super(itemView);
            item = itemView;
        }
    }
}
