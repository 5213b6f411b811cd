/*
 * Turns text into a barcode BitMatrix through ZXing and renders that matrix as an ARGB_8888 Bitmap
 * with one pixel per cell. encodeMatrix picks the writer, and encodeBitmap pairs it with one of
 * three renderers chosen by a STYLE_ constant. The renderers share the same row-major pixel loop.
 * The padded renderer first measures a margin from the matrix rows, then hands its pixel array to
 * padMatrix to build a larger frame around it. No state is kept between calls, so one instance can
 * serve any number of encodes.
 */
package com.talvetra.qrcodescanner;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Encodes text into a BitMatrix and renders it as a Bitmap, one pixel per matrix cell. QR codes go
 * through QRCodeWriter, other formats through MultiFormatWriter.
 */
public class QrBitmapEncoder {


    /**
     * Style codes read only by encodeBitmap; any value other than STYLE_TRANSPARENT or
     * STYLE_TRIMMED renders like STYLE_DEFAULT.
     */
    public static final int STYLE_DEFAULT = 0;


    public static final int STYLE_TRANSPARENT = 1;


    public static final int STYLE_TRIMMED = 2;


    private static final int COLOR_WHITE = 0xFFFFFFFF;

    private static final int COLOR_BLACK = 0xFF000000;

    /**
     * Fully transparent ARGB, equal to 0, which is also what every unassigned cell of a new int
     * array holds.
     */
    private static final int COLOR_TRANSPARENT = 0x00000000;


    public Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major layout: cell (x, y) lands at index y * width + x, which is what setPixels
        // expects with a stride equal to width.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? COLOR_BLACK : COLOR_WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public Bitmap toTransparentBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Only the background differs from toBitmap, so set cells stay black over whatever
                // the bitmap is drawn on.
                pixels[offset + x] = matrix.get(x, y) ? COLOR_BLACK : COLOR_TRANSPARENT;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public Bitmap toTrimmedBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        // minMargin starts at width so any real run found below replaces it; if no row yields a
        // nonzero run, the padding ends up as wide as the whole matrix.
        int minMargin = width;
        int tryMargin = 0;
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            // Each row starts as if preceded by a set cell, so a row that opens with unset cells
            // counts its first change at x = 0.
            boolean lastColor = true;
            boolean lock = false;
            int marginCount = 0;
            int colorChangeCount = 0;
            for (int x = 0; x < width; x++) {
                boolean color = matrix.get(x, y);
                if (lastColor != color) {
                    colorChangeCount++;
                    // The first row whose first change sits at x > 0 fixes tryMargin; later rows
                    // lock only when their first change lands on that same column.
                    if (colorChangeCount == 1) {
                        if (tryMargin <= 0) {
                            tryMargin = x;
                        }
                        if (tryMargin == x) {
                            lock = true;
                        }
                    }
                    lastColor = color;
                }
                // While locked, cells up to the row's second change are counted, measuring the run
                // that begins at tryMargin.
                if (colorChangeCount == 1 && lock) {
                    ++marginCount;
                }
                pixels[offset + x] = color ? COLOR_BLACK : COLOR_WHITE;
            }
            if (marginCount != 0 && marginCount < minMargin) {
                minMargin = marginCount;
            }
        }
        int giveUpMargin = minMargin;
        // tryMargin is shifted by two margins to act as a column and row bound in the padded
        // frame; for a 10 x 10 matrix with margin 2 and tryMargin 3, the result is 14 x 14 and
        // tryMargin becomes 7.
        tryMargin = tryMargin + giveUpMargin + giveUpMargin;
        int wantWidth = width + giveUpMargin + giveUpMargin;
        int wantHeight = height + giveUpMargin + giveUpMargin;
        pixels = padMatrix(width, height, pixels, giveUpMargin, tryMargin);
        Bitmap bitmap = Bitmap.createBitmap(wantWidth, wantHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, wantWidth, 0, 0, wantWidth, wantHeight);
        return bitmap;
    }

    /**
     * Copies src into the centre of a frame widened by margin on every side. Which border cells
     * are set white depends on the band the row falls in, and every cell left unassigned stays 0,
     * which is fully transparent.
     */
    private int[] padMatrix(int width, int height, int[] src, int margin, int tryMargin) {
        int wantWidth = width + margin + margin;
        int wantHeight = height + margin + margin;
        int[] dst = new int[wantWidth * wantHeight];
        for (int j = 0; j < wantHeight; j++) {
            int offset = j * wantWidth;
            for (int i = 0; i < wantWidth; i++) {
                int x = i - margin;
                int y = j - margin;
                // Top band: only columns within tryMargin of either edge are whitened.
                if (j < margin) {
                    if (i < tryMargin || i >= wantWidth - tryMargin) {
                        dst[offset + i] = COLOR_WHITE;
                    }
                } else if (j < tryMargin) {
                    if (i < margin || i >= wantWidth - margin) {
                        dst[offset + i] = COLOR_WHITE;
                    } else if (y >= 0 && y < height && x >= 0 && x < width) {
                        dst[offset + i] = src[y * width + x];
                    }
                } else if (j >= wantHeight - margin) {
                    if (i < tryMargin) {
                        dst[offset + i] = COLOR_WHITE;
                    }
                } else if (j >= wantHeight - tryMargin) {
                    if (i < margin) {
                        dst[offset + i] = COLOR_WHITE;
                    } else if (y >= 0 && y < height && x >= 0 && x < width) {
                        dst[offset + i] = src[y * width + x];
                    }
                } else {
                    if (y >= 0 && y < height && x >= 0 && x < width) {
                        dst[offset + i] = src[y * width + x];
                    }
                }
            }
        }

        return dst;
    }


    public BitMatrix encodeMatrix(
            String text, BarcodeFormat format, int width, int height) throws WriterException {
        try {
            if (format == BarcodeFormat.QR_CODE) {
                return new QRCodeWriter().encode(text, format, width, height);
            }
            return new MultiFormatWriter().encode(text, format, width, height);
        } catch (WriterException we) {
            throw we;
        } catch (Exception e) {
            throw new WriterException(e);
        }
    }


    public BitMatrix encodeMatrix(String text, BarcodeFormat format,
                                  int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {

        try {
            if (format == BarcodeFormat.QR_CODE) {
                return new QRCodeWriter().encode(text, format, width, height, hints);
            }
            return new MultiFormatWriter().encode(text, format, width, height, hints);
        } catch (WriterException we) {
            throw we;
        } catch (Exception e) {
            throw new WriterException(e);
        }
    }


    public Bitmap encodeBitmap(String text, BarcodeFormat format, int style, int width, int height) throws WriterException {
        // The style only picks the renderer; width and height go to the writer, so with
        // STYLE_TRIMMED the bitmap is wider and taller than the matrix by twice the measured
        // margin.
        switch (style) {
            case STYLE_TRANSPARENT:
                return toTransparentBitmap(encodeMatrix(text, format, width, height));
            case STYLE_TRIMMED:
                return toTrimmedBitmap(encodeMatrix(text, format, width, height));
            default:
                return toBitmap(encodeMatrix(text, format, width, height));
        }

    }


    public Bitmap encodeBitmap(String text, BarcodeFormat format, int style,
                               int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        switch (style) {
            case STYLE_TRANSPARENT:
                return toTransparentBitmap(encodeMatrix(text, format, width, height, hints));
            case STYLE_TRIMMED:
                return toTrimmedBitmap(encodeMatrix(text, format, width, height, hints));
            default:
                return toBitmap(encodeMatrix(text, format, width, height, hints));
        }
    }


}
