/*
 * Pairs a ZXing decode Result with the YuvFrame it came from, forwards the result's fields, and
 * draws its points onto a downsampled image of the frame. getBitmap samples the frame by scale,
 * and renderOverlay divides every point coordinate by that same scale so the marks are placed on
 * the smaller image.
 */
package com.talvetra.qrcodescanner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.util.Map;

public class ScanResult {

    protected Result result;

    protected YuvFrame source;

    /**
     * Factor passed to toSampledBitmap and also used to divide result point coordinates; the two
     * uses must stay equal.
     */
    private final int scale = 2;

    private static final float STROKE_WIDTH_POINT = 10f;

    private static final float STROKE_WIDTH_LINE = 4f;

    public ScanResult(Result result, YuvFrame source) {
        this.result = result;
        this.source = source;
    }

    public Result getResult() {
        return result;
    }

    /**
     * A null at either end skips the line without failing.
     */
    private static void drawScaledLine(Canvas canvas, Paint paint, ResultPoint a, ResultPoint b, int scale) {
        if (a != null && b != null) {
            canvas.drawLine(a.getX() / scale, a.getY() / scale, b.getX() / scale, b.getY() / scale, paint);
        }
    }

    public Bitmap getBitmap() {
        Bitmap src = source.toSampledBitmap(scale);
        return src;
    }

    public Bitmap renderOverlay(int resultPointColor) {
        Bitmap base = getBitmap();
        ResultPoint[] points = result.getResultPoints();
        if (points != null && points.length > 0 && base != null) {
            // The frame image is copied onto a new bitmap, so the marks never touch base itself.
            Bitmap overlay = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(overlay);
            canvas.drawBitmap(base, 0, 0, null);
            Paint paint = new Paint();
            paint.setColor(resultPointColor);
            // Two points become one line; four points on UPC-A or EAN-13 become two lines drawn
            // with the Paint's default stroke width, since none is set on that branch; any other
            // count becomes separate dots.
            if (points.length == 2) {
                paint.setStrokeWidth(STROKE_WIDTH_LINE);
                drawScaledLine(canvas, paint, points[0], points[1], scale);
            } else if (points.length == 4 &&
                    (result.getBarcodeFormat() == BarcodeFormat.UPC_A ||
                            result.getBarcodeFormat() == BarcodeFormat.EAN_13)) {
                drawScaledLine(canvas, paint, points[0], points[1], scale);
                drawScaledLine(canvas, paint, points[2], points[3], scale);
            } else {
                paint.setStrokeWidth(STROKE_WIDTH_POINT);
                for (ResultPoint rp : points) {
                    if (rp != null) {
                        canvas.drawPoint(rp.getX() / scale, rp.getY() / scale, paint);
                    }
                }
            }
            return overlay;
        }
        // With no points, or no sampled image, the unmarked base is returned as is, and that may
        // be null.
        return base;
    }

    public int getSourceType() {
        return 2;
    }


    public String getText() {
        return result.getText();
    }


    public byte[] getRawBytes() {
        return result.getRawBytes();
    }

    public ResultPoint[] getResultPoints() {
        return result.getResultPoints();
    }

    public BarcodeFormat getBarcodeFormat() {
        return result.getBarcodeFormat();
    }

    public Map<ResultMetadataType, Object> getResultMetadata() {
        return result.getResultMetadata();
    }

    public long getTimestamp() {
        return result.getTimestamp();
    }

    @Override
    public String toString() {
        return result.getText();
    }

}
