package com.core.glcore.util;

import com.talvetra.framework.utils.CameraSizeCache;

import java.util.List;

import unnamed.PixelSize;

/**
 * Stand-in for the glcore SDK's preview size picker, which no registry serves: among the sizes
 * the camera supports (CameraSizeCache), the largest of the wanted aspect ratio (long side over
 * short side) that is no larger than the wanted size; null when there is none.
 */
public class CameraSizeUtil {

    public static PixelSize selectPreviewSize(PixelSize screenSize, PixelSize wanted, int cameraId, float ratio) {
        List<PixelSize> sizes = CameraSizeCache.getCameraSupportSizes();
        if (sizes == null || wanted == null) {
            return null;
        }
        long wantedArea = (long) wanted.getWidth() * wanted.getHeight();
        PixelSize best = null;
        for (PixelSize size : sizes) {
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
