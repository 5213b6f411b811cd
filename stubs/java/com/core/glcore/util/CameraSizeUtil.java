package com.core.glcore.util;

import com.talvetra.framework.utils.CameraSizeCache;

import java.util.List;

import unnamed.Size2;

/**
 * Stand-in for the glcore SDK's preview size picker, which no registry serves: among the sizes
 * the camera supports (CameraSizeCache), the largest of the wanted aspect ratio (long side over
 * short side) that is no larger than the wanted size; null when there is none.
 */
public class CameraSizeUtil {

    public static Size2 selectPreviewSize(Size2 screenSize, Size2 wanted, int cameraId, float ratio) {
        List<Size2> sizes = CameraSizeCache.getCameraSupportSizes();
        if (sizes == null || wanted == null) {
            return null;
        }
        long wantedArea = (long) wanted.getWidth() * wanted.getHeight();
        Size2 best = null;
        for (Size2 size : sizes) {
            float longSide = Math.max(size.getWidth(), size.getHeight());
            float shortSide = Math.min(size.getWidth(), size.getHeight());
            if (shortSide <= 0 || Math.abs(longSide / shortSide - ratio) > 0.01f) {
                continue;
            }
            long area = (long) size.getWidth() * size.getHeight();
            if (area <= wantedArea && (best == null || area > (long) best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        return best;
    }
}
