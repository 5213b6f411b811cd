/*
 * Hosts a video player's output in a TextureView placed beneath the other children, scales or
 * crops the picture to fit the layout, and reports how much of itself is visible on screen.
 * bindPlayer swaps in a fresh TextureViewWrapper and registers for render events. The surface
 * callbacks hand each SurfaceTexture to the player, while handleSurface, onSurfaceTextureDestroyed
 * and the wrapper's detach flags together decide when it is released. Video size changes flow from
 * onSizeChanged or applyVideoSize into applyTransform, which reads the crop settings and
 * scalableType. Subclasses supply the poster view and react through onReset and the render
 * listener methods.
 */
package com.talvetra.framework.player;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galravan.mdlog.MDLog;
import com.talvetra.framework.utils.StatusBarUtils;
import com.talvetra.wwutil.DisplayUtil;

import unnamed.ImageSize;
import unnamed.MainThreadExecutor;
import unnamed.ScaleMatrixHelper;

/**
 * Show for texture view layer.
 */
public class ExoTextureLayout extends RelativeLayout
        implements TextureView.SurfaceTextureListener, VideoPlayer.ErrorListener,
        VideoPlayer.RenderListener, PlayerBinder {

    protected static final long UNSET_TIME = -9223372036854775807L;

    protected ImageView poster;

    protected TextureViewWrapper textureView;

    protected TextureVideoPlayer player;

    protected boolean ready;

    protected boolean autoPlayForbidden;

    private SurfaceTexture surfaceTexture;

    private boolean wrapperDetaching;

    private boolean wrapperDetached;

    private boolean surfaceHeld;

    /**
     * Tag for tasks posted to MainThreadExecutor; release removes every task posted under
     * getPostTag, which returns this value unless a subclass overrides it.
     */
    private Integer postTag = hashCode();

    protected boolean posterVisible = true;

    /**
     * Mode code passed to ScaleMatrixHelper.getScaleMatrix; 25 is the default that
     * resetScalableType restores, and applyTransform forces 40 while needCrop is set.
     */
    protected int scalableType = 25;

    /**
     * Crop settings read by applyTransform: cropRect is given in the coordinates of a frame of
     * size cropSize ({width, height}) and is rescaled to the real video size there.
     */
    private boolean  needCrop = false;
    private RectF cropRect = null;
    private int[] cropSize = null;

    public ExoTextureLayout(Context context) {
        super(context);
    }

    public ExoTextureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExoTextureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebinds this layout to player, which may be null. A player already bound here is reset
     * first, the old TextureView is removed and the old player's render listener is dropped, so no
     * stale view or callback survives. Before API 16 it returns at once and leaves the previous
     * binding untouched.
     */
    public void bindPlayer(Context context, TextureVideoPlayer player) {
        if (!supportsTextureView()) {
            return;
        }
        if (player != null && ExoTextureLayout.this.equals(player.getTextureLayout())) {
            player.reset();
        }
        if (this.textureView != null) {
            removeView(this.textureView);
        }
        if (this.player != null) {
            this.player.removeRenderListener(this);
        }
        // A new binding starts not ready, and the detach flags are cleared for the new wrapper.
        ready = false;
        this.player = player;
        this.textureView = new TextureViewWrapper(context, this);
        wrapperDetaching = false;
        wrapperDetached = false;
        // Index 0 puts the texture under the poster and overlay children, which are drawn after
        // it.
        addView(textureView, 0, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        textureView.setSurfaceTextureListener(this);
        if (player != null) {
            try {
                player.setTextureLayout(this);
                // On API 21+, a SurfaceTexture the player still holds is attached to the new view,
                // so the picture can continue without waiting for onSurfaceTextureAvailable. The
                // transform is then applied from the player's known video size.
                if (player.getSurfaceTexture() != null && supportsSurfaceRelease()) {
                    textureView.setSurfaceTexture(player.getSurfaceTexture());
                    applyVideoSize(player);
                }
            } catch (Exception e) {
                MDLog.printErrStackTrace("appcore", e);
            }
            player.addRenderListener(ExoTextureLayout.this);
        }
    }

    /**
     * Removes the TextureView, lets the subclass restore its UI via onReset, unhooks the player
     * and cancels tasks posted under getPostTag. A second call finds both fields null and only
     * repeats onReset and the task removal.
     */
    public void release() {
        if (textureView != null) {
            removeView(textureView);
            textureView = null;
        }
        onReset();
        if (player != null) {
            player.removeRenderListener(this);
            player = null;
        }
        MainThreadExecutor.INSTANCE.removeByTag(getPostTag(), null);
    }

    protected Object getPostTag() {
        return postTag;
    }

    /**
     * Decides whether st is released now or kept. On API 21+, a texture that is not the one this
     * view last saw is released at once. Otherwise, once the wrapper has left the window, an
     * unheld texture is released. While the wrapper is attached, the texture is marked held
     * instead, which later makes onSurfaceTextureDestroyed return true.
     */
    public void handleSurface(SurfaceTexture st) {
        if (st == null) {
            return;
        }
        if (surfaceTexture != st && supportsSurfaceRelease()) {
            st.release();
            return;
        }
        if (wrapperDetached) {
            if (!surfaceHeld) {
                st.release();
            }
        } else {
            if (!surfaceHeld) {
                surfaceHeld = true;
            }
        }
    }

    private boolean supportsSurfaceRelease() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public boolean hasTextureView() {
        return textureView != null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The player gets every new surface; surfaceHeld is cleared so the next handleSurface call
        // decides afresh.
        surfaceTexture = surface;
        if (player != null) {
            player.setSurfaceTexture(surfaceTexture);
            surfaceHeld = false;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
    }

    /**
     * Shows the poster because no more frames can be drawn. Returning true lets the TextureView
     * release the SurfaceTexture itself: always before API 21, and on API 21+ only when
     * handleSurface has marked it held. Otherwise the texture stays alive and a later bindPlayer
     * can reattach it.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceTexture = surface;
        showPoster();
        return !supportsSurfaceRelease() || surfaceHeld;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onError(int error, int errorSubType) {
    }

    @Override
    public void onStateChanged(boolean ready, int state) {
    }

    @Override
    public void onSizeChanged(int videoWidth, int videoHeight, int unappliedRotation, float pixelWidthHeightRatio) {
        if (null != player) {
            player.setRotation(videoWidth);
            player.setVideoMode(videoHeight);
        }
        // Re-fits the picture whenever the player reports a new video size.
        applyTransform(videoWidth, videoHeight);
    }

    /**
     * Applies the transform now if the layout has been measured. Otherwise it waits for the next
     * global layout, applies it once with the player's current size and unregisters the listener
     * so it does not run on every pass; before API 16 the removal call has the older name.
     */
    private void applyVideoSize(final TextureVideoPlayer player) {
        if (getWidth() == 0 || getHeight() == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    applyTransform(player.getVideoWidth(), player.getVideoHeight());
                    ViewTreeObserver tvo = getViewTreeObserver();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        tvo.removeGlobalOnLayoutListener(this);
                    } else {
                        tvo.removeOnGlobalLayoutListener(this);
                    }
                }
            });
        } else {
            applyTransform(player.getVideoWidth(), player.getVideoHeight());
        }
    }

    /**
     * Builds the matrix that fits videoWidth x videoHeight into this view, and returns without
     * change while either size has a zero side.
     */
    private void applyTransform(int videoWidth, int videoHeight) {
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        ImageSize holderSize = new ImageSize(getWidth(), getHeight());
        ImageSize videoSize = new ImageSize(videoWidth, videoHeight);
        RectF tmpCropRect = null;
        if (needCrop) {
            // With needCrop set, the mode becomes 40 even when no valid crop was given; in that
            // case a null crop rectangle is passed on.
            scalableType = 40;
            if(null != cropRect && null != cropSize && cropSize.length == 2) {
                setScalableType(40);
                // Example: video 1280x720 and cropSize {640, 360} give ratio = min(2, 2) = 2, so
                // cropRect (10, 20, 110, 220) becomes (20, 40, 220, 440).
                float ratio = Math.min((float) videoSize.getWidth() / (float) cropSize[0], (float) videoSize.getHeight() / (float) cropSize[1]);
                tmpCropRect = new RectF(cropRect.left * ratio,
                        cropRect.top * ratio, cropRect.right * ratio, cropRect.bottom * ratio);
            }
        }
        ScaleMatrixHelper helper = new ScaleMatrixHelper(holderSize, videoSize, tmpCropRect);
        Matrix transform = helper.getScaleMatrix(scalableType);
        // Skipped if the helper returns null or the view was released before a delayed layout
        // callback ran.
        if (transform != null && textureView != null) {
            textureView.setTransform(transform);
        }
    }

    /**
     * TextureView that reports its own removal from the window: onBind runs just before
     * TextureView handles the detach and onUnbind runs just after, setting wrapperDetaching and
     * then wrapperDetached on the layout.
     */
    private static class TextureViewWrapper extends TextureView {

        private PlayerBinder callback;

        public TextureViewWrapper(Context context, 
                                  PlayerBinder callback) {
            super(context);
            this.callback = callback;
        }

        @Override
        protected void onDetachedFromWindow() {
            callback.onBind();
            super.onDetachedFromWindow();
            callback.onUnbind();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setCropRect(int left, int top, int right, int bottom) {
        cropRect = new RectF(left, top, right, bottom);
    }

    public void setNeedCrop(boolean needCrop) {
        this.needCrop = needCrop;
    }

    /**
     * Ignored unless cropSize has exactly two entries. The rectangle is copied but the array is
     * kept by reference, so later changes to it reach applyTransform.
     */
    public void setCropRectAndSize(@NonNull RectF rectF, @NonNull int[] cropSize) {
        if(null != rectF && null != cropSize && cropSize.length == 2) {
            this.cropRect = new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
            this.cropSize = cropSize;
        }
    }

    private boolean supportsTextureView() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    @Override
    public void onBind() {
        wrapperDetaching = true;
    }

    @Override
    public void onUnbind() {
        wrapperDetached = true;
    }

    /**
     * While set, getVisiblePercent reports 0 whatever the position.
     */
    public void setAutoPlayForbidden(boolean forbidden) {
        autoPlayForbidden = forbidden;
    }

    /**
     * 获取当前view在屏幕上可视部分的高度百分比。
     *
     * @param noShowBottomBar 为true时底部44dp的区域按不可见计算
     * @return 可见百分比 [0-100]
     */
    public int getVisiblePercent(boolean noShowBottomBar) {
        if(autoPlayForbidden) {
            return 0;
        }

        // Bands are tested in order: below the visible bottom, wholly above the action and status
        // bars, crossing the top bars, crossing the bottom edge, else fully visible. A zero height
        // never reaches a division, because both overlap tests need bottom > top.
        int[] location = new int[2];
        getLocationOnScreen(location);
        int top = location[1];
        int height = getHeight();
        int bottom = top + height;
        int result = 0;

        if (isBelowScreen(top, bottom, noShowBottomBar)) {
            result = 0;
        } else if (isAboveTopBar(top, bottom)) {
            result = 0;
        } else if (overlapsTopBar(top, bottom)) {
            // Example: status bar 24 + action bar 56 = 80 px, top 40, height 200: bottom is 240,
            // so the result is (240 - 80) * 100 / 200 = 80; integer division truncates.
            result = (bottom - DisplayUtil.getActionBarHeight(getContext()) - StatusBarUtils.getStatusBarHeight(getContext())) * 100 / height;
        } else if (overlapsBottomBar(top, bottom, noShowBottomBar)) {
            if (noShowBottomBar) {
                // Example: screen 1920 px with 44 dp = 132 px, top 1688, height 200: (1920 - 132 -
                // 1688) * 100 / 200 = 50.
                result = (DisplayUtil.getScreenHeight() - DisplayUtil.dpToPx(44f) - top) * 100 / height;
            } else {
                result = (DisplayUtil.getScreenHeight() - top) * 100 / height;
            }
        } else {
            // 完全出现在屏幕里面
            result = 100;
        }


        return result;
    }

    private boolean isAboveTopBar(int top, int bottom) {
        return bottom < DisplayUtil.getActionBarHeight(getContext()) + StatusBarUtils.getStatusBarHeight(getContext());
    }

    private boolean isBelowScreen(int top, int bottom, boolean noShowBottomBar) {
        int screenHeight = DisplayUtil.getScreenHeight();
        // With noShowBottomBar, the lowest 44 dp of the screen count as hidden, so the visible
        // edge moves up by that much.
        int newSreenHeight = noShowBottomBar ? DisplayUtil.getScreenHeight() - DisplayUtil.dpToPx(44f) : screenHeight;
        return top > newSreenHeight;
    }

    private boolean overlapsTopBar(int top, int bottom) {
        int topPixels = DisplayUtil.getActionBarHeight(getContext()) + StatusBarUtils.getStatusBarHeight(getContext());
        return top < topPixels && bottom > topPixels;
    }

    private boolean overlapsBottomBar(int top, int bottom, boolean noShowBottomBar) {
        int bottomPixels = DisplayUtil.getScreenHeight();
        if (noShowBottomBar) {
            bottomPixels = bottomPixels - DisplayUtil.dpToPx(44f);
        }

        return bottom > bottomPixels && top < bottomPixels;
    }

    /**
     * posterVisible records the last state set here so subclasses can skip redundant calls;
     * nothing changes when no poster view exists.
     */
    protected void showPoster() {
        if (poster != null) {
            poster.setVisibility(View.VISIBLE);
            posterVisible = true;
        }
    }

    protected void hidePoster() {
        if (poster != null) {
            poster.setVisibility(View.GONE);
            posterVisible = false;
        }
    }

    public void setScalableType(int scalableType) {
        this.scalableType = scalableType;
    }

    public void resetScalableType() {
        scalableType = 25;
    }

    /**
     * Hook called by release so subclasses can restore their idle UI; it is empty here.
     */
    public void onReset() {}
}
