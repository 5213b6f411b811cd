package com.welnotec.beautyscore;

import com.welnotec.MMFrame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the native beauty-score model (mmcv_api_beautyscore), which can't be loaded here:
 * handles are counted, a model is any non-empty byte array, and a face's score (0..100) grows with
 * the contrast of the frame's luminance inside the face rectangle (the whole frame when none is
 * given).
 */
@Implements(value = BeautyScore.class, isInAndroidSdk = false)
public class ShadowBeautyScore {
    private static long nextHandle = 1;
    private static final Set<Long> loaded = new HashSet<>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long nativeCreate() {
        return nextHandle++;
    }

    @Implementation
    protected static void nativeRelease(long ptr) {
        loaded.remove(ptr);
    }

    @Implementation
    protected static boolean nativeLoadModel(long ptr, byte[] model) {
        if (model == null || model.length == 0) {
            return false;
        }
        loaded.add(ptr);
        return true;
    }

    @Implementation
    protected static boolean nativeProcessFrame(long ptr, MMFrame frame, BeautyScoreParams params, BeautyScoreInfo info) {
        if (!loaded.contains(ptr) || frame == null || frame.data_ptr_ == null) {
            return false;
        }
        float[][] rects = params != null && params.face_rects_ != null
                ? params.face_rects_ : new float[][]{{0, 0, frame.width_, frame.height_}};
        info.beauty_scores_ = new float[rects.length];
        for (int f = 0; f < rects.length; f++) {
            double sum = 0;
            double sumSq = 0;
            int n = 0;
            for (int y = (int) rects[f][1]; y < Math.min(frame.height_, rects[f][1] + rects[f][3]); y++) {
                for (int x = (int) rects[f][0]; x < Math.min(frame.width_, rects[f][0] + rects[f][2]); x++) {
                    int i = y * frame.step_ + x * 4;
                    double lum = 0.114 * (frame.data_ptr_[i] & 0xff) + 0.587 * (frame.data_ptr_[i + 1] & 0xff)
                            + 0.299 * (frame.data_ptr_[i + 2] & 0xff);
                    sum += lum;
                    sumSq += lum * lum;
                    n++;
                }
            }
            double mean = n == 0 ? 0 : sum / n;
            double std = n == 0 ? 0 : Math.sqrt(Math.max(0, sumSq / n - mean * mean));
            info.beauty_scores_[f] = (float) Math.min(100.0, std / 128.0 * 100.0);
        }
        return true;
    }
}
