/*
 * Binds one chosen photo into a list row for CementAdapter, showing a preview image, a radio
 * button for the selection and an edit marker. The item holds its SelectionState by reference, so
 * changes the caller makes to it appear on the next bind.
 */
package com.talvetra.framework.album.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.talvetra.framework.R;
import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.framework.cement.CementModel;
import com.talvetra.framework.cement.CementViewHolder;
import com.talvetra.framework.utils.ImageLoader;
import com.talvetra.wwutil.DisplayUtil;
import com.talvetra.wwutil.StringUtils;

public class ChosenImageItem extends CementModel<ChosenImageItem.ChosenImageHolder> {
    private static final int itemSpacing = DisplayUtil.dpToPx(1.5f);
    private SelectionState state;

    public ChosenImageItem(SelectionState state) {
        this.state = state;
    }

    @Override public int getLayoutRes() {
        return R.layout.list_item_chosen_image;
    }

    @Override
    @NonNull
    public CementAdapter.IViewHolderCreator<ChosenImageHolder> getViewHolderCreator() {
        return new CementAdapter.IViewHolderCreator<ChosenImageHolder>() {
            @Override
            @NonNull
            public ChosenImageHolder create(@NonNull View itemView) {
                return createHolder(itemView);
            }

            @NonNull
            public ChosenImageHolder createHolder(@NonNull View itemView) {
                return new ChosenImageHolder(itemView);
            }
        };
    }

    @Override
    public void bindData(@NonNull ChosenImageHolder holder) {
        // The edit marker shows only when editedPath is non-empty and differs from path; for
        // example, an editedPath equal to path shows the plain item with no marker. Path must be
        // non-null whenever editedPath is set, since equals is called on it.
        boolean existEditedIcon = StringUtils.isNotEmpty((CharSequence) state.photo.editedPath)&&
                !state.photo.path.equals(state.photo.editedPath);
        // The preview uses editedPath when present and the original path otherwise, with a
        // placeholder color while it loads.
        String photoUrl = StringUtils.isNotEmpty((CharSequence) state.photo.editedPath) ? state.photo.editedPath : state.photo.path;
        ImageLoader.displayWithPlaceholder(holder.previewImage.getContext(),holder.previewImage , photoUrl,R.color.wowo_color_ffd9d9d9);

        holder.checkBox.setChecked(state.selected);
        holder.editIcon.setVisibility(existEditedIcon?View.VISIBLE:View.GONE);
        super.bindData(holder);
    }

    public SelectionState getState() {
        return state;
    }

    public static class ChosenImageHolder extends CementViewHolder {
        public ImageView previewImage;
        public RadioButton checkBox;
        public View editIcon;

        /**
         * The layout must provide these three ids with matching view types: a wrong type makes the
         * casts throw, and a missing id leaves the field null.
         */
        public ChosenImageHolder(View itemView) {
            super(itemView);
            previewImage = (ImageView) itemView.findViewById(R.id.iv_image_preview);
            checkBox = (RadioButton) itemView.findViewById(R.id.check_radiobutton);
            editIcon = itemView.findViewById(R.id.iv_item_edit);
        }
    }

    /**
     * Per-row selection record holding the list position, the selected flag and the photo; the
     * two-argument constructor starts unselected.
     */
    public static class SelectionState {
        public int position;
        public boolean selected;
        public Photo photo;

        public SelectionState(int position, boolean selected, Photo photo) {
            this.position = position;
            this.selected = selected;
            this.photo = photo;
        }

        public SelectionState(int position, Photo photo) {
            this(position, false, photo);
        }
    }
}
