/*
 * Turns the touch events of one gesture into one of three outcomes: a locked swipe direction with
 * a progress fraction, a multi-touch callback, or a tap or double tap through a GestureDetector.
 * Callers must pass every event, starting with ACTION_DOWN, which resets the per-gesture state;
 * the return value is the GestureDetector's answer. Once a second pointer moves before a swipe is
 * locked, swipe tracking stops for the rest of the gesture, and the end callback reports
 * multi-touch.
 */
package com.talvetra.framework.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.talvetra.wwutil.DisplayUtil;

public class SwipeGestureHandler {

    private boolean swiping;
    private SwipeListener listener;
    private float downX;
    private float downY;
    private float swipeProgress = 0.0f;
    /**
     * Movement on either axis must exceed 20 dp before a direction is chosen.
     */
    private int touchSlop = DisplayUtil.dpToPx(20.0F);
    private GestureDetector gestureDetector;
    private SwipeDirection swipeDirection = SwipeDirection.Normal;
    private boolean multiTouch = false;
    /**
     * Copy of the last multi-touch event, owned here and recycled when it is replaced or when the
     * gesture ends.
     */
    private MotionEvent pointerDownEvent;

    public SwipeGestureHandler(SwipeListener listener) {
        this.listener = listener;
        initGestureDetector();
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swipeDirection = SwipeDirection.Normal;
                swiping = false;
                multiTouch = false;
                swipeProgress = 0.0f;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(!multiTouch) {
                    if (swiping && listener != null) {
                        // Progress above 0.3 is passed as the closeActivity flag; a gesture that
                        // never passed the slop ends with no call.
                        listener.onSwipeEnd(false, swipeDirection, swipeProgress > 0.3, swipeProgress);
                    }
                }else {
                    // After multi-touch, the end is reported even if no swipe started.
                    listener.onSwipeEnd(true, swipeDirection, swipeProgress > 0.3, swipeProgress);
                }
                if (pointerDownEvent != null) {
                    pointerDownEvent.recycle();
                    pointerDownEvent = null;
                }
                swipeDirection = SwipeDirection.Normal;
                downX = 0;
                downY = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerDownEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (pointerDownEvent != null) {
                    pointerDownEvent.recycle();
                    pointerDownEvent = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Runs only before a swipe is locked. The listener gets the previous copy and a
                // new one, and the previous copy is then recycled, so the listener must not keep
                // it past the call; oldEvent can be null when no pointer-down copy exists.
                if (!swiping && listener != null && event.getPointerCount() > 1) {
                    MotionEvent newEvent = MotionEvent.obtain(event);
                    listener.onMultiTouch(pointerDownEvent, newEvent);
                    if (pointerDownEvent != null) {
                        pointerDownEvent.recycle();
                    }
                    pointerDownEvent = newEvent;
                    multiTouch = true;
                }
                if(multiTouch){
                    break;
                }
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                if (!multiTouch) {
                    if (swipeDirection == SwipeDirection.Normal) {
                        if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                            swiping = true;
                            // The axis with the larger movement decides, and the direction stays
                            // locked until the next ACTION_DOWN.
                            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                                swipeDirection = deltaX > 0 ? SwipeDirection.Right : SwipeDirection.Left;

                            } else {
                                swipeDirection = deltaY > 0 ? SwipeDirection.Down : SwipeDirection.Up;
                            }
                        }
                    } else {
                        switch (swipeDirection) {
                            case Left:
                                if (deltaX < 0) {
                                    // Progress is the fraction of the distance to the edge being
                                    // swiped toward: for Left it is |dx| / downX, so starting at
                                    // x=400 and moving 200 left gives 0.5.
                                    swipeProgress = Math.abs(deltaX) / downX;
                                }
                                break;
                            case Right:
                                if (deltaX > 0) {
                                    // For Right the remaining room is screen width minus downX:
                                    // with width 1080, downX 200 and dx 440, progress is 0.5.
                                    // Moves against the locked direction leave progress at its
                                    // last value.
                                    swipeProgress = deltaX / (DisplayUtil.getScreenWidth() - downX);
                                }
                                break;
                            case Up:
                                if (deltaY < 0) {
                                    swipeProgress = Math.abs(deltaY) / downY;
                                }
                                break;
                            case Down:
                                if (deltaY > 0) {
                                    swipeProgress = deltaY / (DisplayUtil.getScreenHeight() - downY);
                                }
                                break;
                        }
                        if (listener != null) {
                            listener.onSwipeProgress(swipeDirection, swipeProgress);
                        }
                    }
                }
                break;
        }
        // Every event is also fed to the detector, so taps and double taps work alongside swipes.
        return gestureDetector.onTouchEvent(event);
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                float tapX = e.getX();
                float tapY = e.getY();
                if (listener != null) {
                    listener.onSingleTap(tapX, tapY);
                }

                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap(e);
                }
                return false;
            }
        });
    }

    public enum SwipeDirection {
        Left,
        Up,
        Right,
        Down,
        /**
         * Normal means no direction has been locked yet.
         */
        Normal,
    }

    public interface SwipeListener {
        void onSingleTap(float tapX, float tapY);

        void onDoubleTap(MotionEvent e);

        void onMultiTouch(MotionEvent oldEvent, MotionEvent e);

        void onSwipeProgress(SwipeDirection direction, float progress);

        /**
         * multiTouch tells whether the gesture became multi-touch; closeActivity is true when
         * progress exceeded 0.3.
         */
        void onSwipeEnd(boolean multiTouch, SwipeDirection direction, boolean closeActivity, float progress);
    }

}
