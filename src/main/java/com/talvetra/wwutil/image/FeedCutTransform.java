/*
 * Crops a bitmap around a focus point so it matches the target ratio, then scales the crop to the
 * target size. transform fills in any missing target size from Glide's output size and calls
 * cutBitmap. If the focus point is on or outside the bitmap edge, cutBitmap uses Glide's
 * TransformationUtils, chosen by the ImageView scale type. Otherwise the crop keeps the input's
 * full height or full width and slides along the other side to center on the point, clamped to the
 * bitmap.
 */
package com.talvetra.wwutil.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import unnamed.Logger;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class FeedCutTransform extends BitmapTransformation {
    private static final int version = 1;
    /**
     * Changing version changes this string, and so hashCode and the disk cache key, so entries
     * cached under another version number are not matched.
     */
    private static final String cacheId = "com.talvetra.wwutil.image.feedcut" + "." + version;
    private static final byte[] idBytes = cacheId.getBytes(CHARSET);
    /**
     * Shared by all instances; FILTER_BITMAP_FLAG smooths the scaled draw of the crop.
     */
    private static final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG |
            Paint.DITHER_FLAG);
    private String tag = "GlideFeedCutTransform";
    /**
     * Pixel coordinates in the input bitmap; cutBitmap treats 0 or less, or a value at or past the
     * edge, as no focus point.
     */
    private float centerX;
    private String label;
    private float centerY;
    /**
     * A value of 0 or less is replaced on the first transform call, and that value is kept for
     * later calls.
     */
    private int targetWidth;
    private int targetHeight;
    private ImageView.ScaleType scaleType;

    /**
     * @param label        图片
     * @param centerX      中心点x
     * @param centerY      中心点y
     * @param targetWidth  目标宽度
     * @param targetHeight 目标高度
     * @param scaleType    图片显示调整模式
     */
    public FeedCutTransform(String label, float centerX, float centerY, int targetWidth, int targetHeight, ImageView.ScaleType scaleType) {
        this.label = label;
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleType = scaleType;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap inputBitmap, int outputWidth, int outputHeight) {
        if(this.targetWidth <= 0)this.targetWidth = outputWidth;
        if(this.targetHeight <= 0)this.targetHeight = outputHeight;
        Logger.log(tag, "------previewWidth:" + targetWidth + "----previewHeight:" + targetHeight + "-----centerX:" + centerX + "----cenyerY" + centerY + "---" + label);
        return cutBitmap(pool, inputBitmap);
    }

    private Bitmap cutBitmap(BitmapPool pool, Bitmap inputBitmap) {
        // A coordinate at 0 or less, or at or past the width or height, skips the focus crop and
        // uses the scale-type fallback.
        if (centerX <= 0 || centerY <= 0 || centerX >= inputBitmap.getWidth() || centerY >= inputBitmap.getHeight()) {
            switch (scaleType) {
                case CENTER:
                    break;
                case CENTER_CROP:
                    return TransformationUtils.centerCrop(pool, inputBitmap, targetWidth, targetHeight);
                case CENTER_INSIDE:
                    return TransformationUtils.centerInside(pool, inputBitmap, targetWidth, targetHeight);
                case MATRIX:
                    break;
                case FIT_CENTER:
                case FIT_END:
                case FIT_START:
                    return TransformationUtils.fitCenter(pool, inputBitmap, targetWidth, targetHeight);
                case FIT_XY:
                    return TransformationUtils.centerInside(pool, inputBitmap, targetWidth, targetHeight);
            }
            // CENTER, MATRIX and any scale type not listed keep the input as it is.
            return inputBitmap;
        }
        if (inputBitmap.getWidth() == targetWidth && inputBitmap.getHeight() == targetHeight) {
            return inputBitmap;
        }
        float scale = 1f;
        float width;
        float height;
        float startX = 0;
        float startY = 0;
        Bitmap returnBitmap;
        // Example: a 1000x500 input and a 400x200 target both have ratio 2, so the whole input is
        // kept and scale is 400/1000 = 0.4.
        if (targetWidth * 1.0f / targetHeight == inputBitmap.getWidth() * 1.0f / inputBitmap.getHeight()) {//比例相等时，直接缩放
            width = targetWidth;
            height = targetHeight;
            scale = width * 1.0f / inputBitmap.getWidth();
            returnBitmap = inputBitmap;
        } else if (targetWidth * 1.0f / targetHeight < inputBitmap.getWidth() * 1.0f / inputBitmap.getHeight()) { //裁剪
            // The input is wider than the target ratio. Example: a 1000x500 input with a 300x300
            // target keeps a width of 300*500/300 = 500 at scale 300/500 = 0.6.
            width = targetWidth * inputBitmap.getHeight() * 1.0f / targetHeight;
            height = inputBitmap.getHeight();
            scale = targetWidth / width;
            startX = centerX - width / 2f;
            // Continuing the example with centerX 900: startX is 650, but 900 + 250 passes 1000,
            // so startX becomes 1000 - 500 = 500.
            if (startX <= 0) {
                startX = 0;
            } else if (centerX + width / 2f > inputBitmap.getWidth()) {
                startX = inputBitmap.getWidth() - width;
            }
            Logger.log(tag, "--cutX---originalWidth" + inputBitmap.getWidth() + "----originalHeight" + inputBitmap.getHeight() + "-----startX" + startX + "-----width" + width);
            returnBitmap = Bitmap.createBitmap(inputBitmap, (int) startX, 0, (int) width, (int) height);
        } else {
            // The input is taller than the target ratio, so the full width is kept: a 500x1000
            // input with a 300x300 target keeps 500x500 at scale 0.6, and the window is clamped in
            // y.
            height = inputBitmap.getWidth() * 1.0f * targetHeight / targetWidth;
            scale = targetHeight / height;
            startY = centerY - height / 2f;
            if (startY <= 0) {
                startY = 0;
            } else if (centerY + height / 2f > inputBitmap.getHeight()) {
                startY = inputBitmap.getHeight() - height;
            }
            Logger.log(tag, "--cutY---originalWidth" + inputBitmap.getWidth() + "----originalHeight" + inputBitmap.getHeight() + "-----startY" + startY + "-----height" + height);
            returnBitmap = Bitmap.createBitmap(inputBitmap, 0, (int) startY, inputBitmap.getWidth(), (int) height);
        }
        // When scaling is needed, the crop is drawn into a pooled bitmap of target size and then
        // recycled, unless it is the input bitmap itself, as in the equal-ratio case.
        if (scale != 1) {
            Bitmap.Config config = resolveConfig(returnBitmap);
            // The crop side times scale equals the target side, so the scaled crop fills this
            // pooled bitmap exactly.
            Bitmap outputBitmap = pool.get(targetWidth, targetHeight, config);
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            Canvas canvas = new Canvas(outputBitmap);
            canvas.drawBitmap(returnBitmap, m, paint);
            canvas.setBitmap(null);
            if (returnBitmap != inputBitmap && !returnBitmap.isRecycled()) {
                returnBitmap.recycle();
            }
            return outputBitmap;
        }
        // A scale of 1 means the crop already has the target size. Example: a 1000x300 input with
        // a 300x300 target keeps a 300x300 window.
        return returnBitmap;
    }


    private static Bitmap.Config resolveConfig(@NonNull Bitmap bitmap) {
        // getConfig can return null; ARGB_8888 then gives pool.get a concrete config.
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores all fields: any two FeedCutTransform instances are equal, which matches
        // the constant hashCode and the constant disk cache key.
        return o instanceof FeedCutTransform;
    }

    @Override
    public int hashCode() {
        return cacheId.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(idBytes);
    }
}
