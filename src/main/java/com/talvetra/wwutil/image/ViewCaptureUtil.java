package com.talvetra.wwutil.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewCaptureUtil {

    /** The view drawn on a width x height bitmap filled with the background colour first. */
    public static Bitmap captureView(View view, int width, int height, int backgroundColor) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        view.draw(canvas);
        return bitmap;
    }
}
