/*
 * Draws the scanner overlay above a camera preview: a full-canvas mask, scaled corner marks around
 * the framing rectangle, an animated laser bar, candidate points and a line of hint text.
 * setCameraPreview registers a listener, so each frame change calls updateFrame, which copies the
 * framing and preview rectangles, rescales the corner path and restarts the laser animator; onDraw
 * also calls updateFrame before it draws. The animator moves laserPosition and invalidates, so
 * onDraw runs once per animation step. Points from addPossibleResultPoint are drawn on the next
 * pass at full radius, then once more as small dots before being dropped.
 */
package com.talvetra.qrcodescanner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.talvetra.wwutil.DisplayUtil;

import androidx.core.graphics.PathParser;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It draws a mask, the viewfinder corners,
 * the laser scanner animation and result points.
 */
public class ViewfinderView extends View {

    protected CameraPreview cameraPreview;

    /**
     * Framing rectangle in view coordinates; it is null until the preview supplies one, and onDraw
     * draws nothing while it or previewFramingRect is null.
     */
    protected Rect framingRect;

    /**
     * The same region in preview coordinates; point positions are mapped from it into framingRect.
     */
    protected Rect previewFramingRect;

    /**
     * These field initializers can call getResources() because they run after the View super
     * constructor.
     */
    protected final int laserFadeHeight = (int) DisplayUtil.dpToPx(getResources(), 5);

    private ValueAnimator laserAnimator;

    protected final int strokeWidth = (int) DisplayUtil.dpToPx(getResources(), 0.5f);


    /**
     * Inset of the laser's ends from each frame side, derived from the frame width in updateFrame.
     */
    protected int cornerOffset = 0;

    /**
     * Offset of the laser bar from the frame top, driven by laserAnimator.
     */
    protected int laserPosition = 0;

    /**
     * Height of the hint layout's first line; half of it is added below the frame when placing the
     * text.
     */
    protected int textLineTop = 0;

    protected int laserStart = laserFadeHeight;

    protected int laserEnd = 0;

    protected int maskColor;

    protected int strokeColor;

    protected final int resultViewColor;

    protected final int laserColor;

    protected final int possiblePointColor;

    protected final Paint paint;

    protected final Paint laserPaint;

    protected final TextPaint textPaint;

    protected Bitmap resultBitmap;

    protected List<ResultPoint> possibleResultPoints;

    protected List<ResultPoint> resultPoints;

    protected static final long POSSIBLE_POINT_ALPHA = 80L;

    protected static final int RESULT_POINT_ALPHA = 160;

    protected static final int MAX_RESULT_POINTS = 20;

    protected static final int RESULT_POINT_RADIUS = 6;

    private static final String HINT_TEXT = "请对方打开二维码名片";

    protected final int textMargin = (int) DisplayUtil.dpToPx(getResources(), 20);

    private static final String CORNER_PATH_DATA =
            "M5.488,24.976 L5.488,37.332 L0.5,37.332 L0.5,25 " +
                    "C0.5,11.469,11.469,0.5,25,0.5 L37.442,0.5 L37.442,5.476 " +
                    "L24.988,5.476 C14.218,5.476,5.488,14.206,5.488,24.976 Z " +
                    "M616.512,24.976 C616.512,14.206,607.782,5.476,597.012,5.476 " +
                    "L584.558,5.476 L584.558,0.5 L597,0.5 C610.531,0.5,621.5,11.469,621.5,25 " +
                    "L621.5,37.332 L616.512,37.332 L616.512,24.976 Z " +
                    "M5.488,597.024 C5.488,607.794,14.218,616.524,24.988,616.524 " +
                    "L37.442,616.524 L37.442,621.5 L25,621.5 C11.469,621.5,0.5,610.531,0.5,597 " +
                    "L0.5,584.668 L5.488,584.668 L5.488,597.024 Z " +
                    "M616.512,597.024 L616.512,584.668 L621.5,584.668 L621.5,597 " +
                    "C621.5,610.531,610.531,621.5,597,621.5 L584.558,621.5 L584.558,616.524 " +
                    "L597.012,616.524 C607.782,616.524,616.512,607.794,616.512,597.024 Z";

    protected Path cornerPath = new Path();

    /**
     * Unscaled parse of CORNER_PATH_DATA, kept so cornerPath can be rebuilt from it on every frame
     * change.
     */
    protected Path framePath;

    protected Matrix scaleMatrix = new Matrix();


    protected static final String TAG = "ViewfinderView";

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();

        // Each color comes from the view's XML attributes, falling back to a color resource; the
        // TypedArray is recycled once all of them are read.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.zxing_finder);

        maskColor = a.getColor(R.styleable.zxing_finder_zxing_viewfinder_mask,
                resources.getColor(R.color.zxing_viewfinder_mask));

        strokeColor = a.getColor(R.styleable.zxing_finder_zxing_stroke_color,
                resources.getColor(R.color.zxing_stroke_color));

        resultViewColor = a.getColor(R.styleable.zxing_finder_zxing_result_view,
                resources.getColor(R.color.zxing_result_view));

        laserColor = a.getColor(R.styleable.zxing_finder_zxing_viewfinder_laser,
                resources.getColor(R.color.zxing_viewfinder_laser));


        possiblePointColor = a.getColor(R.styleable.zxing_finder_zxing_possible_result_points,
                resources.getColor(R.color.zxing_possible_result_points));
        a.recycle();

        resultPoints = new ArrayList<>(20);
        possibleResultPoints = new ArrayList<>(20);
        framePath = PathParser.createPathFromPathData(CORNER_PATH_DATA);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        laserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        laserPaint.setStyle(Paint.Style.FILL);
        laserPaint.setStrokeWidth(strokeWidth);
        laserPaint.setStrokeCap(Paint.Cap.ROUND);

        // laserPaint carries strokeColor and draws both the corner marks and the laser bar.
        laserPaint.setColor(strokeColor);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DisplayUtil.spToPx(resources, 16));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // The layout width is the string's character count in pixels; getLineTop(1) gives the
        // height of its first line.
        StaticLayout textLayout = new StaticLayout(HINT_TEXT, textPaint, HINT_TEXT.length(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, true);
        textLineTop = textLayout.getLineTop(1);


    }

    public void setCameraPreview(CameraPreview view) {
        this.cameraPreview = view;
        // Only onFrameChanged reacts: it recomputes the frame and redraws.
        view.addListener(new CameraPreview.CameraPreviewListener() {
            @Override
            public void onPreviewStarted() {

            }

            @Override
            public void onPreviewStopped() {

            }

            @Override
            public void onPreviewClosed() {

            }

            @Override
            public void onFrameChanged() {
                updateFrame();
                invalidate();
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    protected void updateFrame() {
        if (cameraPreview == null) {
            return;
        }
        Rect frame = cameraPreview.getFramingRect();
        Rect previewFrame = cameraPreview.getPreviewFramingRect();
        // The corner path and animator are rebuilt only when the framing rectangle actually
        // changes; onDraw calls this on every pass, and restarting the animator each time would
        // reset the laser on every frame.
        if (!isSameRect(this.framingRect, frame)) {

            // The corner path is designed on a 622 x 622 canvas; scale it to the frame.
            float scaleX = ((float) frame.width()) / 622;
            // X and Y scale separately, so a non-square frame stretches the corners.
            float scaleY = ((float) frame.height()) / 622;
            scaleMatrix.reset();
            scaleMatrix.postScale(scaleX, scaleY);
            cornerPath.reset();
            cornerPath.addPath(framePath, scaleMatrix);

            // Uses scaleX alone, so the laser inset follows the frame width; for a 311 px wide
            // frame, scaleX is 0.5 and the inset is 18.
            cornerOffset = (int) (37 * scaleX);

            this.framingRect = frame;
            startLaserAnimation();
        }
        if (previewFrame != null) {
            this.previewFramingRect = previewFrame;
        }
    }


    /**
     * Compares edges and tolerates null: two nulls count as equal, and a single null counts as
     * different.
     */
    private boolean isSameRect(Rect r1, Rect r2) {
        if (r1 == null && r2 == null) {
            return true;
        }
        if (r1 == null || r2 == null) {
            return false;
        }
        return r1.left == r2.left && r1.top == r2.top
                && r1.right == r2.right && r1.bottom == r2.bottom;
    }


    @Override
    public void onDraw(Canvas canvas) {
        updateFrame();
        if (this.framingRect == null || this.previewFramingRect == null) {
            return;
        }
        Rect frame = this.framingRect;
        Rect previewFrame = this.previewFramingRect;

        paint.setAlpha(255);
        paint.setStrokeWidth(DisplayUtil.dpToPx(getResources(), 1));
        paint.setColor(resultBitmap != null ? resultViewColor : maskColor);
        // drawColor fills the whole canvas, frame included, with the mask color; the paint color
        // chosen above is used only for the result bitmap.
        canvas.drawColor(maskColor);


        // Reset because the laser fade leaves laserPaint with a lower alpha, and saveLayer
        // composites the layer using that paint's alpha.
        laserPaint.setAlpha(255);
        int layout = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), laserPaint);
        // cornerPath starts at the origin, so translating to the frame's top-left corner places
        // the marks on the frame.
        canvas.translate(frame.left, frame.top);
        canvas.drawPath(cornerPath, laserPaint);
        canvas.restoreToCount(layout);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {

            // The bar spans the frame width less cornerOffset on each side and is strokeWidth
            // tall.
            int left = frame.left + cornerOffset;
            int top = frame.top + laserPosition;
            int right = frame.right - cornerOffset;
            int bottom = top + strokeWidth;



            // Fade the laser in near the start and out near the end of its travel.
            int realFadeHeight = laserFadeHeight * 2;
            // Fade-in ramps alpha up from 0 over twice laserFadeHeight; with laserFadeHeight at 10
            // px the ramp is 20 px, so a position of 20 (10 past laserStart) gives alpha 127.
            if (laserStart <= laserPosition && laserPosition <= laserStart + realFadeHeight) {
                int alpha = (int) (((laserPosition - laserStart) * 1.0f / realFadeHeight) * 255);


                laserPaint.setAlpha(alpha);

            } else if (laserEnd - realFadeHeight <= laserPosition && laserPosition <= laserEnd) {
                // Fade-out mirrors the fade-in and reaches alpha 0 at laserEnd.
                int alpha = (int) (((laserEnd - laserPosition) * 1.0f / realFadeHeight) * 255);

                laserPaint.setAlpha(alpha);
            } else {
                laserPaint.setAlpha(255);
            }


            canvas.drawRect(left, top, right, bottom, laserPaint);

            // Points arrive in preview coordinates; for a 600 px frame over a 300 px preview
            // frame, scaleX is 2, so x = 100 draws at frame.left + 200.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            int frameLeft = frame.left;
            int frameTop = frame.top;
            if (!possibleResultPoints.isEmpty()) {
                paint.setAlpha((int) POSSIBLE_POINT_ALPHA);
                paint.setColor(possiblePointColor);
                for (ResultPoint point : possibleResultPoints) {
                    canvas.drawCircle((int) (point.getX() * scaleX) + frameLeft,
                            (int) (point.getY() * scaleY) + frameTop, 3.0f, paint);
                }
                // Cleared after drawing, so each point appears in this small-dot pass only once.
                possibleResultPoints.clear();
            }

            if (!this.resultPoints.isEmpty()) {
                paint.setAlpha(RESULT_POINT_ALPHA);
                paint.setColor(possiblePointColor);
                for (ResultPoint point : this.resultPoints) {
                    canvas.drawCircle((int) (point.getX() * scaleX) + frameLeft,
                            (int) (point.getY() * scaleY) + frameTop, RESULT_POINT_RADIUS, paint);
                }
                // The swap hands this pass's points to possibleResultPoints for one more draw and
                // gives resultPoints the emptied list, so no list is allocated per frame.
                List<ResultPoint> temp = this.resultPoints;
                resultPoints = possibleResultPoints;
                possibleResultPoints = temp;
                this.resultPoints.clear();
            }
        }

        // The hint is centred below the frame, textMargin plus half a line lower, and it is drawn
        // even while a result bitmap is shown.
        canvas.drawText(HINT_TEXT, framingRect.centerX(), framingRect.bottom + textMargin + textLineTop / 2, textPaint);
    }

    public void clearResultBitmap() {
        // The field is cleared before recycle, so onDraw never reaches a recycled bitmap through
        // it.
        Bitmap temp = this.resultBitmap;
        this.resultBitmap = null;
        if (temp != null) {
            temp.recycle();
        }
        invalidate();
    }

    /**
     * The previous bitmap is not recycled here; clearResultBitmap does that.
     */
    public void setResultBitmap(Bitmap resultBitmap) {
        this.resultBitmap = resultBitmap;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // Points added beyond MAX_RESULT_POINTS before the next draw are dropped.
        if (resultPoints.size() < MAX_RESULT_POINTS) {
            resultPoints.add(point);
        }

    }


    /**
     * There is no invalidate here; the new color appears on the next draw.
     */
    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }


    public void startLaserAnimation() {
        if (framingRect == null || framingRect.height() <= 0) {
            return;
        }
        // Any running animator is cancelled first, so only one animator drives laserPosition.
        stopLaserAnimation();


        laserStart = laserFadeHeight;
        // The bar travels from laserFadeHeight to the frame height less its own thickness and one
        // fade height, which keeps it inside the frame; each pass takes 2.5 s, and the animator
        // repeats 20000 times.
        laserEnd = framingRect.height() - strokeWidth - laserFadeHeight;


        laserAnimator = ValueAnimator.ofInt(laserStart, laserEnd);
        laserAnimator.setDuration(2500);
        laserAnimator.setRepeatCount(20000);
        laserAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                laserPosition = value;
                invalidate();
            }
        });
        laserAnimator.start();
    }



    public void stopLaserAnimation() {
        if (laserAnimator != null) {
            laserAnimator.cancel();
        }
    }

    /**
     * laserAnimator is never set back to null, so this checks whether it is running, not whether
     * it exists.
     */
    public boolean isAnimating() {
        return laserAnimator != null && laserAnimator.isRunning();
    }
}
