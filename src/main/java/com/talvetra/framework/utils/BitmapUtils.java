package com.talvetra.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding, scaling, rotating and saving bitmaps.
 */
public class BitmapUtils {

    /** Largest side of a share thumbnail. */
    private static final int THUMB_SIZE = 150;

    /** The power-of-two sample size that keeps the decoded image at least maxWidth x maxHeight. */
    static int calculateInSampleSize(int width, int height, int maxWidth, int maxHeight) {
        int inSampleSize = 1;
        if (maxWidth <= 0 || maxHeight <= 0) {
            return inSampleSize;
        }
        while (width / (inSampleSize * 2) >= maxWidth && height / (inSampleSize * 2) >= maxHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** Decodes the file at a sample size that keeps it at least maxWidth x maxHeight, then fits it inside. */
    public static Bitmap decodeSampledBitmapFromFile(File file, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + file);
        }
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("can't decode " + file);
        }
        return scaleBitmap(bitmap, maxWidth, maxHeight);
    }

    /** Scales the bitmap down, keeping its aspect, to fit inside maxWidth x maxHeight; a smaller one stays. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        float ratio = Math.min(maxWidth / (float) width, maxHeight / (float) height);
        int w = Math.max(1, Math.round(width * ratio));
        int h = Math.max(1, Math.round(height * ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** The bitmap at exactly width x height. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Rotates the bitmap by degrees and scales it to width x height (width and height before rotation). */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postScale(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        if (degrees % 360 != 0) {
            matrix.postRotate(degrees);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap as JPEG bytes at quality 85. */
    public static byte[] compressToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /** Writes the bitmap to the path (JPEG, or PNG for a .png path), making its directory; true on success. */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            writeBitmap(bitmap, format, quality, new File(path));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void writeBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("can't make " + parent);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("can't encode " + file);
            }
            out.flush();
        } finally {
            out.close();
        }
    }

    /** Decodes the image to fit maxWidth x maxHeight and writes it to destinationPath in the format and quality. */
    public static File compressImage(File imageFile, int maxWidth, int maxHeight, Bitmap.CompressFormat format,
                                     int quality, String destinationPath) throws IOException {
        Bitmap bitmap = decodeSampledBitmapFromFile(imageFile, maxWidth, maxHeight);
        File dest = new File(destinationPath);
        writeBitmap(bitmap, format, quality, dest);
        return dest;
    }

    /** A small JPEG copy of the image for a share thumbnail, next to it; null when it can't be made. */
    public static File compressFile(File imageFile) {
        try {
            File dest = new File(imageFile.getParentFile(), "thumb_" + imageFile.getName() + ".jpg");
            return compressImage(imageFile, THUMB_SIZE, THUMB_SIZE, Bitmap.CompressFormat.JPEG, 80,
                    dest.getAbsolutePath());
        } catch (IOException e) {
            return null;
        }
    }
}
