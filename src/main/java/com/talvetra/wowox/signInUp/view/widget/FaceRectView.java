/*
 * Draws the outline of a face rectangle supplied from outside, and draws nothing until one is set.
 */
package com.talvetra.wowox.signInUp.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvetra.wwutil.DisplayUtil;

public class FaceRectView extends View {
    private Context context;
    private Paint paint;
    private RectF faceRect;

    public FaceRectView(Context context) {
        this(context, null);
    }

    public FaceRectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceRectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initPaint();
    }

    private void initPaint() {
        paint=new Paint();
        // Opaque colour; the stroke width is 1.5 dp converted to pixels.
        paint.setColor(0xffcb66ff);
        paint.setStrokeWidth(DisplayUtil.dpToPx(1.5f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setTextSize(30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is drawn as given, in this view's coordinates, with the stroke paint set
        // up in initPaint.
        if (faceRect != null) {
            canvas.drawRect(faceRect, paint);
        }
        super.onDraw(canvas);
    }

    /**
     * Passing null removes the outline on the next draw, and invalidate schedules that redraw.
     */
    public void setFaceRect(RectF faceRect) {
        this.faceRect = faceRect;
        invalidate();
    }

}
