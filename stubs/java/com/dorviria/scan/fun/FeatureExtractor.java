package com.dorviria.scan.fun;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native feature decoder, which no registry serves: turns the feature bytes the
 * scanner gives (FaceScanner) back into the feature vector.
 */
public class FeatureExtractor {
    private static final FeatureExtractor INSTANCE = new FeatureExtractor();

    public static FeatureExtractor getInstance() {
        return INSTANCE;
    }

    public float[] extractFeatures(byte[] features) {
        if (features == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(features);
        float[] values = new float[features.length / 4];
        for (int i = 0; i < values.length; i++) {
            values[i] = buffer.getFloat();
        }
        return values;
    }
}
