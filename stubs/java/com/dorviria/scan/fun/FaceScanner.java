package com.dorviria.scan.fun;

import com.welnotec.MMFrame;
import com.welnotec.SingleFaceInfo;
import com.welnotec.videoprocessor.VideoParams;
import com.welnotec.facescanner.ScannerInfo;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native face detection model, which no registry serves. It finds no real faces:
 * a frame with visible detail (its luminance varies) counts as one face that fills the frame, and
 * the face's features are the frame's 8x8 grid of mean luminance, centred and scaled to unit
 * length, so that like images give like features. A flat frame has no face.
 */
public class FaceScanner {
    static final int GRID = 8;
    private static final double MIN_STD = 4.0;
    private static final FaceScanner INSTANCE = new FaceScanner();

    public static FaceScanner getInstance() {
        return INSTANCE;
    }

    /**
     * Fills scannerInfo.facesinfo_ with the faces of a BGRA frame (format 4): one face or none.
     */
    public void processScannerBitmapFrame(MMFrame frame, VideoParams params, ScannerInfo scannerInfo) {
        scannerInfo.facesinfo_ = new SingleFaceInfo[0];
        float[] features = describe(frame);
        if (features == null) {
            return;
        }
        SingleFaceInfo face = new SingleFaceInfo();
        face.orig_face_rect_ = new float[]{0, 0, frame.width_, frame.height_};
        face.euler_angles_ = new float[]{0, 0, 0};
        face.face_prob_ = 1f;
        face.features_ = toBytes(features);
        face.features_quality_ = 1;
        face.feature_quality_score_ = lastContrast;
        scannerInfo.facesinfo_ = new SingleFaceInfo[]{face};
    }

    private float lastContrast;

    float[] describe(MMFrame frame) {
        if (frame == null || frame.data_ptr_ == null || frame.width_ <= 0 || frame.height_ <= 0) {
            return null;
        }
        double[] sums = new double[GRID * GRID];
        int[] counts = new int[GRID * GRID];
        double total = 0;
        double totalSq = 0;
        int n = 0;
        int step = frame.step_ > 0 ? frame.step_ : frame.width_ * 4;
        for (int y = 0; y < frame.height_; y++) {
            for (int x = 0; x < frame.width_; x++) {
                int i = y * step + x * 4;
                if (i + 2 >= frame.data_ptr_.length) {
                    break;
                }
                double b = frame.data_ptr_[i] & 0xff;
                double g = frame.data_ptr_[i + 1] & 0xff;
                double r = frame.data_ptr_[i + 2] & 0xff;
                double lum = 0.299 * r + 0.587 * g + 0.114 * b;
                int cell = (y * GRID / frame.height_) * GRID + (x * GRID / frame.width_);
                sums[cell] += lum;
                counts[cell]++;
                total += lum;
                totalSq += lum * lum;
                n++;
            }
        }
        if (n == 0) {
            return null;
        }
        double mean = total / n;
        double std = Math.sqrt(Math.max(0, totalSq / n - mean * mean));
        if (std < MIN_STD) {
            return null;
        }
        lastContrast = (float) Math.min(1.0, std / 128.0);
        float[] features = new float[GRID * GRID];
        double norm = 0;
        for (int c = 0; c < features.length; c++) {
            double v = counts[c] == 0 ? 0 : sums[c] / counts[c] - mean;
            features[c] = (float) v;
            norm += v * v;
        }
        norm = Math.sqrt(norm);
        if (norm == 0) {
            return null;
        }
        for (int c = 0; c < features.length; c++) {
            features[c] /= norm;
        }
        return features;
    }

    static byte[] toBytes(float[] values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
        for (float v : values) {
            buffer.putFloat(v);
        }
        return buffer.array();
    }
}
