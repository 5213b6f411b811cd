package com.talvetra.momo.android.view.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view under a crop frame of a fixed aspect ratio. The frame starts
 * as the largest one of that ratio in the middle of the image; dragging inside it moves it, dragging
 * its bottom-right corner resizes it, always within the image. getCroppedImage cuts the bitmap
 * to the frame at the bitmap's own pixels.
 */
public class ImageCropView extends View {

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    /** The frame in the bitmap's pixels. */
    private final RectF frame = new RectF();
    private final float cornerReach;

    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;
    private boolean resizing;
    private float lastX;
    private float lastY;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerReach = 32 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        dimPaint.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        reset();
    }

    /** A ratio with a side of 0 or less means a square frame. */
    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX > 0 && aspectY > 0 ? aspectX : 1;
        this.aspectY = aspectX > 0 && aspectY > 0 ? aspectY : 1;
        reset();
    }

    /** Puts the frame back: the largest of the ratio, in the middle of the image. */
    public void reset() {
        if (bitmap != null) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            float fw = Math.min(w, h * aspectX / aspectY);
            float fh = fw * aspectY / aspectX;
            frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        }
        invalidate();
    }

    /** The part of the bitmap under the frame; null without a bitmap. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect cut = new Rect();
        frame.round(cut);
        cut.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, cut.left, cut.top, Math.max(1, cut.width()), Math.max(1, cut.height()));
    }

    private void updateMatrix() {
        matrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        RectF shown = new RectF(frame);
        matrix.mapRect(shown);
        canvas.drawRect(0, 0, getWidth(), shown.top, dimPaint);
        canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, shown.top, shown.left, shown.bottom, dimPaint);
        canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, dimPaint);
        canvas.drawRect(shown, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        updateMatrix();
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF shown = new RectF(frame);
                matrix.mapRect(shown);
                resizing = Math.hypot(event.getX() - shown.right, event.getY() - shown.bottom) < cornerReach;
                lastX = point[0];
                lastY = point[1];
                return resizing || frame.contains(point[0], point[1]);
            }
            case MotionEvent.ACTION_MOVE: {
                if (resizing) {
                    float maxW = Math.min(bitmap.getWidth() - frame.left, (bitmap.getHeight() - frame.top) * aspectX / aspectY);
                    float minW = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
                    float fw = Math.max(minW, Math.min(maxW, point[0] - frame.left));
                    frame.right = frame.left + fw;
                    frame.bottom = frame.top + fw * aspectY / aspectX;
                } else {
                    float dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, point[0] - lastX));
                    float dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, point[1] - lastY));
                    frame.offset(dx, dy);
                }
                lastX = point[0];
                lastY = point[1];
                invalidate();
                return true;
            }
            default:
                resizing = false;
                return true;
        }
    }
}
