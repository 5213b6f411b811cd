/*
 * A Glide bitmap transformation that cuts the centred square out of the source and paints it
 * through a circular shader, so only the pixels inside the circle are drawn onto the output. The
 * requested output width and height are not used; the result's side is the shorter side of the
 * source, and a null source yields null.
 */
package com.talvetra.wwutil.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleCropTransform extends BitmapTransformation {

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }

    private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 400 by 300 source, size is 300, x is 50 and y is 0, so 50 columns are dropped from
        // each side.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap bmp = Bitmap.createBitmap(source, x, y, size, size);
        // The output is a size-by-size square, and the circle fills it.
        Bitmap result = pool.get(size, size, source.getConfig());
        // A new bitmap of the same size and config is created when the pool has none to reuse.
        if (result == null) {
            result = Bitmap.createBitmap(size, size, source.getConfig());
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader (bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        float r = size / 2;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update("GlideRoundTransform".getBytes());
    }
}
