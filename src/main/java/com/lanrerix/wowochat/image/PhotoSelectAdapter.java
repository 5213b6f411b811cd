/*
 * Grid adapter for the photos that the PhotoAdapter base reports as current. Each cell shows a
 * thumbnail and a selection mark. A tap on the thumbnail goes to OnItemClickListener. A tap on the
 * mark consults the SelectionFilter and enforces a limit of 9. It then toggles the photo in the
 * base class's selection, rebinds the whole grid and bounces the mark. Item ids come from
 * Photo.getId, so the adapter uses stable ids.
 */
package com.lanrerix.wowochat.image;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.image.bean.PhotoFolder;
import com.talvetra.framework.utils.ImageLoader;
import com.talvetra.wwutil.DisplayUtil;
import com.talvetra.wwutil.StringUtils;
import com.lanrerix.wowochat.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.AnimBuilder;
import unnamed.PhotoAdapter;
import unnamed.ToastManager;

public class PhotoSelectAdapter extends PhotoAdapter<RecyclerView.ViewHolder> {

    /**
     * 220 density-independent units in pixels, for example 660 at density 3.
     */
    private static  final int THUMB_SIZE = (int) (DisplayUtil.getDensity() * 220.0F);

    private static final int ITEM_TYPE_IMAGE = 111;
    private static final int ITEM_TYPE_VIDEO = 112;

    private LayoutInflater inflater;
    private Activity activity;

    private int maxSelectCount;

    private SelectionFilter selectionFilter = null;
    private OnItemClickListener itemClickListener = null;
    private PhotoClickListener photoClickListener = null;
    private View.OnClickListener headerClickListener = null;
    private View.OnClickListener footerClickListener = null;

    private SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss");
    private RecyclerView recyclerView;

    public PhotoSelectAdapter(Activity context, List<PhotoFolder> data, RecyclerView parent) {
        activity = context;
        albums = data;
        recyclerView = parent;
        inflater = LayoutInflater.from(context);
        // Stable ids require each photo's getId to be unique and unchanging within the list, or
        // RecyclerView mixes up cells while animating.
        setHasStableIds(true);
    }


    public Photo getPhoto(int position) {
        List<Photo> photos = getCurrentPhotos();
        if (photos == null || photos.size() <= position) {
            return null;
        }
        return photos.get(position);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the RecyclerView given to the constructor rather than the parent
        // argument. With attachToRoot false, only layout parameters come from it.
        View itemView = inflater.inflate(R.layout.multpic_photo_msg_select_item, recyclerView, false);
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
        // This bind-time position is the one both click listeners later report.
        final Photo photo = getCurrentPhotos().get(position);

        //获取缩略图地址
        String thumbPath = "";
        // While the activity is finishing no image is loaded, and the cell keeps its previous
        // picture.
        if (!activity.isFinishing()) {
            // Uses the full path when there is no thumbnail, the thumbnail path when it is flagged
            // and non-empty, and the full path again when it is flagged but empty.
            if (!photo.hasThumbnail) {
                thumbPath = photo.path;
            } else if (!StringUtils.isEmpty(photo.thumbnailPath)) {
                thumbPath = photo.thumbnailPath;
            } else {
                thumbPath = photo.path;
            }
            ImageLoader.display(DisplayUtil.getContext(), viewHolder.photoView, thumbPath);
        }

        // Types that cannot be selected hide the mark; otherwise the mark mirrors isSelected.
        if (Photo.isUnselectableType(photo.mimeType)) {
            viewHolder.selectedMark.setVisibility(View.GONE);
        } else {
            viewHolder.selectedMark.setVisibility(View.VISIBLE);
            viewHolder.selectedMark.setSelected(photo.isSelected);
        }

        viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, position, false);
                }
            }
        });

        viewHolder.selectedMark.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 是否可选中当前照片
                boolean shouldSelect = false;
                if (selectionFilter != null) {
                    shouldSelect = selectionFilter.canSelect(position, photo, getSelectedCount());
                }

                // 最多只能选择9张
                if (!photo.isSelected && getSelectedCount() >= 9) {
                    ToastManager.show("\u76ee\u524d\u53ea\u652f\u6301\u53d19\u5f20\u56fe\u7247");
                    return;
                }

                if (shouldSelect) {
                    photo.setSelected(!photo.isSelected);
                    viewHolder.selectedMark.setSelected(photo.isSelected);
                    // Updates the base class's selection list, then rebinds every cell so all
                    // marks reflect the new state.
                    toggleSelection(photo);
                    notifyDataSetChanged();
                }
                // The bounce plays even when the filter refused the toggle.
                bounceView(v);
            }
        });
    }

    private void bounceView(View v) {

        AnimBuilder builder = new AnimBuilder();
        builder.setDuration(300L);
        AnimatorSet animationSet = builder.getAnimatorSet();
        // Both axes run through the keyframes 1.15, 1, 0.9 and 1 together over the 300 ms set on
        // the builder.
        ObjectAnimator oaX = ObjectAnimator.ofFloat(v, "scaleX", 1.15f, 1f, 0.9f, 1f);
        ObjectAnimator oaY = ObjectAnimator.ofFloat(v, "scaleY", 1.15f, 1f, 0.9f, 1f);
        animationSet.playTogether(oaX, oaY);
        builder.start();

    }

    @Override
    public long getItemId(int position) {
        return getCurrentPhotos().get(position).getId();
    }

    /**
     * Linear scan of the current photos that returns -1 when no id matches.
     */
    public int findPositionById(long photoId) {
        List<Photo> photos = getCurrentPhotos();
        int total = photos.size();
        for (int i = 0; i < total; i++) {
            if (photos.get(i).getId() == photoId) {
                return i;
            }
        }
        return -1;
    }

    public void setData(List<PhotoFolder> data) {
        // Clears the old selection before the data is swapped. Nothing is notified, so the caller
        // must refresh the grid.
        clearSelection();
        albums = data;
    }

    @Override
    public int getItemCount() {
        // With no albums the count is 0 without asking for current photos; otherwise it is the
        // size of the current photo list.
        return (albums.size() == 0) ? 0 : getCurrentPhotos().size();
    }

    public ArrayList<String> getSelectedPaths() {
        // Paths come out in the order of the base class's selection list.
        ArrayList<String> result = new ArrayList<>(getSelectedCount());
        for (Photo photo : selectedPhotos) {
            result.add(photo.path);
        }
        return result;
    }

    public void setSelectionFilter(SelectionFilter filter) {
        this.selectionFilter = filter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setHeaderClickListener(View.OnClickListener listener) {
        this.headerClickListener = listener;
    }

    public void setFooterClickListener(View.OnClickListener listener) {
        this.footerClickListener = listener;
    }

    public void setPhotoClickListener(PhotoClickListener listener) {
        this.photoClickListener = listener;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoView;
        private ImageView selectedMark;


        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            selectedMark = (ImageView) itemView.findViewById(R.id.v_selected);
        }
    }

}
