/*
 * Makes an inflated layout a floating view that moves its own WindowManager window from its touch
 * events, writing into the LayoutParams given through setParams, which must be set before any
 * drag. A press that moves under 10 px on each axis calls onClick; other releases snap to the
 * nearer side edge when canDrag and stickyEdge are both on. Once detached is set, by a first click
 * without multi-click or by leaving the window, drags stop moving it.
 */
package com.talvetra.framework.floatview;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;

import com.talvetra.wwutil.DisplayUtil;

public abstract class BaseFloatView extends RelativeLayout {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private float touchOffsetX;
    private float touchOffsetY;
    private float rawX;
    private float rawY;
    final float touchSlop;
    private float lastDragX;
    private float lastDragY;
    private boolean isDragging;
    private float downRawX;
    private float downRawY;
    private boolean clicked;
    private boolean multiClickAllowed = false;
    private static final float CLICK_THRESHOLD = 10.0F;

    public BaseFloatView(Context context, @LayoutRes int layoutId) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(layoutId, this);

        ViewConfiguration vc = ViewConfiguration.get(context);
        // Scaled touch slop in pixels: a move must cover this distance from the last drag point
        // before dragging starts.
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // rawX/rawY and downRawX/downRawY drop the status bar height to match window
                // coordinates, while lastDragX/lastDragY stay in raw screen coordinates.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                lastDragX = event.getRawX();
                lastDragY = event.getRawY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getRawX();
                float currentY = event.getRawY();
                float dx = currentX - lastDragX;
                float dy = currentY - lastDragY;
                
                // Once dragging starts, the reference point follows the finger; the window itself
                // follows every move, even inside the slop.
                if (!isDragging) {
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    isDragging = distance >= touchSlop;
                }
                
                if (isDragging) {
                    lastDragX = currentX;
                    lastDragY = currentY;
                }
                
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                
                if(canDrag){
                    updatePosition();
                }
                
                break;
            case MotionEvent.ACTION_UP:
                // Compares the down point with the last move, or with itself if there was none:
                // down (100, 200) and last move (105, 207) differ by 5 and 7, both under 10, so
                // onClick runs.
                if (Math.abs(downRawX - rawX) < CLICK_THRESHOLD && Math.abs(downRawY - rawY) < CLICK_THRESHOLD) {
                    onClick();
                } else if(stickyEdge && canDrag){
                    // snap to the nearer horizontal screen edge
                    int sw = DisplayUtil.getScreenWidth();
                    // With screen width 1080, a release at rawX 300 snaps to 0 and one at 700
                    // snaps to 1080.
                    if(rawX < sw / 2){
                        rawX = 0;
                    }else{
                        rawX = DisplayUtil.getScreenWidth();
                    }
                    updatePosition();
                }
                break;
        }
        return false;
    }

    private boolean detached = false;

    @CallSuper
    protected void onClick() {
        // Without multi-click, the first call sets detached and clicked, so later calls return at
        // once.
        if(!multiClickAllowed){
            if (clicked) {
                return;
            }

            synchronized (this) {
                detached = true;
            }
            clicked = true;
        }
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }

    private void updatePosition() {
        synchronized (this) {
            if (detached)
                return;
        }
        
        // Keeps the touched point under the finger: finger at (500, 800) below the status bar and
        // touched at (20, 30) in the view give x 480 and y 770.
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        try {
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception ignored) {}
    }

    public void onShow() {
    }

    public void onDismiss() {
    }

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        super.onDetachedFromWindow();
    }

    private int getStatusBarHeight() {
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    private boolean canDrag = true;
    public boolean stickyEdge = true;

    public void setCanDrag(boolean b){
        canDrag = b;
    }

    public boolean getCanDrag(){
        return canDrag;
    }

    public void setStickyEdge(boolean b){
        stickyEdge = b;
    }

    public void setCanMultiClicked(boolean multiClickAllowed){
        this.multiClickAllowed = multiClickAllowed;
    }
}
