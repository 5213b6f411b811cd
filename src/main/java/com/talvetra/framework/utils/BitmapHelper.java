/*
 * Image helpers: a video file to a center-cropped thumbnail, a drawable watermark stamped into a
 * thumbnail's bottom-right corner, file decoding at a power-of-two sample size, bitmaps to PNG or
 * raw pixel bytes, and a center crop of an NV21 camera frame into a rotated bitmap. The methods
 * are static and independent, and they share only the constant ratios that addWatermark reads.
 * Both PNG helpers recycle the bitmap they encode, so callers must not use that bitmap afterwards.
 */
package com.talvetra.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Log;

import com.talvetra.framework.R;
import com.talvetra.wwutil.DisplayUtil;
import com.dorviria.scan.config.MRegisterScanConfig;
import com.dorviria.scan.utils.DataUtils;
import com.dorviria.scan.utils.RotateUtils;

import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

public class BitmapHelper {
	// 视频封面水印在缩略图中的位置
	public static final float watermarkRightMarginRatio = 0.048F;
	public static final float watermarkBottomMarginRatio = 0.038F;
	public static final float watermarkWidthRatio = 0.241F;
	public static final float watermarkOffsetRatio = 0.047F;
	// 视频封面水印开关
	public static final boolean watermarkEnabled = true;

	/**
	 * Takes a frame of the video at the given thumbnail kind, then scales and center-crops it to
	 * width x height; OPTIONS_RECYCLE_INPUT lets the intermediate frame be recycled.
	 */
	public static Bitmap extractVideoThumbnail(String path, int width,
			int height, int kind) {
		Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(path, kind);

		return ThumbnailUtils.extractThumbnail(videoThumbnail, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * Returns the thumbnail with the watermark drawn on it, or null if the watermark drawable
	 * cannot be decoded. A null or recycled input is replaced by a blank ARGB_8888 bitmap of the
	 * expected size. When no scaling happens, the given bitmap itself is drawn on, and Canvas
	 * requires it to be mutable.
	 */
	public static Bitmap addWatermark(Bitmap videoThumbnail, int expectWidth,
			int expectHeight) {
		if (videoThumbnail == null || videoThumbnail.isRecycled()) {
			videoThumbnail = Bitmap.createBitmap(expectWidth, expectHeight,
					Bitmap.Config.ARGB_8888);
		}
		if (watermarkEnabled) {
			Bitmap watermark = BitmapFactory.decodeResource(
					DisplayUtil.getResources(), R.drawable.ic_wowo_watermark);
			if (watermark == null)
				return null;
			int thumbnailWidth = videoThumbnail.getWidth();
			int thumbnailHeight = videoThumbnail.getHeight();
			Rect destRect = new Rect();
			if (thumbnailWidth > expectWidth || thumbnailHeight > expectHeight) {
				videoThumbnail = BitmapUtils.scaleBitmap(videoThumbnail,
						expectWidth, expectHeight);

				thumbnailWidth = videoThumbnail.getWidth();
				thumbnailHeight = videoThumbnail.getHeight();
			}
			int watermarkRight = thumbnailWidth
					- (int) (thumbnailWidth * watermarkRightMarginRatio);
			int watermarkBottom = thumbnailHeight
					- (int) (thumbnailHeight * watermarkBottomMarginRatio);
			int watermarkWidth = (int) (thumbnailWidth * watermarkWidthRatio);
			// Height keeps the watermark's aspect ratio, and multiplying before dividing avoids
			// losing precision: width 96 with a 200x80 drawable gives 96*80/200 = 38.
			int watermarkHeight = watermarkWidth * watermark.getHeight()
					/ watermark.getWidth();
			int watermarkLeft = watermarkRight - watermarkWidth;
			int watermarkTop = watermarkBottom - watermarkHeight;
			destRect.set(watermarkLeft, watermarkTop, watermarkRight,
					watermarkBottom);
			Canvas canvas = new Canvas(videoThumbnail);
			canvas.drawBitmap(watermark, null, destRect, null);
			canvas.setBitmap(null);
		}

		return videoThumbnail;
	}

	/**
	 * Decodes in two passes: a bounds-only decode fills outWidth and outHeight, which pick the
	 * sample size, and then the pixels are decoded. Each OutOfMemoryError doubles inSampleSize and
	 * tries again. Returns null for an empty path or a file that cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmap(String imagePath, int reqWidth,
			int reqHeight) {

		if (TextUtils.isEmpty(imagePath))
			return null;

		Bitmap bmp = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		boolean retry = true;
		while (retry) {
			try {
				bmp = BitmapFactory.decodeFile(imagePath, options);
				retry = false;
			} catch (OutOfMemoryError e) {
				Log.w("forTest", "BitmapLoadUtils decode OutOfMemoryError");
				options.inSampleSize *= 2;
			}
		}
		return bmp;
	}

	/**
	 * Returns the largest power of two that keeps half the image above the request on both sides.
	 * For 4000x3000 and a 1000x750 request, the halves are 2000x1500 and both exceed at 1, giving
	 * 2. At 2, 2000/2=1000 is not above 1000, so 2 is returned. A non-positive request gives 1.
	 */
	private static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (reqWidth > 0 && reqHeight > 0
				&& (height > reqHeight || width > reqWidth)) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2
			// and keeps both height and width larger than the requested
			// height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}

		}

		return inSampleSize;
	}

    /**
     * Decodes the file at full size and encodes it as PNG, which is lossless, so the quality
     * argument has no effect. Returns null when the file cannot be decoded.
     */
    public static byte[] fileToPngBytes(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        bitmap.recycle();

        return bytes;
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        bitmap.recycle();

        return bytes;
    }

    /**
     * Copies the pixels as stored, in the bitmap's own config and row stride, so the length is
     * rowBytes times height. The bitmap is not recycled here.
     */
    public static byte[] bitmapToRawBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int size = bitmap.getRowBytes() * bitmap.getHeight();
        ByteBuffer buf = ByteBuffer.allocate(size);
        bitmap.copyPixelsToBuffer(buf);
        if (buf == null) {
            return null;
        }
        return buf.array();
    }

    /**
     * Treats data as an NV21 frame of config.width x config.height and JPEG-encodes a region
     * centered on the frame center. It decodes that region with config's sample size and pixel
     * config, then rotates it by minus rotateDegree for the front camera, otherwise by
     * restoreDegree. Returns null for empty data or a null config.
     */
    public static Bitmap cropYuvToBitmap(MRegisterScanConfig config,
                                         float[] rect,
                                         byte[] data) {
        if (data == null || data.length <= 0 || config == null) {
            return null;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, config.width, config.height, null);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        //image part to draw
        int w = config.width / 2, h = config.height / 2, l, t, r, b;
        if (rect == null || rect.length != 4) {
            w = config.width / 2;
            h = config.height / 2;
        } else {
            w = (int) (rect[3] - rect[1]);
            h = (int) (rect[2] - rect[0]);
        }
        // Edges are clamped to the frame. For a 1280x720 frame and rect {100, 200, 300, 500},
        // w=300 and h=200, giving l=340, t=160, r=940 and b=560, a 600x400 region.
        l = (config.width / 2 - w >= 0) ? (config.width / 2 - w) : 0;
        t = (config.height / 2 - h >= 0) ? (config.height / 2 - h) : 0;
        r = (config.width / 2 + w >= config.width) ? config.width : (w + config.width / 2);
        b = (config.height / 2 + h >= config.height) ? config.height : (config.height / 2 + h);
        yuvImage.compressToJpeg(new Rect(l, t, r, b), 100, bos);

        byte[] result = bos.toByteArray();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = config.bmpScaleSize;
        opt.inPreferredConfig = config.inPreferredConfig;
        SoftReference<Bitmap> bitmap = new SoftReference<>(BitmapFactory.decodeByteArray(result, 0, result.length, opt));
        DataUtils.closeQuietly(bos);

        Bitmap ret = RotateUtils.rotateBitmap(bitmap.get(),
                (config.isFrontCamera ? -config.rotateDegree : config.restoreDegree));

        return ret;
    }

    public static boolean isBitmapUsable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
