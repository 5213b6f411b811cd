package com.talvetra.qrcodescanner;

import android.graphics.Bitmap;

import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * One camera preview frame in NV21 layout: width x height luminance bytes first, then the
 * interleaved chroma. Scanning reads only the luminance plane.
 */
public class YuvFrame {
    private final byte[] data;
    private final int width;
    private final int height;

    public YuvFrame(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    /**
     * The luminance plane as a grey bitmap, taking every scale-th pixel in each direction.
     */
    public Bitmap toSampledBitmap(int scale) {
        int step = Math.max(1, scale);
        int w = width / step;
        int h = height / step;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int row = y * step * width;
            for (int x = 0; x < w; x++) {
                int grey = data[row + x * step] & 0xff;
                pixels[y * w + x] = 0xff000000 | (grey << 16) | (grey << 8) | grey;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** The whole frame as zxing's luminance source, for decoding. */
    public PlanarYUVLuminanceSource createSource() {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
