/*
 * Crops a window of about 3:4 width to height around a cut rectangle. For 90 and 270 degrees the
 * window is about 4:3 in the rotated bitmap. The rectangle is given in the image file's own pixel
 * coordinates. The file is read only for its stored width, which together with the sample size
 * maps the rectangle onto the decoded bitmap. cropBitmap rotates the bitmap, sizes the window from
 * the rectangle's longer side, centers it on the rectangle clamped to the bitmap, and crops with
 * the opposite rotation so the result is back in the input's orientation.
 */
package com.talvetra.wwutil.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class LocalCutTransform extends BitmapTransformation {
    private Rect cutRect;
    private int rotation;
    private String filePath;
    /**
     * Stays 1 when 0 is passed, so the scale division in cropBitmap never divides by zero.
     */
    private int sampleSize = 1;

    public LocalCutTransform(Rect cutRect, String filePath, int sampleSize, int rotation) {
        this.cutRect = cutRect;
        this.filePath = filePath;
        this.rotation = rotation;
        if (sampleSize != 0) {
            this.sampleSize = sampleSize;
        }
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap inputBitmap, int outputWidth, int outputHeight) {
        // Glide's output size is ignored; the result size comes from the window cropBitmap
        // computes.
        return cropBitmap(pool, inputBitmap, cutRect);
    }


    private Bitmap cropBitmap(BitmapPool pool, Bitmap inputBitmap, Rect rect) {
        if (inputBitmap == null || inputBitmap.isRecycled()) return null;
        Bitmap rotateBitmap;
        // The window is chosen in rotated coordinates, and the final createBitmap turns the crop
        // back by -rotation.
        if (rotation != 0) {
            rotateBitmap = rotateBitmap(inputBitmap, rotation);
        } else {
            rotateBitmap = inputBitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds fills outWidth without decoding any pixels.
        BitmapFactory.decodeFile(filePath, options);
        int originalWidth = options.outWidth;
        // Example: file width 4000, sampleSize 2 and a 1000-pixel bitmap give 4000/2/1000 = 2, so
        // a cut rect left of 800 maps to 400.
        float scale = originalWidth * 1.0f / sampleSize / rotateBitmap.getWidth();
        Rect scaledCutRect = new Rect((int) (rect.left / scale), (int) (rect.top / scale), (int) (rect.right / scale), (int) (rect.bottom / scale));
        int rectDiameter = Math.max(scaledCutRect.width(), scaledCutRect.height());
        int desWidth;
        int desHeight;
        int absOffset;
        if (rotation == 0 || rotation == 180 || rotation == -180) {
            // The window is 2.5 times and 3.33 times the longer side of the cut rect, each capped
            // at the bitmap size. The sign of absOffset shows which side is too long for 3:4, and
            // that side is recomputed to restore the 3:4 ratio.
            desWidth = Math.min((int) (rectDiameter * 2.5f), rotateBitmap.getWidth());
            desHeight = Math.min((int) (rectDiameter * 3.3333333f), rotateBitmap.getHeight());
            // Example: a 200-pixel diameter on a 1000x1000 bitmap gives 500x666; absOffset is 2000
            // - 1998 = 2, so desWidth becomes 666*3/4 = 499.
            absOffset = desWidth * 4 - desHeight * 3;
            if (absOffset < 0) {
                desHeight = desWidth * 4 / 3;
            } else if (absOffset > 0) {
                desWidth = desHeight * 3 / 4;
            }
        } else {
            // For 90 and 270 degrees, the two multipliers swap, and each cap stays on the rotated
            // bitmap's matching dimension.
            desWidth = Math.min((int) (rectDiameter * 3.3333333f), rotateBitmap.getWidth());
            desHeight = Math.min((int) (rectDiameter * 2.5f), rotateBitmap.getHeight());
            absOffset = desHeight * 4 - desWidth * 3;
            if (absOffset < 0) {
                desWidth = desHeight * 4 / 3;
            } else if (absOffset > 0) {
                desHeight = desWidth * 3 / 4;
            }
        }

        int widthStart = 0;
        int heightStart = 0;
        // Center the window on the rect, clamped inside the bitmap. Example: centerX 900, desWidth
        // 450 and width 1000 give widthStart 550. A window as wide as the bitmap starts at 0.
        if (desWidth != rotateBitmap.getWidth()) {
            int centerX = scaledCutRect.left + scaledCutRect.width() / 2;
            if (centerX + desWidth / 2 > rotateBitmap.getWidth()) {
                widthStart = rotateBitmap.getWidth() - desWidth;
            } else {
                widthStart = Math.max(0, centerX - desWidth / 2);
                if (widthStart < 0) widthStart = 0;
            }
        }

        if (desHeight != rotateBitmap.getHeight()) {
            int centerY = scaledCutRect.top + scaledCutRect.height() / 2;
            if (centerY + desHeight / 2 > rotateBitmap.getHeight()) {
                heightStart = rotateBitmap.getHeight() - desHeight;
            } else {
                heightStart = Math.max(0, centerY - desHeight / 2);
                if (heightStart < 0) heightStart = 0;
            }
        }
        Matrix m = new Matrix();
        m.setRotate(-rotation);
        // The -rotation matrix undoes the earlier rotation on just the cropped window.
        Bitmap bitmap = Bitmap.createBitmap(rotateBitmap, widthStart, heightStart, desWidth, desHeight, m, false);
        return bitmap;
    }


    /**
     * Rotates the whole bitmap into a new bitmap; createBitmap sizes the result to the rotated
     * bounds, so 90 and 270 degrees swap width and height.
     */
    private Bitmap rotateBitmap(Bitmap inputBitmap, float rotateDegree) {
        if (inputBitmap == null || inputBitmap.isRecycled()) return null;
        int w = inputBitmap.getWidth();
        int h = inputBitmap.getHeight();
        Matrix m = new Matrix();
        m.setRotate(rotateDegree);
        return Bitmap.createBitmap(inputBitmap, 0, 0, w, h, m, false);
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key holds cutRect, rotation and sampleSize, so instances differing in any of them
        // use separate cache entries.
        messageDigest.update(("GlideLocalCutTransform" + "cut" + (cutRect != null ? cutRect.flattenToString() : "") + "r" + rotation + "s" + sampleSize).getBytes());
    }
}
