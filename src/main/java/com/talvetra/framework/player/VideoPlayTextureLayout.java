/*
 * Shows video in a texture layout with a poster, a control bar with seek bar and play button, a
 * delayed buffering spinner, and a thin bottom progress bar. The bound player reports its state
 * through onStateChanged, which records it and refreshes the UI. Delayed work goes to
 * MainThreadExecutor tagged with token and checks playState again when it runs, so short state
 * changes cause no flicker. updateProgress re-posts itself while the player is not in state 1.
 * Seek bar and button events go through ControlListener, and touch gestures go through
 * gestureDetector to an optional GestureListener.
 */
package com.talvetra.framework.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.R;
import com.talvetra.framework.utils.DrawableUtils;
import com.talvetra.framework.utils.ImageLoader;

import java.util.Formatter;
import java.util.Locale;

import unnamed.MainThreadExecutor;

public class VideoPlayTextureLayout extends ExoTextureLayout {

    /**
     * Both seek bars use this many steps; toProgress and toPosition convert between steps and
     * milliseconds.
     */
    private static final int MAX_PROGRESS = 1000;
    /**
     * Holds the last state from onStateChanged. The delayed runnables read it again when they run.
     */
    private int playState = 1;
    private boolean playWhenReady = false;
    /**
     * Incremented on each state 4 and reset by release. positionListener receives positions only
     * while it is below 2.
     */
    private int playCount = 0;
    /**
     * The boxed hash code tags every runnable posted to MainThreadExecutor, so removeByTag can
     * find them later.
     */
    private Object token = this.hashCode();

    private View playController;
    private View btnBack;
    private View btnPlay;
    private SeekBar progressBar;
    private TextView curTimeText;
    private View bufferBar;
    private androidx.swiperefreshlayout.widget.CircularProgressDrawable bufferAnimation;
    private TextView maxTimeText;
    private ProgressBar bottomProgressBar;

    private boolean seeking;
    private boolean started;
    private GestureListener gestureListener;
    private PlayStateListener playStateListener;
    private PositionListener positionListener;
    private BackClickListener videoPlayListener;

    /**
     * Where the current touch began, used to measure movement against the touch slop.
     */
    private int touchDownX, touchDownY;

    /**
     * One builder is shared by formatter and cleared at the start of each formatTime call.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;

    public VideoPlayTextureLayout(Context context) {
        super(context);
        initView();
    }

    public VideoPlayTextureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPlayTextureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true adds the children to this view; poster is a field this
        // view inherits.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_play_texture, this, true);
        poster = findViewById(R.id.videoPoster);
        playController = findViewById(R.id.playController);
        btnBack = findViewById(R.id.btnBack);
        btnPlay = findViewById(R.id.btnPlay);
        curTimeText = findViewById(R.id.curVideoTime);
        maxTimeText = findViewById(R.id.maxVideoTime);
        progressBar = findViewById(R.id.progressBar);
        bottomProgressBar = findViewById(R.id.bottomProgressBar);
        bufferAnimation = (androidx.swiperefreshlayout.widget.CircularProgressDrawable) DrawableUtils.INSTANCE.getLoadingDrawable(getContext());
        bufferBar = findViewById(R.id.bufferBar);
        bufferBar.setBackground(bufferAnimation);

        ControlListener listener = new ControlListener();

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        progressBar.setOnSeekBarChangeListener(listener);
        progressBar.setMax(MAX_PROGRESS);
        bottomProgressBar.setMax(MAX_PROGRESS);

        btnBack.setOnClickListener(listener);
        btnPlay.setOnClickListener(listener);

        setScalableType(4);
    }


    @Override
    public void bindPlayer(Context context, TextureVideoPlayer player) {
        super.bindPlayer(context, player);
        resetControls();
        // started must be true before updateProgress is called, or updateProgress returns early
        // and the progress loop never starts.
        started = true;
        updateProgress();
    }

    @Override
    public void release() {
        super.release();
        // Only progressUpdater is removed here. Other delayed runnables posted under token stay
        // queued and are dropped by their own playState checks.
        playCount = 0;
        this.started = false;
        MainThreadExecutor.INSTANCE.removeByTag(token, progressUpdater);
    }

    /**
     * On down, the parent is told not to intercept, so taps stay here. Once the finger moves past
     * the touch slop on either axis, the parent may intercept again, for example to scroll. Every
     * event goes to gestureDetector, and returning true keeps the whole event stream coming here.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int)event.getX();
                touchDownY = (int)event.getY();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int currentX = (int)event.getX();
                int currentY = (int)event.getY();
                int xDelta = Math.abs(currentX - touchDownX);
                int yDelta = Math.abs(currentY - touchDownY);

                if (yDelta > touchSlop || xDelta > touchSlop) {
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        super.onSurfaceTextureUpdated(surfaceTexture);
        // The first frame drawn to the texture hides the poster.
        if (this.posterVisible) {
            hidePoster();
        }
    }

    @Override
    public void onStateChanged(boolean whenReady, int state) {
        // The state is stored before the switch because the runnables posted below compare
        // playState when they run.
        playState = state;
        playWhenReady = whenReady;
        switch (state) {
            case 4:
                onStateCompleted();
                playCount++;
                break;
            case 2:
                scheduleBuffering();
                break;
            case 1:
                supportsTextureView();
                break;
            case 3:
                // ready is set once state 3 is reached, so later buffering no longer brings the
                // poster back.
                ready = true;
                hideBuffering();
                break;
        }
        // The listener is called after internal handling and before refreshUi.
        if (this.playStateListener != null) {
            playStateListener.onStateChange(whenReady, state);
        }
        refreshUi();
    }

    /**
     * True only when the last reported state is 3 and playWhenReady is set.
     */
    public boolean supportsSurfaceRelease() {
        return playState == 3 && playWhenReady;
    }

    @Override
    public void onReset() {
        showPoster();
        playController.setVisibility(GONE);
        bottomProgressBar.setVisibility(GONE);
        setBufferVisible(false);
    }

    public void loadPoster(String posterUrl, int width, int height) {
        ImageLoader.displayWithPlaceholder(getContext(), poster, posterUrl, R.drawable.bg_video_player);
    }

    /**
     * Waits 200 ms before resetting. If another state arrives in that time, the reset is skipped.
     */
    public void supportsTextureView() {
        MainThreadExecutor.INSTANCE.postDelayed(token, new Runnable() {
            @Override
            public void run() {
                if (playState != 1) {
                    return;
                }
                onReset();
            }
        }, 200);
    }

    public int getPlayCount() {
        return playCount;
    }

    private void onStateCompleted() {
    }

    /**
     * If state 2 still holds after 200 ms, the poster returns when no state 3 has been seen yet.
     * setBufferVisible then waits another 200 ms, so the spinner appears about 400 ms after
     * buffering begins.
     */
    private void scheduleBuffering() {
        MainThreadExecutor.INSTANCE.postDelayed(token, new Runnable() {
            @Override
            public void run() {
                if (playState != 2) {
                    return;
                }

                if (!ready) {
                    showPoster();
                }
                setBufferVisible(true);
            }
        }, 200);

    }

    private void hideBuffering() {
        setBufferVisible(false);
    }

    private void setBufferVisible(boolean visible) {

        // The visibility check avoids posting while the spinner is already shown. Hiding happens
        // at once, with no delay.
        if (visible && bufferBar.getVisibility() != VISIBLE) {
            MainThreadExecutor.INSTANCE.postDelayed(token, new Runnable() {
                @Override
                public void run() {
                    if (playState != 2) {
                        return;
                    }
                    bufferBar.setVisibility(VISIBLE);
                    bufferAnimation.start();
                }
            }, 200);
        }
        if (!visible && bufferBar.getVisibility() == VISIBLE) {
            bufferAnimation.stop();
            bufferBar.setVisibility(GONE);
        }
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }


    public void setPlayStateChangeListener(PlayStateListener listener) {
        this.playStateListener = listener;
    }

    public void setListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }


    public void setVideoPlayListener(BackClickListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }

    /**
     * Starts from a visible control bar and zero progress, and clears any drag left over from a
     * previous player.
     */
    private void resetControls() {
        seeking = false;
        playController.setVisibility(VISIBLE);
        progressBar.setProgress(0);
    }

    private void toggleControls() {
        if (isControlsVisible()) {
            hideControls();
        } else {
            showControls();
        }
    }

    private void refreshUi() {
        updatePlayButton();
        updateProgress();
    }

    /**
     * Without a player, position and duration are both 0. While seeking, the user's drag owns the
     * time text and the seek bar, so they are not overwritten. With the controls hidden, only the
     * bottom bar is updated.
     */
    private void updateProgress() {
        if (!started) {
            return;
        }
        TextureVideoPlayer player = this.player;
        long position = player == null ? 0 : player.getCurrentPosition();
        long duration = player == null ? 0 : player.getDuration();
        if (isControlsVisible()) {
            maxTimeText.setText(formatTime(duration));
            if (!seeking) {
                curTimeText.setText(formatTime(position));
            }
            if (!seeking) {
                progressBar.setProgress(toProgress(position));
                bottomProgressBar.setProgress(toProgress(position));
            }
        } else {
            bottomProgressBar.setProgress(toProgress(position));
        }

        // Any pending update is removed before one is posted, so no more than one progressUpdater
        // from this method is queued.
        MainThreadExecutor.INSTANCE.removeByTag(token, progressUpdater);

        // A missing player counts as state 1, so player is non-null inside the branch below.
        // Example: in state 3 with playWhenReady set, the delay is 16 ms, about one frame. In
        // state 2 or when paused, the delay is 1000 ms. In state 1 the loop stops.
        int state = player == null ? 1 : player.getPlayState();
        if (state != 1) {
            long delayMs;
            if (!player.isPlayWhenReady() || state != 3) {
                delayMs = 1000;
            } else {
                delayMs = 16;
            }
            MainThreadExecutor.INSTANCE.postDelayed(token, progressUpdater, delayMs);
        }

        // Called only for play counts 0 and 1.
        if (positionListener != null && playCount < 2) {
            positionListener.onPosition(playCount, position, duration);
        }
    }

    private void updatePlayButton() {
        if (!isControlsVisible() || !started) {
            return;
        }
        // The selected state mirrors isPlayWhenReady, and onClick reads it to pick the toggle
        // direction.
        boolean playing = player != null && player.isPlayWhenReady();
        btnPlay.setSelected(playing);
    }

    /**
     * A single instance is kept so that removeByTag can remove exactly this runnable.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };


    /**
     * A confirmed single tap waits for the double-tap timeout before toggling the controls. A
     * fling returns false and has no effect here.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (gestureListener != null) {
                gestureListener.onSingleTap();
            }
            toggleControls();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (gestureListener != null) {
                gestureListener.onDoubleTap2();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (gestureListener != null) {
                gestureListener.onLongPress2();
            }
        }
    });

    private final class ControlListener implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops updateProgress from moving the seek bar and time text under the user's finger.
            seeking = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user changes are handled. The time label shows a preview. A seek happens here
            // only outside a drag, such as a key press. During a drag the seek waits for
            // onStopTrackingTouch.
            if (!fromUser) {
                return;
            }
            long position = toPosition(progress);
            if (curTimeText != null) {
                curTimeText.setText(formatTime(position));
            }
            if (player != null) {
                if (!seeking) {
                    player.seekTo(position);
                }
            }
        }

        @Override
        @Instrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The analytics agent is notified before any handling.
            VdsAgent.onStopTrackingTouch(this, seekBar);
            seeking = false;
            if (player != null) {
                player.seekTo(toPosition(seekBar.getProgress()));
            }
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // With no player bound, every click is ignored, including the back button.
            if (player == null) {
                return;
            }

            if (btnBack == view) {
                if (videoPlayListener != null) {
                    videoPlayListener.onBackClick();
                }
            }

            if (btnPlay == view) {
                // Selected means playing, so a click pauses; unselected means paused, so a click
                // plays.
                if (btnPlay.isSelected()) {
                    player.setPlaying(false);
                } else {
                    player.setPlaying(true);
                }
            }
            updatePlayButton();
        }
    }

    public void showControls() {
        // The bottom bar hides at once. The controller becomes visible only when its animation
        // starts, and isControlsVisible depends on that.
        bottomProgressBar.setVisibility(GONE);
        btnBack.animate().setDuration(300).translationY(0).alpha(1).start();
        playController.animate().setDuration(300).translationY(0).alpha(1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        playController.setVisibility(View.VISIBLE);
                    }
                }).start();
        refreshUi();

    }

    public void hideControls() {
        // Each view slides out by its own measured height and fades out. The controller stays
        // VISIBLE until the animation ends, so isControlsVisible reports true until then.
        btnBack.animate().setDuration(300).translationY(-btnBack.getMeasuredHeight()).alpha(0).start();
        playController.animate().setDuration(300).translationY(playController.getMeasuredHeight()).alpha(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        playController.setVisibility(View.GONE);
                        bottomProgressBar.setVisibility(VISIBLE);
                    }
                }).start();
    }

    public boolean isControlsVisible() {
        return playController.getVisibility() == VISIBLE;
    }

    private String formatTime(long timeMs) {

        // -Long.MAX_VALUE is treated as no time and shown as zero.
        if (timeMs == -Long.MAX_VALUE) {
            timeMs = 0;
        }

        // The value is rounded to the nearest second. For example, 65,499 ms becomes 65 s and
        // shows "01:05", and 3,725,000 ms shows "1:02:05".
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private int toProgress(long position) {
        // With a missing player, an unknown duration, or a zero duration, the result is 0, which
        // avoids dividing by zero. For example, 30,000 ms of 120,000 ms gives 30,000 × 1000 /
        // 120,000 = 250.
        long duration = player == null ? -Long.MAX_VALUE : player.getDuration();
        return duration == -Long.MAX_VALUE || duration == 0 ? 0
                : (int) ((position * MAX_PROGRESS) / duration);
    }

    private long toPosition(int progress) {
        long duration = player == null ? -Long.MAX_VALUE : player.getDuration();
        // The reverse of toProgress: step 250 of a 120,000 ms video gives 30,000 ms. An unknown
        // duration or no player gives 0.
        return duration == -Long.MAX_VALUE ? 0 : (duration * progress) / MAX_PROGRESS;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeByTag is called with token and null rather than one runnable. onAttachedToWindow
        // restarts the spinner animation if the spinner is still visible.
        MainThreadExecutor.INSTANCE.removeByTag(token, null);
        bufferAnimation.stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bufferBar.getVisibility() == VISIBLE) {
            bufferAnimation.start();
        }
    }

    public interface PlayStateListener {
        void onStateChange(boolean playWhenReady, int playState);
    }

    public interface PositionListener {
        /**
         * playTime receives playCount, which is 0 or 1 when this is called.
         */
        void onPosition(int playTime, long position, long duration);
    }

    public interface GestureListener {
        void onSingleTap();

        void onDoubleTap2();

        void onLongPress2();
    }

    public interface BackClickListener {
        void onBackClick();
    }
}
