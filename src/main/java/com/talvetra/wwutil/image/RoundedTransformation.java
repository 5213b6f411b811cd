/*
 * Paints an image into a bitmap with chosen corners rounded, with the radius given in dp. The
 * constructor turns a CornerType into four per-corner pixel radii. It also sets a uniform radius
 * when all corners are rounded. transform calls roundBitmap, which chooses the source and result
 * sizes and paints through a BitmapShader. The uniform case uses one drawRoundRect. Otherwise
 * drawCorners sets the shared currentRadius and diameter fields and calls one helper, which covers
 * the area with rounded and plain rectangles. The disk cache key is built from the four radii.
 */
package com.talvetra.wwutil.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.talvetra.wwutil.DisplayUtil;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角边框
 */
public class RoundedTransformation extends BitmapTransformation {

    /**
     * Pixel radius; drawCorners overwrites it with the chosen corner's radius before each helper
     * call, and the helpers read it from here.
     */
    private int currentRadius;
    /**
     * Twice currentRadius and set with it; the helpers use it as the side of each corner's rounded
     * square.
     */
    private int diameter;
    /**
     * Set only when all corners are rounded; it stays 0 for TOP_CORNER and BOTTOM_CORNER, so
     * roundBitmap goes to drawCorners.
     */
    private int uniformRadius;
    /**
     * Per-corner pixel radii; 0 or less means a square corner.
     */
    private int leftTopRadius = 0;
    private int leftBottomRadius = 0;
    private int rightTopRadius = 0;
    private int rightBottomRadius = 0;

    public RoundedTransformation(int currentRadius, CornerType cornerType) {
        // Stored in pixels, so every radius below and in the cache key is a pixel value.
        this.currentRadius = DisplayUtil.dpToPx(currentRadius);
        // 顶部圆角
        if (cornerType == CornerType.TOP_CORNER) {
            leftTopRadius = this.currentRadius;
            leftBottomRadius = 0;
            rightTopRadius = this.currentRadius;
            rightBottomRadius = 0;
        } else if (cornerType == CornerType.BOTTOM_CORNER) { // 底部圆角
            leftTopRadius = 0;
            leftBottomRadius = this.currentRadius;
            rightTopRadius = 0;
            rightBottomRadius = this.currentRadius;
        } else {// 四角全部圆角
            // Any other CornerType, null included, rounds all four corners with one radius.
            leftTopRadius = this.currentRadius;
            leftBottomRadius = this.currentRadius;
            rightTopRadius = this.currentRadius;
            rightBottomRadius = this.currentRadius;
            uniformRadius = this.currentRadius;
        }
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform, outWidth, outHeight);
    }

    /**
     * 得到圆角bitmap
     */
    private Bitmap roundBitmap(BitmapPool pool, Bitmap toTransform, int width, int height) {
        if (toTransform == null) {
            return null;
        }
        Bitmap copyBitmap;
        Bitmap resultBitmap;
        int targetWidth = toTransform.getWidth();
        int targetHeight = toTransform.getHeight();
        // If the requested size fits within the input, the input is used at its own size.
        // Otherwise it is scaled to exactly width x height, which can change its aspect ratio.
        // Example: a 200x100 input with a 300x100 request becomes 300x100.
        if (width <= targetWidth && height <= targetHeight) {
            // ARGB_8888 has the alpha channel that the unpainted corners need.
            resultBitmap = pool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            copyBitmap = toTransform;
        } else {
            copyBitmap = Bitmap.createScaledBitmap(toTransform, width, height, true);
            resultBitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        }
        if (copyBitmap != null && resultBitmap != null) {
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader places copyBitmap's pixels at the same canvas coordinates, so each shape
            // drawn with this paint shows the part of the image it covers. CLAMP repeats edge
            // pixels beyond the bitmap.
            paint.setShader(new BitmapShader(copyBitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP));

            // 有统一圆角（四个角）
            if (uniformRadius > 0f) {
                // A single rounded rectangle over the whole bitmap rounds all four corners
                // equally.
                canvas.drawRoundRect(new RectF(0f, 0f, copyBitmap.getWidth(), copyBitmap.getHeight()),
                        uniformRadius,
                        uniformRadius, paint);
            } else { // 单个圆角
                // This branch receives the size of copyBitmap, which matches resultBitmap.
                drawCorners(canvas, paint, copyBitmap.getWidth(), copyBitmap.getHeight());
            }
            return resultBitmap;
        } else {
            // If either bitmap is null, the input is returned unrounded.
            return toTransform;
        }
    }


    /**
     * 画圆角
     */
    private void drawCorners(Canvas canvas, Paint paint, float width, float height) {
        // The branch order matters: single corners are tested first, then pairs, diagonals, three
        // corners and finally all four. Each branch copies one active corner's radius into
        // currentRadius and diameter before it calls a helper, and the helper draws every rounded
        // corner with that one radius. TOP_CORNER radii reach the top-pair branch, BOTTOM_CORNER
        // radii reach the bottom-pair branch, and a zero radius reaches the final plain branch.
        if (leftTopRadius > 0 || leftBottomRadius > 0 || rightTopRadius > 0 || rightBottomRadius > 0) {
            if (leftBottomRadius <= 0 && rightTopRadius <= 0 && rightBottomRadius <= 0) {// 左上角
                currentRadius = leftTopRadius;
                this.diameter = currentRadius * 2;
                drawLeftTopCorner(canvas, paint, width, height);
            } else if (leftTopRadius <= 0 && leftBottomRadius <= 0 && rightBottomRadius <= 0) {// 右上角
                currentRadius = rightTopRadius;
                this.diameter = currentRadius * 2;
                this.drawRightTopCorner(canvas, paint, width, height);
            } else if (leftTopRadius <= 0 && rightTopRadius <= 0 && rightBottomRadius <= 0) {// 左下角
                currentRadius = leftBottomRadius;
                this.diameter = currentRadius * 2;
                this.drawLeftBottomCorner(canvas, paint, width, height);
            } else if (leftTopRadius <= 0 && leftBottomRadius <= 0 && rightTopRadius <= 0) {// 右下角
                currentRadius = rightBottomRadius;
                this.diameter = currentRadius * 2;
                this.drawRightBottomCorner(canvas, paint, width, height);
            } else if (leftBottomRadius <= 0 && rightBottomRadius <= 0) {// 上面两个角
                currentRadius = leftTopRadius;
                diameter = currentRadius * 2;
                this.drawTopCorners(canvas, paint, width, height);
            } else if (leftTopRadius <= 0 && rightTopRadius <= 0) { // 下面两个角
                currentRadius = leftBottomRadius;
                diameter = currentRadius * 2;
                this.drawBottomCorners(canvas, paint, width, height);
            } else if (rightTopRadius <= 0 && rightBottomRadius <= 0) { // 左边两个角
                currentRadius = leftTopRadius;
                diameter = currentRadius * 2;
                this.drawLeftCorners(canvas, paint, width, height);
            } else if (leftTopRadius <= 0 && leftBottomRadius <= 0) { // 右边两个角
                currentRadius = rightTopRadius;
                diameter = currentRadius * 2;
                this.drawRightCorners(canvas, paint, width, height);
            } else if (leftTopRadius <= 0 && rightBottomRadius <= 0) { // 右上左下两个角
                currentRadius = rightTopRadius;
                diameter = currentRadius * 2;
                this.drawDiagonalRightTopLeftBottom(canvas, paint, width, height);
            } else if (rightTopRadius <= 0 && leftBottomRadius <= 0) { // 左上右下两个角
                currentRadius = leftTopRadius;
                diameter = currentRadius * 2;
                this.drawDiagonalLeftTopRightBottom(canvas, paint, width, height);
            } else if (leftTopRadius <= 0) { // 除了左上
                currentRadius = rightTopRadius;
                diameter = currentRadius * 2;
                this.drawExceptTopLeft(canvas, paint, width, height);
            } else if (rightTopRadius <= 0) {// 除了右上
                currentRadius = leftTopRadius;
                diameter = currentRadius * 2;
                this.drawExceptTopRight(canvas, paint, width, height);
            } else if (leftBottomRadius <= 0) {// 除了左下
                currentRadius = leftTopRadius;
                diameter = currentRadius * 2;
                this.drawExceptBottomLeft(canvas, paint, width, height);
            } else if (rightBottomRadius <= 0) {// 除了右下
                currentRadius = leftTopRadius;
                diameter = currentRadius * 2;
                this.drawExceptBottomRight(canvas, paint, width, height);
            } else {// 四个角都圆角，但是半径不相同
                // All four radii are positive here, and the top-left radius is applied to every
                // corner.
                currentRadius = leftTopRadius;
                diameter = currentRadius * 2;
                // 默认左上角
                canvas.drawRoundRect(new RectF(0, 0, width, height), currentRadius, currentRadius, paint);
            }
        } else {
            // No corner is rounded, so the whole area is painted as a plain rectangle.
            currentRadius = 0;
            diameter = 0;
            canvas.drawRoundRect(new RectF(0, 0, width, height), 0, 0, paint);
        }
    }

    /**
     * With radius 10, a 20x20 rounded square shapes the top-left corner. The left strip covers x
     * 0..10 below y 10 and the right block covers x 10..width, which hides the square's other
     * three curves.
     */
    private void drawLeftTopCorner(Canvas canvas, Paint paint, float width, float height) {
        // 绘制左上角圆角
        canvas.drawRoundRect(new RectF(0, 0, this.diameter, diameter), currentRadius, currentRadius, paint);
        // 绘制左边矩形
        canvas.drawRect(new RectF(0, currentRadius, currentRadius, height), paint);
        // 绘制右边矩形
        canvas.drawRect(new RectF(currentRadius, 0, width, height), paint);
    }

    /**
     * This mirrors the top-left case: the rounded square sits at the right edge, and both
     * rectangles hide all of its curves except the top-right one.
     */
    private void drawRightTopCorner(Canvas canvas, Paint paint, float width, float height) {
        // 绘制右上角
        canvas.drawRoundRect(new RectF(width - this.diameter, 0, width, diameter), currentRadius, currentRadius, paint);
        // 绘制左边矩形
        canvas.drawRect(new RectF(0, 0, width - currentRadius, height), paint);
        // 绘制右边矩形
        canvas.drawRect(new RectF(width - currentRadius, currentRadius, width, height), paint);
    }

    /**
     * The rounded square sits at the bottom-left; the two rectangles cover its top and right
     * curves and the rest of the area.
     */
    private void drawLeftBottomCorner(Canvas canvas, Paint paint, float width, float height) {
        // 绘制左下角
        canvas.drawRoundRect(new RectF(0, height - this.diameter, diameter, height), currentRadius, currentRadius, paint);
        // 绘制左边矩形
        canvas.drawRect(new RectF(0, 0, diameter, height - currentRadius), paint);
        // 绘制右边矩形
        canvas.drawRect(new RectF(currentRadius, 0, width, height), paint);
    }

    /**
     * The rounded square sits at the bottom-right; the rectangles fill the area and cover every
     * curve except the bottom-right one.
     */
    private void drawRightBottomCorner(Canvas canvas, Paint paint, float width, float height) {
        // 绘制右下角
        canvas.drawRoundRect(new RectF(width - this.diameter, height - this.diameter, width, height), currentRadius, currentRadius, paint);
        // 绘制左边矩形
        canvas.drawRect(new RectF(0, 0, width - currentRadius, height), paint);
        // 绘制右边矩形
        canvas.drawRect(new RectF(width - currentRadius, 0, width, height - currentRadius), paint);
    }

    /**
     * Example: radius 10 on a 100x50 area. The 100x20 rounded strip curves all four of its own
     * corners, but the rectangle from y 10 to 50 covers the lower two, so only the top corners
     * stay curved.
     */
    private void drawTopCorners(Canvas canvas, Paint paint, float width, float height) {
        // 绘制上面两个圆角
        canvas.drawRoundRect(new RectF(0, 0, width, this.diameter), currentRadius, currentRadius, paint);
        // 绘制中间矩形
        canvas.drawRect(new RectF(0, currentRadius, width, height), paint);
    }

    /**
     * The same as the top pair, flipped: the rectangle covers the strip's upper curves.
     */
    private void drawBottomCorners(Canvas canvas, Paint paint, float width, float height) {
        // 绘制下面两个圆角
        canvas.drawRoundRect(new RectF(0, height - this.diameter, width, height), currentRadius, currentRadius, paint);
        // 绘制中间矩形
        canvas.drawRect(new RectF(0, 0, width, height - currentRadius), paint);
    }

    /**
     * A full-height rounded column curves the left corners, and the rectangle from x = r covers
     * the column's right-side curves.
     */
    private void drawLeftCorners(Canvas canvas, Paint paint, float width, float height) {
        // 绘制左边两个圆角
        canvas.drawRoundRect(new RectF(0, 0, this.diameter, height), currentRadius, currentRadius, paint);
        // 绘制中间矩形
        canvas.drawRect(new RectF(currentRadius, 0, width, height), paint);
    }

    /**
     * A full-height rounded column curves the right corners, and the rectangle up to width - r
     * covers the column's left-side curves.
     */
    private void drawRightCorners(Canvas canvas, Paint paint, float width, float height) {
        // 绘制右边两个圆角
        canvas.drawRoundRect(new RectF(width - this.diameter, 0, width, height), currentRadius, currentRadius, paint);
        // 绘制左边矩形
        canvas.drawRect(new RectF(0, 0, width - currentRadius, height), paint);
    }

    /**
     * The bottom strip curves both bottom corners, and the right column curves top-right and
     * bottom-right. The rectangle up to width - r and height - r keeps top-left square.
     */
    private void drawExceptTopLeft(Canvas canvas, Paint paint, float width, float height) {
        // 绘制左下右下
        canvas.drawRoundRect(new RectF(0, height - diameter, width, height), currentRadius, currentRadius, paint);
        // 绘制右上
        canvas.drawRoundRect(new RectF(width - diameter, 0, width, height), currentRadius, currentRadius, paint);
        // 绘制左边矩形
        canvas.drawRect(new RectF(0, 0, width - currentRadius, height - currentRadius), paint);
    }

    /**
     * The left column and the bottom strip curve three corners, and the rectangle from x = r to
     * the top-right edge keeps top-right square.
     */
    private void drawExceptTopRight(Canvas canvas, Paint paint, float width, float height) {
        // 绘制左上左下
        canvas.drawRoundRect(new RectF(0, 0, diameter, height), currentRadius, currentRadius, paint);
        // 绘制右下
        canvas.drawRoundRect(new RectF(0, height - diameter, width, height), currentRadius, currentRadius, paint);
        // 绘制右边矩形
        canvas.drawRect(new RectF(currentRadius, 0, width, height - currentRadius), paint);
    }

    /**
     * The top strip and the right column curve three corners, and the rectangle reaching x = 0 and
     * y = height keeps bottom-left square.
     */
    private void drawExceptBottomLeft(Canvas canvas, Paint paint, float width, float height) {
        // 绘制左上右上
        canvas.drawRoundRect(new RectF(0, 0, width, diameter), currentRadius, currentRadius, paint);
        // 绘制右下
        canvas.drawRoundRect(new RectF(width - diameter, 0, width, height), currentRadius, currentRadius, paint);
        // 绘制左下
        canvas.drawRect(new RectF(0, currentRadius, width - currentRadius, height), paint);
    }

    /**
     * The top strip and the left column curve three corners, and the rectangle from (r, r) to the
     * far edges keeps bottom-right square.
     */
    private void drawExceptBottomRight(Canvas canvas, Paint paint, float width, float height) {
        // 绘制左上右上
        canvas.drawRoundRect(new RectF(0, 0, width, diameter), currentRadius, currentRadius, paint);
        // 绘制左下
        canvas.drawRoundRect(new RectF(0, 0, diameter, height), currentRadius, currentRadius, paint);
        // 绘制右下
        canvas.drawRect(new RectF(currentRadius, currentRadius, width, height), paint);
    }

    /**
     * Rounded squares sit at top-left and bottom-right. The first rectangle starts at y = r and
     * the second at x = diameter, so neither reaches the top-left curve. Each rectangle spans one
     * of the other two corners and keeps it square.
     */
    private void drawDiagonalLeftTopRightBottom(Canvas canvas, Paint paint, float width, float height) {
        // 绘制左上右下
        canvas.drawRoundRect(new RectF(0, 0, diameter, diameter), currentRadius, currentRadius, paint);
        canvas.drawRoundRect(new RectF(width - diameter, height - diameter, width, height), currentRadius, currentRadius, paint);
        // 绘制中间矩形
        canvas.drawRect(new RectF(0, currentRadius, width - diameter, height), paint);
        canvas.drawRect(new RectF(diameter, 0, width, height - currentRadius), paint);
    }

    /**
     * Rounded squares sit at top-right and bottom-left. One rectangle includes the top-left corner
     * and the other the bottom-right corner, which keeps both square.
     */
    private void drawDiagonalRightTopLeftBottom(Canvas canvas, Paint paint, float width, float height) {
        // 绘制右上和左下
        canvas.drawRoundRect(new RectF(width - diameter, 0, width, diameter), currentRadius, currentRadius, paint);
        canvas.drawRoundRect(new RectF(0, height - diameter, diameter, height), currentRadius, currentRadius, paint);
        // 绘制中间矩形
        canvas.drawRect(new RectF(0, 0, width - currentRadius, height - currentRadius), paint);
        canvas.drawRect(new RectF(currentRadius, currentRadius, width, height), paint);

    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Instances with the same four radii write the same key, whatever CornerType produced
        // them.
        byte[] idBytes = buildKeyString().getBytes();
        messageDigest.update(idBytes);

    }

    private String buildKeyString() {
        // Example for TOP_CORNER with a 24-pixel radius:
        // RoundedTransformation(leftTopRadius24leftBottomRadius0rightTopRadius24rightBottomRadius0).
        return "RoundedTransformation(" + "leftTopRadius" + leftTopRadius + "leftBottomRadius" + leftBottomRadius + "rightTopRadius" + rightTopRadius + "rightBottomRadius" + rightBottomRadius + ")";
    }
}
