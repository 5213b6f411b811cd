package com.talvetra.momo.android.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import java.lang.ref.WeakReference;

/**
 * A span that draws a drawable in place of its text, aligned on the line's bottom or its baseline.
 * Subclasses give the drawable; it is kept weakly once asked for.
 */
public abstract class BaseImageSpan extends ReplacementSpan {

    public static final int ALIGN_BOTTOM = 0;
    public static final int ALIGN_BASELINE = 1;

    protected final int mVerticalAlignment;
    private WeakReference<Drawable> drawableRef;

    public BaseImageSpan(int verticalAlignment) {
        mVerticalAlignment = verticalAlignment;
    }

    public abstract Drawable getDrawable();

    protected Drawable getCachedDrawable() {
        Drawable d = drawableRef != null ? drawableRef.get() : null;
        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }
        return d;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        if (d == null) {
            return 0;
        }
        Rect rect = d.getBounds();
        if (fm != null) {
            // draw lifts a baseline-aligned image by the font's descent: the line keeps that descent below it
            int descent = mVerticalAlignment == ALIGN_BASELINE ? paint.getFontMetricsInt().descent : 0;
            fm.ascent = -rect.bottom;
            fm.descent = descent;
            fm.top = fm.ascent;
            fm.bottom = descent;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable d = getCachedDrawable();
        if (d == null) {
            return;
        }
        canvas.save();
        int transY = bottom - d.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
