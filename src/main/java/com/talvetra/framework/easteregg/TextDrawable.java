/*
 * Renders one Unicode code point as text. The font size follows the smaller side of the bounds,
 * and the text is drawn from the left edge with the bottom edge as baseline. Its ConstantState
 * stores only the code point, so newDrawable yields a fresh drawable showing the same character,
 * which is how DrawablesAnimDefaultView clones it for each copy.
 */
package com.talvetra.framework.easteregg;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.annotation.NonNull;

public class TextDrawable extends Drawable {

    private TextPaint paint;
    private String text;

    private TextDrawableState state;

    public TextDrawable() {
        initState();
    }

    private void initState() {
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        state = new TextDrawableState();
    }

    public TextDrawable(int codePoint) {
        initState();
        setCodePoint(codePoint);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The bottom edge is the baseline, so descenders extend below the bounds.
        canvas.drawText(text, bounds.left, bounds.bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        Rect bounds = getBounds();
        // Example: bounds of 48×64 give a text size of 48 px.
        final int size = Math.min(bounds.width(), bounds.height());
        paint.setTextSize(size);
    }

    public void setCodePoint(int codePoint) {
        state.codePoint = codePoint;
        text = codePointToString(state.codePoint);
    }

    private String codePointToString(int codePoint) {
        // toChars returns a surrogate pair for supplementary code points such as emoji, giving a
        // two-char string. It throws IllegalArgumentException for an invalid code point.
        return new String(Character.toChars(codePoint));
    }

    private static class TextDrawableState extends ConstantState {
        private int codePoint;

        @NonNull
        @Override
        public Drawable newDrawable() {
            return new TextDrawable(codePoint);
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }
}
