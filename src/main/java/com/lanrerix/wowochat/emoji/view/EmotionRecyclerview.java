/*
 * A RecyclerView that detects long presses on its child items itself instead of relying on the
 * children. On touch down, dispatchTouchEvent posts a delayed Handler message carrying the down
 * point. When the message arrives, onLongPress finds the child under that point and reports it,
 * with its adapter position, through EmotionLongClickListener. While a press is active, moves are
 * swallowed. The closing up or cancel reaches children only as a cancel and ends in
 * onLongPressRelease. The down coordinates, longPressFired and pressedView carry state between
 * these steps.
 */
package com.lanrerix.wowochat.emoji.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class EmotionRecyclerview extends RecyclerView {

    private static final int LONG_PRESS_DELAY = 500;

    private EmotionLongClickListener longClickListener;
    private int downX;
    private int downY;
    private boolean longPressFired = false;
    private View pressedView = null;

    /**
     * Each message carries the down point in arg1 and arg2, so onLongPress checks the child under
     * where the finger first landed, not where it is now.
     */
    private Handler longPressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onLongPress(msg.arg1, msg.arg2);
        }
    };

    public EmotionRecyclerview(Context context) {
        super(context);
    }

    public EmotionRecyclerview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionRecyclerview(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the listener for long presses on emotions.
     */
    public void setOnEmotionLongClickListener(EmotionLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                longPressFired = false;
                // Drops any press still pending from an earlier gesture, so at most one delayed
                // message is queued at a time.
                longPressHandler.removeCallbacksAndMessages(null);
                Message msg = longPressHandler.obtainMessage();
                msg.arg1 = downX;
                msg.arg2 = downY;
                longPressHandler.sendMessageDelayed(msg, LONG_PRESS_DELAY);
                break;
            case MotionEvent.ACTION_MOVE:
                int currentX = (int) ev.getX();
                int currentY = (int) ev.getY();
                // Once the press has fired, moves are consumed and never reach super, so the list
                // does not scroll and children see no moves.
                if (longPressFired) {
                    return true;
                }
                View downChild = findChildViewUnder(downX, downY);
                View currentChild = findChildViewUnder(currentX, currentY);
                // Moving onto another child, or off every child (findChildViewUnder gives null),
                // cancels the pending press. Moving within the same child keeps the timer running.
                if (downChild != currentChild) {
                    longPressHandler.removeCallbacksAndMessages(null);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Always drops the pending message, so lifting before 500 ms means onLongPress
                // never runs.
                longPressHandler.removeCallbacksAndMessages(null);
                // After a fired press, the up or cancel reaches children only as a cancel, and
                // the listener gets onLongPressRelease instead of a click.
                if (longPressFired) {
                    releasePressedView();
                    longPressFired = false;
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    // The copy with ACTION_CANCEL lets children end their pressed state without
                    // seeing an up, so no click is fired. The copy is recycled because
                    // MotionEvent.obtain took it from the pool.
                    super.dispatchTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, a message still queued after detach would call onLongPress on a view that
        // is gone.
        longPressHandler.removeCallbacksAndMessages(null);
    }

    private void onLongPress(int x, int y) {
        View view = findChildViewUnder(x, y);
        // The flag stays false here, so a later up or cancel is passed on as a normal event.
        if (view == null) {
            // Not on an emotion.
            return;
        }
        longPressFired = true;
        // A second report for the view already held is skipped, so the listener is called at most
        // once per pressed view.
        if (pressedView == view) {
            return;
        }

        if (pressedView != null) {
            pressedView.setSelected(false);
        }

        pressedView = view;

        int position = getChildAdapterPosition(view);
        if (this.longClickListener != null) {
            this.longClickListener.onEmotionLongPressed(view, position);
        }
    }

    /**
     * Called only from the fired up or cancel path. It undoes the selected state and any running
     * animation, notifies the listener, then forgets the view so the next press starts fresh.
     */
    private void releasePressedView() {
        if (pressedView != null) {
            pressedView.setSelected(false);
            pressedView.clearAnimation();
        }
        longPressHandler.removeCallbacksAndMessages(null);
        if (this.longClickListener != null) {
            this.longClickListener.onLongPressRelease();
        }
        pressedView = null;
    }

    public interface EmotionLongClickListener {

        void onEmotionLongPressed(View view, int position);

        void onLongPressRelease();

    }
}
