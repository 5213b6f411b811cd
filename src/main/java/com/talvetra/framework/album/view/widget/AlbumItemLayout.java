/*
 * An album item view that inflates an image, a select badge, two shadows, a GIF tag, a duration
 * label and an edit icon, and sets their visibility from one packed int state. Callers load the
 * picture with loadImage or loadThumbnail, set the badge and duration text, then call applyState.
 * applyState stores the int so that onClick can later read its disable bits. Taps on the image or
 * the badge go to the ItemActionListener with a disable flag, and nothing is sent while no
 * listener is set.
 */
package com.talvetra.framework.album.view.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.R;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.utils.ImageLoader;
import com.talvetra.framework.view.RectFrameLayout;
import com.talvetra.wwutil.StringUtils;

import unnamed.AnimBuilder;

public class AlbumItemLayout extends RectFrameLayout implements View.OnClickListener ,View.OnLongClickListener{

    private ImageView imageView;
    private View videoShadow;
    private View itemShadow;
    private SelectView selectView;
    private TextView durationText;
    private View gifView;
    private View editView;

    /**
     * Last value passed to applyState. It starts at 0, so until applyState runs no click is
     * reported as disabled.
     */
    private int displayState;
    /**
     * May stay null; each callback site checks it before use.
     */
    private ItemActionListener clickListener;

    public AlbumItemLayout(Context context) {
        this(context, null);
    }

    public AlbumItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Attaches the inner layout to this view, so the lookups below can find its children.
        inflate(context, R.layout.item_layout_album_inner, this);
        imageView = findView(R.id.iv_item_image);
        itemShadow = findView(R.id.v_item_shadow);
        videoShadow = findView(R.id.v_video_shadow);
        selectView = findView(R.id.iv_item_select);
        gifView = findView(R.id.tv_item_gif);
        durationText = findView(R.id.tv_item_duration);
        editView = findView(R.id.iv_item_edit);
        // Only the image and the select badge forward clicks. The other children have no listener
        // here.
        imageView.setOnClickListener(this);
        selectView.setOnClickListener(this);

    }

    public void setCLickListener(ItemActionListener listener) {
        clickListener = listener;
    }

    /**
     * Pulses the badge over 300 ms. The scale runs 1.095 → 1 → 0.95 → 1 on both axes together, so
     * the badge keeps its shape.
     */
    public void playScaleAnimation() {
        AnimBuilder builder = new AnimBuilder();
        builder.setDuration(300L);
        builder.getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(selectView, "scaleX", 1.095f, 1f,0.95f,1f),
                ObjectAnimator.ofFloat(selectView, "scaleY", 1.095f, 1f ,0.95f,1f));
        builder.start();
    }

    public void loadImage(String path, int targetWidth, int targetHeight) {
        ImageLoader.display(WowoAppHelper.getContext(), imageView, path);
    }

    public void loadThumbnail(String path, int targetWidth, int targetHeight) {
        ImageLoader.display(WowoAppHelper.getContext(), imageView, path);

    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Non-empty text shows the video shadow and empty text hides it. updateDurationVisibility can
     * only hide videoShadow, never show it, so a non-video item keeps the shadow hidden only if
     * applyState runs after this call.
     */
    public void setDuration(String duration) {
        durationText.setText(duration);
        if (StringUtils.isNotEmpty((CharSequence) duration)) {
            videoShadow.setVisibility(VISIBLE);
        } else {
            videoShadow.setVisibility(GONE);
        }
    }

    /**
     * SelectView draws this text only while it is selected. An unselected badge shows a ring
     * whatever the text.
     */
    public void setTextNumber(String text) {
        selectView.setText(text);
    }

    /**
     * Example: 0x22 has media 2 (video), so the duration shows and the GIF tag hides. Select bits
     * 32 mark the badge and shadow selected, shadow bits 0 keep the shadow enabled, and edit bits
     * 0 show the edit icon.
     */
    public void applyState(int state) {
        this.displayState = state;
        updateDurationVisibility(state);
        updateGifVisibility(state);
        updateSelectState(state);
        updateShadowState(state);
        updateEditVisibility(state);

    }

    private void updateDurationVisibility(int state) {
        // bits 0x3 hold the media type, 2 means video
        if ((state & 0x3) != 2) {
            videoShadow.setVisibility(GONE);
            durationText.setVisibility(GONE);
        } else {
            durationText.setVisibility(VISIBLE);
        }
    }

    /**
     * The video check comes first, so a video item never shows the GIF tag even when its gif bits
     * equal 4.
     */
    private void updateGifVisibility(int state) {
        // bits 0xc hold the gif icon state, 4 means show
        int gifState = state & 0xc;
        if ((state & 0x3) == 2) {
            gifView.setVisibility(GONE);
        } else {
            if(gifState == 4) {
                gifView.setVisibility(VISIBLE);
            } else {
                gifView.setVisibility(GONE);
            }
        }
    }

    /**
     * Case 16 hides the badge but leaves its selected flag as it was. Every other value, including
     * 0, shows an unselected badge.
     */
    private void updateSelectState(int state) {
        // bits 0x70 hold the select state: 16 hidden, 32 selected
        switch (state & 0x70) {
            case 16:
                selectView.setVisibility(GONE);
                break;

            case 32:
                selectView.setSelected(true);
                selectView.setVisibility(VISIBLE);
                break;

            default:
                selectView.setSelected(false);
                selectView.setVisibility(VISIBLE);

        }
    }

    /**
     * A disabled shadow keeps whatever selected flag it had. The value 256 in these same bits
     * leaves the shadow enabled, but onClick then reports the item as disabled.
     */
    private void updateShadowState(int state) {
        // bits 0x180 hold the disable state, 128 disables the shadow
        int shadowState = state & 0x180;
        int selectState = state & 0x70;
        if(shadowState != 128) {
            itemShadow.setEnabled(true);
            itemShadow.setSelected(selectState == 32);
        } else {
            itemShadow.setEnabled(false);
        }
    }

    /**
     * Only the exact value 1024 hides the icon; 0, 512 and 1536 all show it.
     */
    private void updateEditVisibility(int state) {
        // bits 0x600 hold the edit state, 1024 hides the edit icon
        if((state & 0x600) != 1024) {
            editView.setVisibility(VISIBLE);
        } else {
            editView.setVisibility(GONE);
        }

    }

    /**
     * The result type is inferred from the assignment target, so a mismatched child type fails
     * with ClassCastException at the caller.
     */
    private <V extends View> V findView(@IdRes int id) {
        return findViewById(id);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Example: state 0x100 gives 256, so the listener gets disable=true. State 0x80 gives 128,
        // so it gets false even though the shadow is disabled.
        int disableState = displayState & 0x180;
        int id = v.getId();
        if (id == R.id.iv_item_image) {
            if(clickListener != null) {
                clickListener.onImageClick(v, disableState == 256);
            }
        } else if (id == R.id.iv_item_select) {
            if(clickListener != null) {
                clickListener.onSelectClick(v, disableState == 256);
            }
        }
    }

    /**
     * Consumes the event (returns true) only for the badge and only when a listener is set.
     * Otherwise it returns false so other handlers can act.
     */
    @Override
    public boolean onLongClick(View view) {
        if(view.getId() == R.id.iv_item_select){
            if(clickListener != null) {
                clickListener.onItemLongClick(view);
                return true;
            }
        }
        return false;
    }

    public interface ItemActionListener {
         void onImageClick(View v, boolean disable);
         void onSelectClick(View v, boolean disable);
        void onItemLongClick(View view);
    }
}
