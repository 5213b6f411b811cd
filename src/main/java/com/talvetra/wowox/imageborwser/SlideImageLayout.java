/*
 * Lets the user drag the first child of this RelativeLayout downward to dismiss it, using a
 * ViewDragHelper whose callback decides when to capture, tracks the movement and decides what
 * happens on release. onInterceptTouchEvent records the down point and the latest touch point,
 * which tryCaptureView compares. onTouchEvent and computeScroll pass events and settling frames to
 * the helper. As the child moves, the background fades and the child shrinks, and a SlideCallback
 * is told the progress and whether the release springs back or slides out. An optional clip
 * rectangle, set from outside, limits what onDraw paints.
 */
package com.talvetra.wowox.imageborwser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

public class SlideImageLayout extends RelativeLayout
{

    /**
     * Downward release velocity, in pixels per second as ViewDragHelper reports it, above which a
     * release dismisses even if the child has moved only a little.
     */
    private static final int FLING_VELOCITY = 900;
    private SlideCallback callback;
    private ViewDragHelper dragHelper;
    private boolean supportTransition;
    private boolean dismissing;
    /**
     * Touch coordinates recorded by onInterceptTouchEvent so that tryCaptureView can tell a mostly
     * downward drag from other gestures.
     */
    private int moveX;
    private int downX;
    private int downY;
    private int moveY;
    /**
     * Null means no clipping; otherwise this view owns its own copy, which setClipBound updates in
     * place.
     */
    private Rect clipBound;

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback()
    {

        @Override
        public boolean tryCaptureView(View child, int pointerId)
        {
            // Captures only a mostly vertical downward drag. Down at (100,200) and moved to
            // (110,260) gives dx 10 and dy 60, so it is captured; dy -60 or dx 80 is not. Only
            // child index 0 can be dragged, and only while the callback allows it.
            int dx = moveX - downX;
            int dy = moveY - downY;
            if( (dy > 0 && Math.abs(dy) > Math.abs(dx)) //下滑
                    && callback != null && callback.isSlideEnabled() //并且允许拖动
                    && indexOfChild(child) == 0 //并且第一张图片
                    && dragHelper.getViewDragState() != 2 //并且不是在设置状态
                    )
            {
                return true;
            }
            return false;
        }


        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx)
        {
            // No clamping on either axis, so the child follows the finger freely, including upward
            // and sideways.
            return left;
        }


        @Override
        public int clampViewPositionVertical(View child, int top, int dy)
        {
            return top;
        }


        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel)
        {
            int childHeight = releasedChild.getHeight();
            int childTop = releasedChild.getTop();

            // Springs back when the child's top is at most a sixth of its height down and the
            // fling is not faster than FLING_VELOCITY. For a 1200 px child, top 150 with yvel 500
            // returns, while top 250 or yvel 1000 dismisses.
            if(childTop <= childHeight/6 && !(yvel>FLING_VELOCITY))
            {
                if(dragHelper.settleCapturedViewAt(0,0))
                {
                    postInvalidate();
                }
                if(callback!=null)
                {
                    // onSlideBack is posted 300 ms later instead of being called at once. The
                    // callback is read again when the runnable runs, because setCallback may have
                    // replaced it with null by then.
                    postDelayed((new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if(callback!=null)
                            {
                                callback.onSlideBack();
                            }

                        }
                    }),300);

                }
            }
            else
            {
                dismissing = true;
                if(callback!=null)
                {
                    callback.onSlideOut();
                }

                // With transitions supported, the child stays where it was released. Otherwise it
                // settles one full child height down, and computeScroll drives the frames.
                if(!supportTransition)
                {
                    if (dragHelper.settleCapturedViewAt(0, childHeight))
                    {
                        postInvalidate();
                    }
                }
            }
        }


        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy)
        {
            // vTop is the drag distance as a fraction of child height and is negative when dragged
            // up. Background alpha falls twice as fast: at vTop 0.25 the alpha is (1-0.5)*255,
            // which is 127, and from 0.5 onward it is 0.
            float vTop = top / (float) changedView.getHeight();
            float a = vTop * 2;
            if (a < 0)
            {
                a = 0;
            }
            if (a > 1)
            {
                a = 1;
            }
            setBackgroundColor(Color.argb((int) ((1 - a) * 255), 0x17, 0x1b, 0x19));
            if (callback != null)
            {
                callback.onSlideProgress(vTop);
            }
            //中间部分按比例缩小
            if (vTop < 0)
            {
                vTop = 0;
            }

            if (vTop > 0.6f)
            {
                vTop = 0.6f;
            }
            vTop = 1 - vTop;
            changedView.setScaleX(vTop);
            changedView.setScaleY(vTop);
        }


        @Override
        public int getViewHorizontalDragRange(View child)
        {
            // Nonzero drag ranges on both axes let the helper treat movement past the touch slop
            // as a drag and size its settle durations.
            return child.getWidth();
        }


        @Override
        public int getViewVerticalDragRange(View child)
        {
            return child.getHeight();
        }
    };


    public SlideImageLayout(Context context)
    {
        super(context);
        initDragHelper();
    }


    public SlideImageLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initDragHelper();
    }


    public SlideImageLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initDragHelper();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Every action other than down, including up and cancel, overwrites the move point.
        // Interception is decided by the helper, which is what calls tryCaptureView.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            downX = (int) event.getX();
            downY = (int) event.getY();
        }
        else
        {
            moveX = (int) event.getX();
            moveY = (int) event.getY();
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        dragHelper.processTouchEvent(event);
        // Always consumes the event so the helper keeps receiving the rest of the gesture.
        return true;
    }


    @Override
    public void computeScroll()
    {
        // Runs during drawing and keeps invalidating until the helper finishes settling, moving
        // the child one step per frame.
        if (dragHelper.continueSettling(true))
        {
            postInvalidate();
        }
    }


    private void initDragHelper()
    {
        // Sensitivity 1.0 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
    }


    public void setCallback(SlideCallback callback)
    {
        this.callback = callback;
    }


    public void setSupportTransition(boolean support)
    {
        supportTransition = support;
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        if (clipBound!= null)
        {
            // The clip set through setClipBound is applied before the layout's own drawing.
            canvas.clipRect(clipBound);
        }
        super.onDraw(canvas);
    }


    public void setClipBound(Rect bound)
    {
        // Returns early for the same object or an equal rect, including null to null, so no redraw
        // is requested. The incoming Rect is copied, so callers may reuse and change theirs, as
        // the clip animator does on every frame.
        if (bound == clipBound || (bound!=null && bound.equals(clipBound)))
        {
            return;
        }
        if (bound!= null)
        {
            if (clipBound == null){
                clipBound = new Rect(bound);
            }else{
                clipBound.set(bound);
            }
        }
        else
        {
            clipBound = null;
        }

        postInvalidate();
    }


    public interface SlideCallback
    {

        /**
         * 填写是否可拉取
         * @return true 可拉取
         */
        boolean isSlideEnabled();


        /**
         * 正在拖动
         * @param progress 拖动距离与高度的比例
         */
        void onSlideProgress(float progress);


        /**
         * 拖动松手正在退出
         */
        void onSlideOut();


        /**
         * 拖动松手后正在返回
         */
        void onSlideBack();


    }
}
