/*
 * A round selection badge drawn entirely on the canvas. When selected, it fills a circle with the
 * main colour and centres its text inside. When unselected, it draws a stroked ring over a
 * translucent fill. Separate XML paddings inset the circle in each state, and setSelected and
 * setText store the value and redraw.
 */
package com.talvetra.framework.album.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvetra.framework.R;
import com.talvetra.wwutil.DisplayUtil;

public class SelectView extends View {

    /**
     * Extra inset subtracted from the half-size in the selected state; unSelectPadding plays the
     * same role for the ring.
     */
    private float selectPadding;
    private float unSelectPadding;
    float strokeWidth;
    private boolean selected;
    private Paint strokePaint;
    private Paint fillPaint;
    private TextPaint textPaint;
    private String text = "";

    /**
     * Resolved once when the class is loaded, so all instances share the same colour.
     */
    private static final int mainColor = DisplayUtil.getColor(R.color.wowo_main_text_color);


    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectView);
        selectPadding = a.getDimension(R.styleable.SelectView_selectPadding, 0);
        unSelectPadding = a.getDimension(R.styleable.SelectView_unSelectPadding, 0);
        a.recycle();

        strokeWidth = DisplayUtil.dpToPx(0.5f);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(Color.WHITE);
        int textSize = 14;
        // 14 multiplied by scaledDensity, so the text size follows the user's font-scale setting
        // like an sp value.
        textPaint.setTextSize(toScaledPixels(textSize));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected) {
            // A selected badge with empty text draws nothing at all, not even the filled circle.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            //准备数据
            int pLeft = getPaddingLeft();
            int pTop = getPaddingTop();
            int pRight = getPaddingRight();
            int pBottom = getPaddingBottom();
            // Example: width 60, no view padding, selectPadding 4. The radius is 30 - 4 = 26, and
            // cx is 0 + 26 + 4 = 30, the exact centre. The centre uses each axis's own half-size,
            // taken before the min below.
            int radius = ((getWidth() - pLeft - pRight) >> 1) - (int) selectPadding;
            int vRadius = ((getHeight() - pTop - pBottom) >> 1) - (int) selectPadding;
            int cx = pLeft + radius + (int) selectPadding;
            int cy = pTop + vRadius + (int) selectPadding;
            radius = Math.min(radius, vRadius);
            //绘制背景
            fillPaint.setColor(mainColor);
            canvas.drawCircle(cx, cy, radius, fillPaint);

            //绘制文字

            int startX = cx - ((int) (textPaint.measureText(text)) >> 1);
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // until the glyphs sit centred on cy.
            int startY = cy - ((int) (textPaint.descent() + textPaint.ascent()) >> 1);
            canvas.drawText(text, startX, startY, textPaint);

        } else {
            int strokeColor = 0x64FFFFFF;
            int fillColor = 0x4C171717;
            drawRing(canvas, strokeColor, fillColor, false);
        }

    }

    /**
     * isSmaller only changes the fill radius. The single caller passes false.
     */
    private void drawRing(Canvas canvas, int strokeColor, int fillColor, boolean isSmaller) {
        //准备数据
        int pLeft = getPaddingLeft();
        int pTop = getPaddingTop();
        int pRight = getPaddingRight();
        int pBottom = getPaddingBottom();
        int radius = ((getWidth() - pLeft - pRight) >> 1) - (int) unSelectPadding;
        int vRadius = ((getHeight() - pTop - pBottom) >> 1) - (int) unSelectPadding;
        int minRadius = Math.min(radius, vRadius);

        float stokeRadius;
        float fillRadius;
        if (isSmaller) {
            // Setting the stroke circle half a stroke width inside minRadius puts the stroke's
            // outer edge exactly on minRadius, so the ring is not clipped.
            stokeRadius = minRadius - (strokeWidth * 0.5f);
            fillRadius = minRadius - (strokeWidth * 0.8f);
        } else {
            stokeRadius = minRadius - (strokeWidth * 0.5f);
            // The fill stops one full stroke width in, so it ends at the stroke's inner edge and
            // does not paint over the ring.
            fillRadius = minRadius - strokeWidth;
        }

        strokePaint.setColor(strokeColor);
        fillPaint.setColor(fillColor);
        int cx = pLeft + radius + (int) unSelectPadding;
        int cy = pTop + vRadius + (int) unSelectPadding;
        canvas.drawCircle(cx, cy, stokeRadius, strokePaint);
        canvas.drawCircle(cx, cy, fillRadius, fillPaint);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        this.invalidate();
    }

    public void setText(String text) {
        this.text = text;
        this.invalidate();
    }

    private float toScaledPixels(float value) {
        return value * getResources().getDisplayMetrics().scaledDensity;
    }

}
