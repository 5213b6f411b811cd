/*
 * Wraps another drawable and draws it scaled about the center of its base bounds, then offset by a
 * translation. A second rect, drawBounds, follows that offset. It also carries per-item motion
 * state (velocity, acceleration, wall-hit count, and stop, hide and hit-count flags) exposed
 * through getters and setters for the animation code. onTouchEvent lets the user drag it. While
 * dragging, the translation setters are ignored, and on release the tracked fling velocity is
 * stored. Every position change calls invalidateSelf.
 */
package com.talvetra.framework.easteregg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import androidx.core.view.MotionEventCompat;

public class TranslatableDrawable extends Drawable {

    private final static float HALF_SCALE = 0.5f;

    /**
     * Each property dispatches on its name, so only "TranslateX" and "TranslateY" do anything.
     * Unknown names read as null, and writes to them are ignored.
     */
    public final static TranslateProperty TRANSLATE_X = new TranslateProperty("TranslateX");
    public final static TranslateProperty TRANSLATE_Y = new TranslateProperty("TranslateY");

    private static final class TranslateProperty extends Property<TranslatableDrawable, Float> {

        public TranslateProperty(String name) {
            super(Float.class, name);
        }

        @Override
        public Float get(TranslatableDrawable object) {
            return getValue(object);
        }

        @Override
        public void set(TranslatableDrawable object, Float value) {
            setValue(object, value);
        }

        public Float getValue(TranslatableDrawable object) {
            String name = getName();
            if (name == null) {
                return null;
            }
            switch (name) {
                case "TranslateX":
                    return object.getTranslateX();
                case "TranslateY":
                    return object.getTranslateY();
                default:
                    return null;
            }
        }

        public void setValue(TranslatableDrawable object, Float value) {
            String name = getName();
            if (name == null) {
                return;
            }
            switch (name) {
                case "TranslateX":
                    // The Float is unboxed here, so a null value throws NullPointerException.
                    object.setTranslateX(value);
                    break;
                case "TranslateY":
                    object.setTranslateY(value);
                    break;
            }
        }

    }

    private Drawable drawable;
    private float translateX, translateY;
    private float velocityX, velocityY;
    /**
     * Applied around the base center before translating, so the visible offset is scaled too.
     * drawBounds and the touch test use the unscaled offset.
     */
    private float scale;
    private boolean dragging;
    private boolean hidden;
    private int drawableIndex;
    private int hitCount;
    /**
     * lockHitCount writes hitCount only while unlocked and then locks. setHitCountLocked writes it
     * unconditionally and unlocks. reset unlocks without changing the count.
     */
    private boolean hitLocked;
    private VelocityTracker velocityTracker;
    /**
     * Half the base size; the touch area extends this far beyond the bounds on every side.
     */
    private float halfWidth, halfHeight;
    /*原始的bounds*/
    private Rect baseBounds;
    /*绘制所使用的bounds，随着偏移量值的改变而改变*/
    private Rect drawBounds;
    /**
     * Finger position at the previous event, used to turn each move into a delta.
     */
    private float lastTouchX, lastTouchY;
    private int hitWallTimes;
    /**
     * Set by recordHitWall and cleared only by clearHitWallPending or reset.
     */
    private boolean hitWallPending;
    private boolean stopped;
    private float accelerationX;
    private float accelerationY;

    private Paint paint;

    public TranslatableDrawable(Drawable drawable) {
        this();
        setDrawable(drawable);
    }

    public TranslatableDrawable() {
        drawableIndex = -1;
        hitCount = 0;
        hitLocked = false;
        dragging = false;
        hidden = false;
        halfWidth = halfHeight = 0;
        hitWallTimes = 0;
        stopped = false;
        hitWallPending = false;
        scale = 1;

        // Both rects are allocated once and changed in place, so callers holding the Rect from
        // getDrawBounds or getBaseBounds see later changes.
        baseBounds = new Rect();
        drawBounds = new Rect();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null && !hidden) {
            canvas.save();
            // The wrapped drawable draws at its own bounds, which setBounds keeps equal to the
            // base bounds. The canvas transform supplies all the motion.
            canvas.scale(scale, scale, baseBounds.centerX(), baseBounds.centerY());
            canvas.translate(translateX, translateY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    private void drawIndex(Canvas canvas) {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLUE);
        }
        canvas.drawText(drawableIndex + "", baseBounds.left, baseBounds.top, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public void lockHitCount(int hits) {
        if (hitLocked) {
            return;
        }
        hitLocked = true;
        hitCount = hits;
    }

    public int getHitCount() {
        return hitCount;
    }

    public void setHitCountLocked(int hits) {
        hitCount = hits;
        hitLocked = false;
    }

    public float getVelocityY() {
        return velocityY;
    }

    public float getVelocityX() {
        return velocityX;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setDrawableIndex(int index) {
        drawableIndex = index;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getTranslateX() {
        return translateX;
    }

    /**
     * Ignored while dragging so the animation cannot fight the finger. The other axis keeps its
     * current value.
     */
    public void setTranslateX(float translateX) {
        if (dragging) {
            return;
        }
        setTranslation(translateX, this.translateY);
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        if (dragging) {
            return;
        }
        setTranslation(this.translateX, translateY);
    }

    /**
     * Sets the translation to (dx, dy) outright rather than adding to it. Like the setters, it is
     * ignored while dragging.
     */
    public void translate(float dx, float dy) {
        if (dragging) {
            return;
        }
        setTranslation(dx, dy);
    }

    public int getHitWallTimes() {
        return hitWallTimes;
    }

    public void setHitWallTimes(int hitWallTimes) {
        this.hitWallTimes = hitWallTimes;
    }

    public void recordHitWall() {
        hitWallTimes++;
        hitWallPending = true;
    }

    public boolean isHitWallPending() {
        return hitWallPending;
    }

    public void clearHitWallPending() {
        hitWallPending = false;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public float getAccelerationX() {
        return accelerationX;
    }

    public void setAccelerationX(float accelerationX) {
        this.accelerationX = accelerationX;
    }

    public float getAccelerationY() {
        return accelerationY;
    }

    public void setAccelerationY(float accelerationY) {
        this.accelerationY = accelerationY;
    }

    /**
     * Clears motion, drag and hide state and realigns drawBounds with the base bounds. Scale,
     * hitCount, the wrapped drawable and the bounds are kept.
     */
    public void reset() {
        translateX = translateY = 0;
        velocityX = velocityY = 0;
        hidden = dragging = false;
        hitLocked = false;
        drawBounds.set(baseBounds);
        hitWallTimes = 0;
        stopped = false;
        accelerationX = accelerationY = 0;
        hitWallPending = false;
    }

    /**
     * True whenever no drag is in progress, regardless of the stopped or hidden flags.
     */
    public boolean isAnimating() {
        return !dragging;
    }

    /**
     * Records the untranslated bounds and their half size and gives the same bounds to the wrapped
     * drawable. drawBounds is reset to them even though translateX and translateY keep their
     * values.
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        baseBounds.set(left, top, right, bottom);
        halfWidth = baseBounds.width() * HALF_SCALE;
        halfHeight = baseBounds.height() * HALF_SCALE;
        if (drawable != null) {
            drawable.setBounds(left, top, right, bottom);
        }
        drawBounds.set(baseBounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable != null ? drawable.getIntrinsicWidth() : 0;
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable != null ? drawable.getIntrinsicHeight() : 0;
    }

    public int getWidth() {
        return baseBounds.width();
    }

    public int getHeight() {
        return baseBounds.height();
    }

    public Rect getDrawBounds() {
        return drawBounds;
    }

    public Rect getBaseBounds() {
        return baseBounds;
    }

    /**
     * ACTION_DOWN starts a drag only inside the widened hit area. MOVE adds the finger's delta to
     * the translation. UP or CANCEL stores the release velocity and ends the drag. The result is
     * true while dragging, false right after release, and the current drag state for other actions
     * such as pointer events.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        float touchX = event.getX();
        float touchY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragging = hitTest(touchX, touchY);
                if (dragging) {
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                    // Obtained from the pool on down and recycled on up or cancel.
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    velocityTracker.addMovement(event);
                    float newTranslateX = translateX + touchX - lastTouchX;
                    float newTranslateY = translateY + touchY - lastTouchY;
                    setTranslation(newTranslateX, newTranslateY);
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.addMovement(event);
                    // A unit of 1000 gives velocities in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    velocityX = velocityTracker.getXVelocity();
                    velocityY = velocityTracker.getYVelocity();
                    velocityTracker.recycle();
                    velocityTracker = null;
                    dragging = false;
                } else {
                    return false;
                }
                break;
        }
        return dragging;
    }

    /**
     * Example: base bounds (100,100)-(140,140) with no offset give a halfWidth of 20, so x from 80
     * up to but not including 160 hits. The area is twice the drawable's size, centered on its
     * drawn position, and ignores scale.
     */
    private boolean hitTest(float touchX, float touchY) {
        if (drawable == null || baseBounds.isEmpty()) {
            return false;
        }
        return touchX >= baseBounds.left + translateX - halfWidth
                && touchX < baseBounds.right + translateX + halfWidth
                && touchY >= baseBounds.top + translateY - halfHeight
                && touchY < baseBounds.bottom + translateY + halfHeight;
    }

    /**
     * drawBounds truncates toward zero, so x = -2.7 shifts it by -2. invalidateSelf then reaches
     * the callback, which in DrawablesAnimDefaultView is the view itself.
     */
    private void setTranslation(float x, float y) {
        translateX = x;
        translateY = y;
        if (drawBounds != null) {
            drawBounds.set(baseBounds.left + (int) x,
                    baseBounds.top + (int) y,
                    baseBounds.right + (int) x,
                    baseBounds.bottom + (int) y);
        }
        invalidateSelf();
    }

    @Override
    public String toString() {
        return "DrawableWrapper{" +
                "mDrawable=" + drawable +
                ", translateX=" + translateX +
                ", translateY=" + translateY +
                ", baseBounds=" + baseBounds +
                '}';
    }
}
