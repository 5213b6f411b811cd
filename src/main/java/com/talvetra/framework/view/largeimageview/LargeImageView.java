package com.talvetra.framework.view.largeimageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a long image from a file at the view's width, scrolled vertically by dragging. The file is
 * decoded off the main thread, sampled down so no side exceeds {@link #MAX_SIDE} pixels; the
 * listener hears the result on the main thread. A double tap switches between the smallest and
 * the largest scale given with the image.
 */
public class LargeImageView extends View {

    private static final int MAX_SIDE = 4096;
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor();

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestureDetector;
    @Nullable
    private Bitmap bitmap;
    @Nullable
    private File file;
    private float minScale = 1f;
    private float maxScale = 1f;
    private float scale = 1f;
    private float offsetX;
    private float offsetY;
    @Nullable
    private LargeImageEvents.OnImageLoadListener onImageLoadListener;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scale = scale < maxScale ? maxScale : minScale;
                clampOffsets();
                invalidate();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                offsetX += dx;
                offsetY += dy;
                clampOffsets();
                invalidate();
                return true;
            }
        });
    }

    /** Loads the image file; scale 1 is the view's width. */
    public void setImage(final File file, float minScale, float maxScale) {
        this.file = file;
        this.minScale = minScale;
        this.maxScale = Math.max(minScale, maxScale);
        this.scale = minScale;
        offsetX = 0;
        offsetY = 0;
        DECODER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap decoded = decode(file);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (file != LargeImageView.this.file) {
                            return;
                        }
                        bitmap = decoded;
                        invalidate();
                        if (onImageLoadListener != null) {
                            if (decoded != null) {
                                onImageLoadListener.onLoadSuccess();
                            } else {
                                onImageLoadListener.onLoadFailed(new IOException("cannot decode " + file));
                            }
                        }
                    }
                });
            }
        });
    }

    public void setOnImageLoadListener(@Nullable LargeImageEvents.OnImageLoadListener listener) {
        onImageLoadListener = listener;
    }

    @Nullable
    static Bitmap decode(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private float drawScale() {
        return bitmap == null || bitmap.getWidth() == 0 ? 0 : getWidth() * scale / bitmap.getWidth();
    }

    private void clampOffsets() {
        if (bitmap == null) {
            return;
        }
        float s = drawScale();
        offsetX = Math.max(0, Math.min(offsetX, bitmap.getWidth() * s - getWidth()));
        offsetY = Math.max(0, Math.min(offsetY, bitmap.getHeight() * s - getHeight()));
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (bitmap == null) {
            return false;
        }
        if (direction < 0) {
            return offsetY > 0;
        }
        return offsetY < bitmap.getHeight() * drawScale() - getHeight();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float s = drawScale();
        matrix.setScale(s, s);
        // An image shorter than the view sits in its middle.
        float top = Math.max(0, (getHeight() - bitmap.getHeight() * s) / 2);
        matrix.postTranslate(-offsetX, top - offsetY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
