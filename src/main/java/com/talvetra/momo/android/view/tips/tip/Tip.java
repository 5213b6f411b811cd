package com.talvetra.momo.android.view.tips.tip;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.animation.Transformation;

import androidx.annotation.Nullable;

import unnamed.TipAnimation;

/**
 * One bubble of a {@link TipViewLayout}: its text on a background, with an arrow on the edge that
 * faces its target. Location 1 to 4 puts the arrow on the bubble's left, top, right or bottom
 * edge, so the bubble shows right of, below, left of or above the target; 0 shows it above the
 * target with no arrow. Showing and hiding run the tip animation over {@link #ANIMATION_MILLIS}.
 */
public abstract class Tip {

    public static final int LOCATION_NONE = 0;
    public static final int LOCATION_LEFT = 1;
    public static final int LOCATION_TOP = 2;
    public static final int LOCATION_RIGHT = 3;
    public static final int LOCATION_BOTTOM = 4;

    static final long ANIMATION_MILLIS = 200;

    private CharSequence text = "";
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final Rect padding = new Rect();
    @Nullable
    private Drawable background;
    @Nullable
    private Drawable arrow;
    private int location;
    private boolean clickable = true;
    @Nullable
    private TipAnimation animation;

    private boolean showing;
    private long animationStart = -1;
    private final Transformation transformation = new Transformation();

    @Nullable
    TipViewLayout layout;
    /** Where the bubble (without its arrow) is drawn, set by the layout. */
    final Rect bubbleRect = new Rect();
    /** Where the arrow is drawn, set by the layout. */
    final Rect arrowRect = new Rect();

    protected Tip() {
        textPaint.setColor(Color.WHITE);
    }

    public Tip setText(CharSequence text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public CharSequence getText() {
        return text;
    }

    public Tip setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public Tip setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
        return this;
    }

    public Tip setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        return this;
    }

    public Tip setBackground(@Nullable Drawable background) {
        this.background = background;
        return this;
    }

    public Tip setArrow(@Nullable Drawable arrow) {
        this.arrow = arrow;
        return this;
    }

    public Tip setLocation(int location) {
        this.location = location;
        return this;
    }

    public int getLocation() {
        return location;
    }

    public Tip setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    public Tip setAnimation(@Nullable TipAnimation animation) {
        this.animation = animation;
        return this;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        startAnimation();
    }

    public void hide() {
        if (!showing) {
            return;
        }
        showing = false;
        startAnimation();
    }

    private void startAnimation() {
        animationStart = animation == null ? -1 : SystemClock.uptimeMillis();
        if (layout != null) {
            layout.invalidate();
        }
    }

    @Nullable
    Drawable getArrow() {
        return location == LOCATION_NONE ? null : arrow;
    }

    /** The text laid out within maxWidth less the padding. */
    StaticLayout makeTextLayout(int maxWidth) {
        int width = Math.max(1, maxWidth - padding.left - padding.right);
        int textWidth = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
        return new StaticLayout(text, textPaint, Math.max(1, Math.min(width, textWidth)),
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    Rect getPadding() {
        return padding;
    }

    /**
     * Draws the bubble at the current point of its animation. Returns true while the animation
     * still runs and the layout must draw again.
     */
    boolean draw(Canvas canvas, int radius) {
        float progress = 1f;
        boolean running = false;
        if (animationStart >= 0) {
            progress = Math.min(1f, (SystemClock.uptimeMillis() - animationStart) / (float) ANIMATION_MILLIS);
            running = progress < 1f;
            if (!running) {
                animationStart = -1;
            }
        }
        if (!showing && !running) {
            return false;
        }
        float alpha = 1f;
        if (animation != null && (running || animationStart >= 0)) {
            transformation.clear();
            animation.applyTransform(showing ? progress : 1f - progress, transformation);
            alpha = transformation.getAlpha();
        }
        int alpha255 = Math.round(alpha * 255);
        if (background != null) {
            if (background instanceof android.graphics.drawable.GradientDrawable && radius > 0) {
                ((android.graphics.drawable.GradientDrawable) background).setCornerRadius(radius);
            }
            background.setBounds(bubbleRect);
            background.setAlpha(alpha255);
            background.draw(canvas);
        }
        Drawable arrowDrawable = getArrow();
        if (arrowDrawable != null) {
            arrowDrawable.setBounds(arrowRect);
            arrowDrawable.setAlpha(alpha255);
            arrowDrawable.draw(canvas);
        }
        StaticLayout textLayout = makeTextLayout(bubbleRect.width());
        canvas.save();
        canvas.translate(bubbleRect.left + padding.left, bubbleRect.top + padding.top);
        int textAlpha = textPaint.getAlpha();
        textPaint.setAlpha(Math.round(textAlpha * alpha));
        textLayout.draw(canvas);
        textPaint.setAlpha(textAlpha);
        canvas.restore();
        return running;
    }
}
