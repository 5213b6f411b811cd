/*
 * A RelativeLayout that lets the user drag its first child down to dismiss it, using a
 * ViewDragHelper. onInterceptTouchEvent records the down and latest Y so that capture requires a
 * downward gesture. onTouchEvent stores the latest event for the callback's canSlide check. During
 * the drag the black background fades and the child shrinks slightly. On release the child either
 * settles back to the top or slides off, and computeScroll reports onSlideFinished once that
 * slide-off settle ends.
 */
package com.talvetra.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

public class VideoVerticalSlideLayout extends RelativeLayout {

    private static final int MAX_SLIDE_DURATION = 900;
    /**
     * Set only by onTouchEvent. A capture attempt made during interception can happen before any
     * event reaches onTouchEvent, so canSlide may receive null.
     */
    private MotionEvent lastEvent;
    private SlideCallback callback;
    private ViewDragHelper dragHelper;

    /**
     * downY is set on ACTION_DOWN and upY on every other intercepted action. upY - downY therefore
     * gives the direction of the current gesture in pixels.
     */
    private int downY;
    private int upY;


    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Clamping at 0 lets the child move only downward from its resting top.
            if (top <= 0) {
                return 0;
            }
            return top;
        }

        @Override
        public boolean tryCaptureView(final View child, int pointerId) {
            boolean canSlide = callback != null && callback.canSlide(lastEvent);
            // For example, down at y=200 and a move at y=230 gives 30 > 0, a downward drag. An
            // upward move gives a negative value, and the child is not captured.
            boolean bySlideDown = (upY - downY) > 0;
            // 2: the helper is settling a released view
            return canSlide && bySlideDown && indexOfChild(child) == 0 && dragHelper.getViewDragState() != 2;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero vertical range lets the helper treat vertical motion as a drag. The zero
            // horizontal range keeps horizontal motion from counting.
            return child.getHeight();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {

            // For example, a 1000px child at top=250 gives currentPercent 0.25, normalized 0.5 and
            // alpha 127, so the background is half transparent. From top=500 onward the alpha is
            // 0.
            final float currentPercent = top / ((float) changedView.getHeight());
            float normalizedPercent = Math.min(1, currentPercent * 2);
            if (normalizedPercent < 0) {
                normalizedPercent = 0;
            }
            final int alpha = (int) ((1 - normalizedPercent) * 0xff);
            final int bg = Color.argb(alpha, 0, 0, 0);
            setBackgroundColor(bg);

            // Scale falls with the drag but stops at 0.9. At 0.05 the child is at 0.95, and from
            // 0.1 onward it stays at 0.9.
            float scale = 1;
            if (currentPercent > 0) {
                //手指滑动开始，开始缩小后台
                scale -= Math.min(0.1f, currentPercent);
            }
            changedView.setScaleX(scale);
            changedView.setScaleY(scale);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            if (callback != null) {
                callback.onDragStateChanged(state);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int finalTop = 0;
            // For example, a 1000px child released at top 300 is past 250, so it settles at 1000,
            // off the bottom, and released is set. Released at top 200, it returns to 0 and no
            // finish is reported.
            if (releasedChild.getTop() > (releasedChild.getHeight() / 4)) {
                finalTop = releasedChild.getHeight();
                released = true;
            }
            // settleCapturedViewAt returns true while movement remains. The invalidate then drives
            // computeScroll to advance the settle frame by frame.
            if (dragHelper.settleCapturedViewAt(0, finalTop)) {
                postInvalidate();
            }
        }
    };
    /**
     * Set only when a release chose the off-screen target. computeScroll uses it once to fire
     * onSlideFinished a single time.
     */
    private boolean released;

    public VideoVerticalSlideLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public VideoVerticalSlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public VideoVerticalSlideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = (int) ev.getY();
        } else {
            upY = (int) ev.getY();
        }
        // The helper decides interception. It starts intercepting once tryCaptureView accepts the
        // child.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.lastEvent = event;
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout, so the helper
        // receives every event.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) advances one step, and while it returns true another frame is
        // requested. When settling stops with released set, the flag is cleared before the
        // callback so that it fires once.
        if (dragHelper.continueSettling(true)) {
            postInvalidate();
        } else if (released && callback != null) {
            released = false;
            callback.onSlideFinished();
        }
    }

    private void initDragHelper() {
        // A sensitivity of 0.75 scales the helper's touch slop by 1/0.75, so a drag must move
        // further than the default before it is detected.
        dragHelper = ViewDragHelper.create(this, 0.75f, dragCallback);
    }

    public void setCallback(SlideCallback callback) {
        this.callback = callback;
    }

    public interface SlideCallback {
        void onSlideFinished();

        void onDragStateChanged(int state);


        /**
         * Called with the latest touch event, which may be null, on each capture attempt.
         * Returning false blocks the drag.
         */
        boolean canSlide(MotionEvent event);
    }
}
