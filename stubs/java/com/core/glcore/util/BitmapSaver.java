package com.core.glcore.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the glcore media SDK, which no registry serves: reads bitmaps from files and writes them (JPEG, or PNG for a .png path).
 */
public class BitmapSaver {
    public static Bitmap decode(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static Bitmap loadBitmap(String path) {
        return decode(path);
    }

    /**
     * Returns false when the bitmap is missing or the file can't be written.
     */
    public static boolean save(String path, Bitmap bitmap) {
        if (bitmap == null || path == null) {
            return false;
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 95, out);
        } catch (IOException e) {
            return false;
        }
    }
}
