/*
 * Draws a fixed number of copies of one base drawable, each wrapped in a TranslatableDrawable, and
 * moves them with a long-running ValueAnimator whose update listener passes every copy and the
 * elapsed play time to a DrawableAnimationHelper. XML attributes configure the helper at
 * construction. Measuring then supplies width and height, builds or refreshes the copies, and
 * starts any animation that was requested before a height was known. playAnimDelayed posts a start
 * to the view's queue, and detaching cancels both the posted start and the animator and blocks
 * later starts. Touches go to the copies so the user can drag one.
 */
package com.talvetra.framework.easteregg;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talvetra.framework.R;
import com.talvetra.wwutil.DisplayUtil;

import java.util.ArrayList;

import unnamed.ErrorReporter;

public class DrawablesAnimDefaultView extends View {
    private final static String TAG = "DrawablesAnimDefaultView";

    private Drawable baseDrawable;
    private TranslatableDrawable[] drawables;
    /**
     * Number of copies created, drawn and stepped. It defaults to 10, and the dav_drawable_num
     * attribute overrides it for both the view and the helper. The copy array is sized from it on
     * first allocation.
     */
    private int drawableNum = 10;
    /**
     * Height handed to the helper. It comes from measurement unless setViewHeight pinned it first
     * (heightSet). createAnimator defers starting while it is zero or negative.
     */
    private int viewHeight = 0;
    private Animator animator;
    private Animator.AnimatorListener animatorListener;
    private DrawableAnimationHelper animParams;
    /**
     * Set by endAnim and cancelAnim, so an update callback arriving after a stop cancels instead
     * of stepping the copies. playAnim clears it.
     */
    private boolean animStopped = false;
    private boolean heightSet = false;
    private boolean measured = false;
    /**
     * pendingStart records a play request made before a positive height existed. pendingReset
     * records a base-drawable change made before the first measure, so initFlips runs once the
     * width is known.
     */
    private boolean pendingStart = false;
    private boolean pendingReset = false;
    /**
     * Makes createAnimator build a new ValueAnimator after the base drawable changes, instead of
     * reusing the current one.
     */
    private boolean baseDrawableChanged = false;

    private int testDrawableRes = 0;

    /**
     * Set on detach and never cleared, so playAnim does nothing for the rest of this view's life.
     */
    private boolean detached = false;

    public DrawablesAnimDefaultView(Context context) {
        this(context, null);
    }

    public DrawablesAnimDefaultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawablesAnimDefaultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DrawablesAnimDefaultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The helper is created before any attribute is read, because readAttributes uses the helper's
     * current values as defaults. In the layout editor this also turns on reverse mode and loads
     * the test drawable.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        animParams = new DrawableAnimationHelper();
        if (context != null && attrs != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.DrawablesAnimView, defStyleAttr, defStyleRes);
            int style = a.getResourceId(R.styleable.DrawablesAnimView_dav_style, -1);
            TypedArray ta = null;
            if (style != -1) {
                ta = theme.obtainStyledAttributes(style, R.styleable.DrawablesAnimView);
            }
            // The style referenced by dav_style is applied first and the inline attributes second.
            // Both passes write into the same helper, so inline values win.
            readAttributes(ta);
            readAttributes(a);
            if (ta != null) {
                ta.recycle();
            }
            a.recycle();
        }

        if (isInEditMode()) {
            animParams.setReverse(true);
            if (testDrawableRes > 0) {
                setBaseDrawable(getResources().getDrawable(testDrawableRes));
            }
        }
    }

    /**
     * Visits only the attributes present in the array, so a missing attribute keeps the value from
     * the earlier pass. A null array is ignored.
     */
    private void readAttributes(TypedArray a) {

        if (a == null) {
            return;
        }

        final int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.DrawablesAnimView_dav_x_max_offset) {
                animParams.setSpreadX(a.getDimensionPixelOffset(attr, animParams.getSpreadX()));
            } else if (attr == R.styleable.DrawablesAnimView_dav_y_max_offset) {
                animParams.setOffsetY(a.getDimensionPixelOffset(attr, animParams.getOffsetY()));
            } else if (attr == R.styleable.DrawablesAnimView_dav_w_max_offset) {
                animParams.setSizeJitter(a.getDimensionPixelOffset(attr, animParams.getSizeJitter()));
            } else if (attr == R.styleable.DrawablesAnimView_dav_drawable_num) {
                drawableNum = a.getInt(attr, drawableNum);
                animParams.setItemCount(drawableNum);
            } else if (attr == R.styleable.DrawablesAnimView_dav_normal_width) {
                animParams.setBaseSize(a.getDimensionPixelOffset(attr, animParams.getBaseSize()));
            } else if (attr == R.styleable.DrawablesAnimView_dav_default_y_velocity) {
                animParams.setBaseVelocityY(a.getFloat(attr, animParams.getBaseVelocityY()));
            } else if (attr == R.styleable.DrawablesAnimView_dav_y_velocity_offset) {
                animParams.setVelocityJitterY(a.getFloat(attr, animParams.getVelocityJitterY()));
            } else if (attr == R.styleable.DrawablesAnimView_dav_default_x_velocity) {
                animParams.setBaseVelocityX(a.getFloat(attr, animParams.getBaseVelocityX()));
            } else if (attr == R.styleable.DrawablesAnimView_dav_x_velocity_offset) {
                animParams.setVelocityJitterX(a.getFloat(attr, animParams.getVelocityJitterX()));
            } else if (attr == R.styleable.DrawablesAnimView_dav_accelerate_y) {
                animParams.setAccelerationY(a.getFloat(attr, animParams.getAccelerationY()));
            }  else if (attr == R.styleable.DrawablesAnimView_dav_accelerate_x) {
                animParams.setAccelerationX(a.getFloat(attr, animParams.getAccelerationX()));
            } else if (attr == R.styleable.DrawablesAnimView_dav_anim_direction) {
                int direction = a.getInt(attr, animParams.getDirection());
                animParams.setDirection(direction);
            } else if (attr == R.styleable.DrawablesAnimView_dav_force_height) {
                // The value is read as an integer first, so that a negative value selects the full
                // screen height. If that read throws, height stays 0 and the value is re-read as a
                // pixel dimension. setViewHeight ignores a final 0.
                int height = 0;
                try {
                    height = a.getInt(attr, 0);
                } catch (Exception e) {
                    // value is a dimension rather than an int
                }
                if (height < 0) {
                    if (isInEditMode()) {
                        height = getResources().getDisplayMetrics().heightPixels;
                    } else {
                        height = DisplayUtil.getScreenHeight();
                    }
                } else {
                    height = a.getDimensionPixelOffset(attr, 0);
                }
                setViewHeight(height);
            } else if (attr == R.styleable.DrawablesAnimView_dav_hit_wall_times) {
                animParams.setThreshold(a.getInt(attr, animParams.getThreshold()));
            } else if (attr == R.styleable.DrawablesAnimView_dav_velocity_loss_on_hit_wall) {
                animParams.setBounceDamping(a.getFloat(attr, animParams.getBounceDamping()));
            } else if (attr == R.styleable.DrawablesAnimView_dav_test_drawable && isInEditMode()) {
                testDrawableRes = a.getResourceId(attr, testDrawableRes);
            }
        }

    }

    /**
     * The width is passed and measured is set before refreshBaseDrawable, so setupDrawable reaches
     * initItem. The forced or measured height is passed after that. A start deferred by
     * createAnimator runs last, and if the height is still not positive it simply re-arms
     * pendingStart.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        animParams.setWidth(getMeasuredWidth());
        measured = true;
        if (pendingReset) {
            pendingReset = false;
            animParams.initFlips();
        }
        refreshBaseDrawable();
        if (!heightSet) {
            viewHeight = getMeasuredHeight();
        }
        animParams.setHeight(viewHeight);
        if (pendingStart) {
            pendingStart = false;
            playAnim();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the first drawableNum slots are drawn, in index order, so higher indexes appear on
        // top. Nothing is drawn until a base drawable has been set.
        if (drawables != null) {
            for (int i = 0; i < drawableNum; i++) {
                drawables[i].draw(canvas);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Drops any posted start, cancels a running animator and marks the view detached.
     */
    private void release() {
        if (pendingRunnable != null) {
            removeCallbacks(pendingRunnable);
        }
        cancelAnim();
        detached = true;
    }

    /**
     * The old listener is removed only when it differs from the new one. The new one is added only
     * if it is not already registered, so repeated calls never register it twice, and passing null
     * just removes the old one. With no animator yet, the listener is stored and attached by
     * playAnim.
     */
    public void setAnimatorListener(Animator.AnimatorListener l) {
        if (animatorListener != null && animatorListener != l && animator != null) {
            animator.removeListener(animatorListener);
        }
        animatorListener = l;
        if (animator != null && animatorListener != null) {
            ArrayList<Animator.AnimatorListener> listeners = animator.getListeners();
            if (listeners == null || !listeners.contains(animatorListener)) {
                animator.addListener(animatorListener);
            }
        }
    }

    /**
     * Restarts from scratch. It cancels any posted start and running animation, creates or reuses
     * the animator, and returns every copy to its untranslated state. It then clears the helper's
     * finished marks and starts. When createAnimator defers and no earlier animator exists,
     * nothing starts and the next measure retries.
     */
    private void playAnim() {
        if (detached) {
            return;
        }

        if (pendingRunnable != null) {
            removeCallbacks(pendingRunnable);
        }
        cancelAnim();
        createAnimator();
        resetDrawables();
        if (animator != null) {
            if (animatorListener != null) {
                ArrayList<Animator.AnimatorListener> listeners = animator.getListeners();
                if (listeners == null || !listeners.contains(animatorListener)) {
                    animator.addListener(animatorListener);
                }
            }
            if (animParams != null) {
                animParams.resetFinished();
                animStopped = false;
                ErrorReporter.getInstance().log(TAG, "playAnim. " + animParams);
                animator.start();
            }
        }
        // Cleared even when playAnim was called directly, so a later removeCallbacks has nothing
        // stale to remove.
        pendingRunnable = null;
    }

    private Runnable pendingRunnable = null;

    /**
     * Negative delays become zero. Any earlier posted start is removed, so only the latest request
     * runs, and the posted call still does nothing after detach.
     */
    public void playAnimDelayed(long delayMillis) {
        if (delayMillis <= 0) {
            delayMillis = 0;
        }
        if (pendingRunnable != null) {
            removeCallbacks(pendingRunnable);
        }
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                playAnim();
            }
        };
        postDelayed(pendingRunnable, delayMillis);
    }

    /**
     * Acts only while running. end() jumps the animator to its final value, whereas cancelAnim
     * stops it where it is. Both set animStopped first so a late update callback cancels.
     */
    public void endAnim() {
        ErrorReporter.getInstance().log(TAG, "endAnim " + ((animator != null) ? animator.isRunning() : "false"));
        if (animator != null && animator.isRunning()) {
            animStopped = true;
            animator.end();
        }
    }

    public void cancelAnim() {
        ErrorReporter.getInstance().log(TAG, "cancelAnim " + ((animator != null) ? animator.isRunning() : "false"));
        if (animator != null && animator.isRunning()) {
            animStopped = true;
            animator.cancel();
        }
    }

    /**
     * When already measured, initFlips runs now; otherwise it waits for the next onMeasure through
     * pendingReset. The copies are then rebuilt around the new drawable, and baseDrawableChanged
     * makes the next playAnim create a fresh animator.
     */
    public void setBaseDrawable(Drawable drawable) {
        baseDrawableChanged = true;
        if (measured) {
            pendingReset = false;
            animParams.initFlips();
        } else {
            pendingReset = true;
        }
        baseDrawable = drawable;
        ensureDrawables();
    }

    /**
     * Compares by reference, so an equal but distinct instance gives false.
     */
    public boolean isBaseDrawable(Drawable drawable) {
        return baseDrawable == drawable;
    }

    public boolean isAnimRunning() {
        return animator != null && animator.isRunning();
    }

    /**
     * Zero is ignored, leaving measurement in charge. Any other value, negative included, pins the
     * height so onMeasure stops overwriting it, and a negative one keeps createAnimator deferring.
     */
    public void setViewHeight(int height) {
        if (height == 0) {
            return;
        }
        heightSet = true;
        viewHeight = height;
        animParams.setHeight(height);
    }

    /**
     * Requests made off the main thread are dropped. Copies reach this through invalidateSelf,
     * because setupDrawable registers the view as their callback, and they cause a redraw of the
     * whole view.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            if (drawable instanceof TranslatableDrawable) {
                invalidate();
            } else {
                super.invalidateDrawable(drawable);
            }
        }
    }

    private void refreshBaseDrawable() {
        if (baseDrawable != null) {
            ensureDrawables();
        }
    }

    /**
     * The array is allocated once and reused. Each slot keeps its wrapper object and gets a fresh
     * inner drawable from setupDrawable.
     */
    private void ensureDrawables() {
        if (drawables == null) {
            drawables = new TranslatableDrawable[drawableNum];
        }
        for (int i = 0; i < drawableNum; i++) {
            TranslatableDrawable drawable = drawables[i];
            if (drawable == null) {
                drawable = new TranslatableDrawable();
            }
            if (drawable != null) {
                setupDrawable(drawable, i);
                drawables[i] = drawable;
            }
        }
    }

    /**
     * Slot 0 wraps the base drawable itself, and the other slots get new instances from its
     * ConstantState, so the base drawable must provide one. Per-item helper setup waits until the
     * view is measured, which is why onMeasure calls refreshBaseDrawable.
     */
    private void setupDrawable(TranslatableDrawable drawable, int index) {
        if (drawable == null) {
            return;
        }
        if (index == 0) {
            drawable.setDrawable(baseDrawable);
        } else {
            drawable.setDrawable(baseDrawable.getConstantState().newDrawable());
        }
        if (drawable.getCallback() != this) {
            drawable.setCallback(this);
        }
        if (!measured) {
            return;
        }
        animParams.initItem(drawable, index);
    }

    /**
     * A non-positive height sets pendingStart so onMeasure calls playAnim again. The ValueAnimator
     * over a single int serves only as a frame clock for 1,300,000 ms (21 min 40 s), and its
     * listener reads the current play time.
     */
    private void createAnimator() {
        if (viewHeight <= 0) {
            pendingStart = true;
            return;
        }

        if (animator == null || baseDrawableChanged) {
            baseDrawableChanged = false;
            ValueAnimator animator = ValueAnimator.ofInt(0);
            animator.setDuration(1300_000);
            animator.addUpdateListener(new AnimUpdateListener());
            this.animator = animator;
        }
    }

    /**
     * Skipped entirely when the array holds fewer slots than drawableNum.
     */
    private void resetDrawables() {
        if (drawables != null) {
            if (drawables.length < drawableNum) {
                return;
            }
            for (int i = 0; i < drawableNum; i++) {
                TranslatableDrawable drawable = drawables[i];
                if (drawable != null) {
                    drawable.reset();
                }
            }
        }
    }

    /**
     * Copies are asked in array order and the first one that starts or continues a drag consumes
     * the event. Returning false on ACTION_DOWN when no copy is hit means this view gets no more
     * events of that gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawables != null && drawables.length > 0) {
            for (int i = 0; i < drawables.length; i++) {
                if (drawables[i].onTouchEvent(event)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each frame, it cancels the animator once the view was stopped or the helper reports every
     * item finished. Otherwise, for each copy: a dragged copy gets the play time stored as its hit
     * count, a hidden copy is marked finished, and a visible copy that is not dragged is advanced
     * by the helper.
     */
    private class AnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            long now = valueAnimator.getCurrentPlayTime();
            if (animStopped || animParams == null || animParams.isAllFinished()) {
                cancelAnim();
                return;
            }
            // Frames that arrive before measurement, or with fewer copies than drawableNum, change
            // nothing.
            if (drawables != null && drawables.length >= drawableNum && animParams != null && measured) {
                for (int i = 0; i < drawableNum; i++) {
                    TranslatableDrawable drawable = drawables[i];
                    if (drawable != null) {
                        boolean testStop, testTouched;
                        // isAnimating is true whenever the copy is not being dragged.
                        testStop = drawable.isAnimating();
                        testTouched = drawable.isHidden();

                        if (!testStop) {
                            // The play time in milliseconds stays within int range for the whole
                            // 1,300,000 ms duration.
                            drawable.setHitCountLocked((int) now);
                        }

                        if (testTouched) {
                            animParams.markFinished(i);
                        }
                        if (testStop && !testTouched) {
                            animParams.animateItem(drawable, i, now);
                        }
                    }
                }
            }
        }
    }

}
