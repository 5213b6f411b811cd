/*
 * Adds feed playback UI on top of ExoTextureLayout: a poster that covers the video until frames
 * are drawn, a play tip shown whenever there is no player or it is not set to play when ready, and
 * a spinning buffer indicator. Player state codes arrive through onStateChanged and drive delayed
 * tasks posted under token. Each task rechecks the current state when it runs, so brief state
 * changes do not flicker the UI. Detaching the view cancels the pending tasks and the animation.
 */
package com.talvetra.framework.player;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.talvetra.framework.R;
import com.talvetra.framework.utils.ImageOptions;

import org.jetbrains.annotations.Nullable;

import unnamed.LoadListener;
import unnamed.MainThreadExecutor;

/**
 * Texture layout for feed videos: shows a poster until frames arrive,
 * a play tip while not playing, and a rotating buffer indicator while buffering.
 */
public class FeedVideoPlayTextureLayout extends ExoTextureLayout {

    private View playTips;
    private View bufferBar;

    private ObjectAnimator rotateAnimator = null;

    /**
     * Last state code from onStateChanged; it starts at 1 and the delayed tasks read it to drop
     * stale work.
     */
    private int state = 1;

    /**
     * View tag key under which the poster remembers the url it should show.
     */
    private int tagKey = R.id.image_view_tag_id;

    private Object token = hashCode();

    public FeedVideoPlayTextureLayout(Context context) {
        super(context);
        initViews();
    }

    public FeedVideoPlayTextureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FeedVideoPlayTextureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflation adds the poster and overlays before any TextureView exists; bindPlayer later
        // inserts the texture at index 0, beneath them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_feed_video_play_texture, this, true);
        poster = findViewById(R.id.videoPoster);
        playTips = findViewById(R.id.videoPlayTips);
        bufferBar = findViewById(R.id.bufferBar);
        setScalableType(25);
    }

    private void updatePlayTips() {
        if (player != null && player.isPlayWhenReady()) {
            playTips.setVisibility(View.GONE);
        } else {
            playTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindPlayer(Context context, TextureVideoPlayer player) {
        super.bindPlayer(context, player);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        super.onSurfaceTextureUpdated(surface);
        // The first drawn frame hides the poster; the check avoids a visibility call on every
        // frame.
        if (posterVisible) {
            hidePoster();
        }
    }

    @Override
    public void onStateChanged(boolean ready, int state) {
        // Code 3 also marks the layout ready, which stops later buffering from bringing the poster
        // back. Every code ends with a play tip update.
        this.state = state;
        switch (state) {
            case 1:
                onStateIdle();
                break;
            case 2:
                scheduleBuffering();
                break;
            case 3:
                this.ready = true;
                onStateReady();
                break;
            case 4:
                onStateEnded();
                break;
            default:
                break;
        }
        updatePlayTips();
    }

    @Override
    public void onReset() {
        // Also called by release through the base class, returning the UI to poster shown, buffer
        // hidden and play tip refreshed.
        showPoster();
        setBufferVisible(false);
        updatePlayTips();
    }

    public void setPosterScaleType(ImageView.ScaleType scaleType) {
        poster.setScaleType(scaleType);
    }

    /**
     * The url is stored as the poster's tag before the request starts. A ready image is applied
     * only if the tag still matches or is absent, so a slow load for an earlier url does not
     * replace a newer poster. The caller's listener is still told.
     */
    public void loadPoster(String url, LoadListener listener) {
        LoadListener l = new LoadListener() {
            @Override
            public void onResourceReady(@Nullable Drawable resource) {
                String tag = (String) poster.getTag(tagKey);
                if (tag == null || url.equals(tag)) {
                    poster.setImageDrawable(resource);
                }
                if (listener != null) {
                    listener.onResourceReady(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                poster.setImageDrawable(errorDrawable);
                if (listener != null) {
                    listener.onLoadFailed(errorDrawable);
                }
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeHolderDrawable) {
                poster.setImageDrawable(placeHolderDrawable);
                if (listener != null) {
                    listener.onLoadStarted(placeHolderDrawable);
                }
            }

        };
        poster.setTag(tagKey, url);
        ImageOptions.INSTANCE.newRequest().listener(l).placeholder(R.drawable.bg_video_player).load(url);
    }

    /**
     * Resets the UI 200 ms later, but only if the state is still 1 by then.
     */
    public void onStateIdle() {
        MainThreadExecutor.INSTANCE.postDelayed(token, new Runnable() {
            @Override
            public void run() {
                if (state != 1) {
                    return;
                }
                onReset();
            }
        }, 200L);
    }

    private void onStateEnded() {
    }

    /**
     * After 200 ms of continued state 2, the poster returns if no ready state was seen.
     * setBufferVisible then adds another 200 ms, so the spinner appears about 400 ms after
     * buffering began.
     */
    private void scheduleBuffering() {
        MainThreadExecutor.INSTANCE.postDelayed(token, new Runnable() {
            @Override
            public void run() {
                if (state != 2) {
                    return;
                }
                if (!ready) {
                    showPoster();
                }
                setBufferVisible(true);
            }
        }, 200L);
    }

    private void onStateReady() {
        setBufferVisible(false);
    }

    /**
     * Showing is delayed and rechecks state 2; hiding is immediate and does nothing if the bar is
     * already hidden.
     */
    private void setBufferVisible(boolean visible) {
        if (visible) {
            if (bufferBar.getVisibility() != View.VISIBLE) {
                MainThreadExecutor.INSTANCE.postDelayed(token, new Runnable() {
                    @Override
                    public void run() {
                        if (state != 2) {
                            return;
                        }
                        bufferBar.setVisibility(View.VISIBLE);
                        startBufferAnimation();
                    }
                }, 200L);
            }
        }
        if (!visible) {
            if (bufferBar.getVisibility() == View.VISIBLE) {
                bufferBar.setVisibility(View.GONE);
                stopBufferAnimation();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation was cancelled on detach, so a spinner that is still visible is restarted
        // here.
        if (bufferBar.getVisibility() == View.VISIBLE) {
            startBufferAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending delayed tasks are dropped so none run while the view is off the window.
        MainThreadExecutor.INSTANCE.removeByTag(token, null);
        stopBufferAnimation();
    }

    private void startBufferAnimation() {
        // Any running animator is cancelled first so only one rotates the bar; each turn takes 600
        // ms and repeats until stopped.
        stopBufferAnimation();
        rotateAnimator = ObjectAnimator.ofFloat(bufferBar, View.ROTATION, 0F, 360F);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setDuration(600);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.start();
    }

    private void stopBufferAnimation() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }
}
