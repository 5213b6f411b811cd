/*
 * Builds an android.graphics.Matrix that maps an image of sourceSize onto targetSize for a numeric
 * scale type. getScaleMatrix sends each code to a builder: stretch, fit, crop, scale-down,
 * adaptive or clip rectangle. Most builders end in createPivotMatrix, which scales about one of
 * nine anchor points on the source. Fit and crop factors come from the source-to-target width and
 * height ratios. The scale-down and adaptive variants choose between fit, stretch and crop by
 * comparing sizes or aspect ratios, and every builder reads the same fields set once in a
 * constructor.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.Nullable;

/**
 * 获取对应bitmap scaleType 所对应的 matrix
 *
 */

public class ScaleMatrixHelper {

    private ImageSize targetSize;

    private ImageSize sourceSize;

    /**
     * Read only by getCustomRectMatrix. The two-argument constructor leaves it null, and then
     * scale type 40 falls back to getCenterCropMatrix.
     */
    private RectF clipRect;

    public ScaleMatrixHelper(ImageSize sourceSize, ImageSize targetSize) {
        this.sourceSize = sourceSize;
        this.targetSize = targetSize;
    }

    public ScaleMatrixHelper(ImageSize sourceSize, ImageSize targetSize, @Nullable RectF clipRect) {
        this.sourceSize = sourceSize;
        this.targetSize = targetSize;
        this.clipRect = clipRect;
    }

    /**
     * 返回imagesize到targetsize的matrix
     */
    public Matrix getScaleMatrix(int scaleType) {
        // Codes 6–9 and 16–20 stretch about pivots 1–9 in turn, and 21–25 and 32–35 crop about
        // pivots 1–9. Any code outside 1–9, 16–25 and 32–40 returns null, so callers must handle a
        // null matrix.
        switch (scaleType) {
            case 1:
                return getStretchMatrix();
            case 2:
                return getIdentityMatrix();
            case 3:
                return getFitStartMatrix();
            case 4:
                return getFitCenterMatrix();
            case 5:
                return getFitEndMatrix();
            case 6:
                return createStretchMatrix(1);
            case 7:
                return createStretchMatrix(2);
            case 8:
                return createStretchMatrix(3);
            case 9:
                return createStretchMatrix(4);
            case 16:
                return createStretchMatrix(5);
            case 17:
                return createStretchMatrix(6);
            case 18:
                return createStretchMatrix(7);
            case 19:
                return createStretchMatrix(8);
            case 20:
                return createStretchMatrix(9);
            case 21:
                return createCropMatrix(1);
            case 22:
                return createCropMatrix(2);
            case 23:
                return createCropMatrix(3);
            case 24:
                return createCropMatrix(4);
            case 25:
                return createCropMatrix(5);
            case 32:
                return createCropMatrix(6);
            case 33:
                return createCropMatrix(7);
            case 34:
                return createCropMatrix(8);
            case 35:
                return createCropMatrix(9);
            case 36:
                return getScaleDownStartMatrix();
            case 37:
                return getScaleDownCenterMatrix();
            case 38:
                return getScaleDownEndMatrix();
            case 39:
                return getAdaptiveCenterMatrix();
            case 40:
                return getCustomRectMatrix();
            default:
                return null;
        }
    }

    /**
     * 目标区域比图像更宽时按 FIT_CENTER 处理，否则保持长宽比居中裁剪填充
     */
    private Matrix getAdaptiveCenterMatrix() {
        // Multiplying by 1.0f forces float division. For example, source 100x100 (aspect 1.0) into
        // target 200x100 (aspect 2.0) takes the fit branch, while target 100x200 (aspect 0.5)
        // takes the centre crop.
        float sourceAspect = sourceSize.getWidth() * 1.0f / sourceSize.getHeight();
        float targetAspect = targetSize.getWidth() * 1.0f / targetSize.getHeight();
        if (targetAspect > sourceAspect) {
            return getFitCenterMatrix();
        } else {
            return createCropMatrix(5);
        }
    }

    /**
     * setScale replaces any earlier transform with a scale about (px, py), so that point stays
     * fixed.
     */
    private Matrix createScaleMatrix(float sx, float sy, float px, float py) {
        Matrix m = new Matrix();
        m.setScale(sx, sy, px, py);
        return m;
    }

    /**
     * Pivot codes form a 3x3 grid over the source: 1–3 have x = 0, 4–6 half the width and 7–9 the
     * full width, and within each group y is 0, half the height, then the full height. So 1 is
     * top-left, 5 the centre and 9 bottom-right, and any other code throws.
     */
    private Matrix createPivotMatrix(float sx, float sy, int pivotPoint) {
        switch (pivotPoint) {
            case 1:
                return createScaleMatrix(sx, sy, 0, 0);
            case 2:
                return createScaleMatrix(sx, sy, 0, sourceSize.getHeight() / 2f);
            case 3:
                return createScaleMatrix(sx, sy, 0, sourceSize.getHeight());
            case 4:
                return createScaleMatrix(sx, sy, sourceSize.getWidth() / 2f, 0);
            case 5:
                return createScaleMatrix(sx, sy, sourceSize.getWidth() / 2f, sourceSize.getHeight() / 2f);
            case 6:
                return createScaleMatrix(sx, sy, sourceSize.getWidth() / 2f, sourceSize.getHeight());
            case 7:
                return createScaleMatrix(sx, sy, sourceSize.getWidth(), 0);
            case 8:
                return createScaleMatrix(sx, sy, sourceSize.getWidth(), sourceSize.getHeight() / 2f);
            case 9:
                return createScaleMatrix(sx, sy, sourceSize.getWidth(), sourceSize.getHeight());
            default:
                throw new IllegalArgumentException("Illegal PivotPoint");
        }
    }

    /**
     * The x and y factors are independent, so the aspect ratio is not kept: source 200x100 into
     * 400x400 gives sx 2 and sy 4 about the origin.
     */
    private Matrix getStretchMatrix() {
        float sx = (float) targetSize.getWidth() / sourceSize.getWidth();
        float sy = (float) targetSize.getHeight() / sourceSize.getHeight();
        return createPivotMatrix(sx, sy, 1);
    }

    private Matrix createFitMatrix(int pivotPoint) {
        // rwr and rhr are source-over-target ratios, and dividing the smaller one by each leaves
        // factor 1 on one axis and below 1 on the other. Source 200x100 into 100x100 gives rwr 2,
        // rhr 1, scale 1, so sx 0.5 and sy 1.
        float rwr = (float) sourceSize.getWidth() / targetSize.getWidth();
        float rhr = (float) sourceSize.getHeight() / targetSize.getHeight();

        float scale = Math.min(rwr, rhr);
        float sx = scale / rwr;
        float sy = scale / rhr;
        return createPivotMatrix(sx, sy, pivotPoint);
    }

    private Matrix getIdentityMatrix() {
        return createPivotMatrix(1, 1, 1);
    }

    private Matrix getFitStartMatrix() {
        return createFitMatrix(1);
    }

    private Matrix getFitCenterMatrix() {
        return createFitMatrix(5);
    }

    private Matrix getFitEndMatrix() {
        return createFitMatrix(9);
    }

    /**
     * 单纯进行缩放，不保持长宽比，目标区域是多少就填充多少
     */
    private Matrix createStretchMatrix(int pivotPoint) {
        float rw = (float) targetSize.getWidth() / sourceSize.getWidth();
        float rh = (float) targetSize.getHeight() / sourceSize.getHeight();
        return createPivotMatrix(rw, rh, pivotPoint);
    }

    /**
     * 保持长宽比例放大填充视图。视图完全被图像填满，图像可能会有部分被裁剪。
     */
    private Matrix createCropMatrix(int pivotPoint) {
        // Uses the larger ratio, so one axis keeps factor 1 and the other grows: source 200x100
        // into 100x100 gives scale 2, so sx 1 and sy 2.
        float rwr = (float) sourceSize.getWidth() / targetSize.getWidth();
        float rhr = (float) sourceSize.getHeight() / targetSize.getHeight();
        float scale = Math.max(rwr, rhr);
        float sx = scale / rwr;
        float sy = scale / rhr;
        return createPivotMatrix(sx, sy, pivotPoint);
    }

    private Matrix getScaleDownStartMatrix() {
        // Fits when the target is larger than the source on either side, and otherwise stretches.
        // Source 400x300 into 200x100 stretches by 0.5 and about 0.33, while into 500x100 it fits.
        if (targetSize.getWidth() > sourceSize.getWidth() || targetSize.getHeight() > sourceSize.getHeight()) {
            return getFitStartMatrix();
        } else {
            return createStretchMatrix(1);
        }
    }

    private Matrix getScaleDownCenterMatrix() {
        if (targetSize.getWidth() > sourceSize.getWidth() || targetSize.getHeight() > sourceSize.getHeight()) {
            return getFitCenterMatrix();
        } else {
            return createStretchMatrix(5);
        }
    }

    private Matrix getScaleDownEndMatrix() {
        if (targetSize.getWidth() > sourceSize.getWidth() || targetSize.getHeight() > sourceSize.getHeight()) {
            return getFitEndMatrix();
        } else {
            return createStretchMatrix(9);
        }
    }

    private Matrix getCustomRectMatrix() {
        // The zero check guards the divisions by source width and height below.
        if (sourceSize.getWidth() == 0 || sourceSize.getHeight() == 0) {
            return null;
        }
        if (clipRect == null) {
            return getCenterCropMatrix();
        }
        Matrix matrix = new Matrix();
        float scaleX = (float) targetSize.getWidth() / sourceSize.getWidth();
        float scaleY = (float) targetSize.getHeight() / sourceSize.getHeight();
        // Because both calls pre-concatenate, a point is translated first and scaled second. The
        // clip offset is divided by the target-to-source factor: source width 200, target width
        // 100 and clipRect.left 10 give scaleX 0.5 and a shift of -20, then a scale of target
        // width over clip width.
        matrix.preScale(targetSize.getWidth() / (clipRect.right - clipRect.left),
                targetSize.getHeight() / (clipRect.bottom - clipRect.top));
        matrix.preTranslate(0 - clipRect.left / scaleX, 0 - clipRect.top / scaleY);
        return matrix;
    }

    private Matrix getCenterCropMatrix() {
        if (sourceSize.getHeight() == 0 || sourceSize.getWidth() == 0) {
            return null;
        }
        float scale = Math.max(sourceSize.getWidth() / (float) targetSize.getWidth(),
                sourceSize.getHeight() / (float) targetSize.getHeight());
        Matrix matrix = new Matrix();
        // preScale multiplies on the right and postScale on the left. So a point is first scaled
        // by target over source, then shifted by half the size difference, then scaled uniformly
        // by scale about the source centre.
        matrix.preTranslate((sourceSize.getWidth() - targetSize.getWidth()) / 2,
                (sourceSize.getHeight() - targetSize.getHeight()) / 2);
        matrix.preScale((float) targetSize.getWidth() / sourceSize.getWidth(),
                (float) targetSize.getHeight() / sourceSize.getHeight());
        matrix.postScale(scale, scale, sourceSize.getWidth() / 2, sourceSize.getHeight() / 2);
        return matrix;
    }

}
