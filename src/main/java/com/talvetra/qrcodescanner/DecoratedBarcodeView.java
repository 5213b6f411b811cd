package com.talvetra.qrcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The scanner's view: the camera preview with the viewfinder drawn over it. While a callback is
 * armed, each preview frame is decoded as a QR code; a result goes to the callback, and decoding
 * stops once the callback takes it (returns true).
 */
public class DecoratedBarcodeView extends FrameLayout {

    private final CameraPreview cameraPreview;
    private final ViewfinderView viewFinder;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final List<ResultPoint> possiblePoints = new ArrayList<>();
    private ResultCallback callback;

    public DecoratedBarcodeView(Context context) {
        this(context, null);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraPreview = new CameraPreview(context);
        viewFinder = new ViewfinderView(context, attrs);
        addView(cameraPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(viewFinder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewFinder.setCameraPreview(cameraPreview);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                possiblePoints.add(point);
            }
        });
        reader.setHints(hints);
        cameraPreview.setFrameCallback(new CameraPreview.FrameCallback() {
            @Override
            public void onFrame(YuvFrame frame) {
                decode(frame);
            }
        });
    }

    public ViewfinderView getViewFinder() {
        return viewFinder;
    }

    /** Arms decoding: frames are decoded until the callback takes a result. */
    public void decodeContinuous(ResultCallback callback) {
        this.callback = callback;
    }

    public void stopDecoding() {
        this.callback = null;
    }

    public void resume() {
        cameraPreview.resume();
        viewFinder.startLaserAnimation();
    }

    public void pause() {
        viewFinder.stopLaserAnimation();
        cameraPreview.pause();
    }

    private void decode(YuvFrame frame) {
        ResultCallback current = callback;
        if (current == null) {
            return;
        }
        possiblePoints.clear();
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(frame.createSource())));
        } catch (ReaderException e) {
            result = null;
        } finally {
            reader.reset();
        }
        if (result != null) {
            if (current.onResult(new ScanResult(result, frame)) && callback == current) {
                callback = null;
            }
            return;
        }
        List<ResultPoint> points = new ArrayList<>(possiblePoints);
        for (ResultPoint point : points) {
            viewFinder.addPossibleResultPoint(point);
        }
        current.onPossiblePoints(points);
    }
}
