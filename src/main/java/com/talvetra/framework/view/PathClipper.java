/*
 * Confines a caller's drawing to a path. setClipPath stores the path and, for a non-zero size,
 * also renders it anti-aliased into an alpha-only bitmap. drawClipped runs the caller's callback
 * between a canvas save and restore. It applies the path clip only when RoundRectUtils reports
 * that the canvas supports it, and otherwise draws unclipped.
 */
package com.talvetra.framework.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvetra.momo.android.view.RoundRectUtils;

public final class PathClipper
{
    @Nullable
    private Path clipPath;
    @Nullable
    private Bitmap clipBitmap;
    @NonNull
    private final Paint paint;

    public PathClipper()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setClipPath(int width, int height, @NonNull Path path)
    {
        this.clipPath = path;

        // With zero width or height the path is still stored, but no bitmap is made, because
        // Bitmap.createBitmap rejects zero sizes. Any earlier bitmap stays in place.
        if (width == 0 || height == 0)
        {
            return;
        }

        this.clipBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(clipBitmap);
        canvas.drawPath(path, paint);
    }

    public void drawClipped(@NonNull Canvas canvas, @Nullable DrawCallback dr)
    {
        // Save and the matching restore limit the clip to this call, so later drawing on the same
        // canvas is not clipped.
        canvas.save();

        if(RoundRectUtils.supportsRoundRect(canvas)){
            // A null or empty path leaves the drawing unclipped.
            if (clipPath != null && !clipPath.isEmpty())
            {
                canvas.clipPath(clipPath);
            }
        }

        if (dr != null)
        {
            dr.onDraw(canvas);
        }

        canvas.restore();
    }

    public interface DrawCallback
    {
        void onDraw(Canvas canvas);
    }
}
