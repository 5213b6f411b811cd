/*
 * Prepares photos for upload on the IO dispatcher. Each photo uses its edited path when one is
 * set, otherwise its original path, and its pixel bounds are read without decoding the pixels.
 * Photos flagged to skip compression, and GIFs, keep their file and only get EXIF orientation
 * handling. Other photos whose short side exceeds SHORT_LIMIT_SIZE are downsampled and scaled to
 * that short side. The rest are re-encoded only when EXIF reports a rotation. Re-encoded bitmaps
 * are saved as JPEG at quality 90 to new paths from getImageOutPath.
 */
package com.talvetra.framework.utils.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.text.TextUtils

import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.utils.AppDirs
import com.talvetra.framework.utils.ImageUtil
import com.talvetra.wwutil.DisplayUtil

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import unnamed.IdGenerator

object UploadImageHelper {
    // 短边超过该值时压缩
    const val SHORT_LIMIT_SIZE = 1280


    /**
     * 处理待上传的图片：压缩或修正旋转
     */
    suspend fun processImage(images: List<Photo>): List<Photo> = withContext(Dispatchers.IO) {
        // Missing files and files with unreadable bounds are skipped, so the result can be shorter
        // than the input; the remaining photos keep their order.
        val imageList = arrayListOf<Photo>()
        images.forEach { photo ->
            val path = if (TextUtils.isEmpty(photo.editedPath)) photo.path else photo.editedPath  //编辑过的图片优先
            val imageFile = File(path)
            if (!imageFile.exists()) {
                return@forEach
            }
            val option = BitmapFactory.Options()
            // This is a bounds-only pass that fills outWidth and outHeight; the helpers later
            // reuse this same options object for full decoding.
            option.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, option)
            if (option.outWidth <= 0 || option.outHeight <= 0) {
                return@forEach
            }
            // A size of 0 means the size is unknown, so it is taken from the file length.
            if (photo.size == 0L) {
                photo.size = imageFile.length()
            }
            photo.width = option.outWidth
            photo.height = option.outHeight
            // This branch updates and returns the caller's photo; the other branches return a new
            // Photo that holds only path, width, height and size.
            if (photo.skipCompress || Photo.isGif(photo.mimeType)) {
                imageList.add(fixImageRotate(path, photo))
            } else {
                // For example, 4000x3000 has a short side of 3000, which is above 1280, so it is
                // compressed; 1280x900 is not.
                val minSide = option.outWidth.coerceAtMost(option.outHeight)
                if (minSide > SHORT_LIMIT_SIZE) {
                    imageList.add(compressImage(path, option, SHORT_LIMIT_SIZE, true))
                } else {
                    imageList.add(notCompressImage(path, option))
                }
            }
        }
        imageList
    }


    /**
     * 静图、gif图的反转
     */
    private fun fixImageRotate(path: String, photo: Photo): Photo {
        if (TextUtils.isEmpty(path)) {
            return photo
        }
        val exifInterface = ExifInterface(path)
        val orientation = DisplayUtil.exifOrientationToDegrees(exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
        // When the converted value is -1 and the photo is not a GIF, the EXIF tag is reset to
        // normal, and any write failure is ignored.
        if (orientation == -1 && !Photo.isGif(photo.mimeType)) {
            // 修正旋转角度
            try {
                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL.toString())
                exifInterface.saveAttributes()
            } catch (e: Exception) {
            }
        }
        photo.path = path
        // For quarter turns, the raw-bound width and height are swapped to match the displayed
        // orientation; a 180-degree turn keeps them as they are.
        if (orientation == 90 || orientation == 270) {
            //反转
            val k = photo.width
            photo.width = photo.height
            photo.height = k
        }
        return photo
    }


    /**
     * 短边不超过1280的图片，仅修正旋转
     */
    private fun notCompressImage(path: String, option: BitmapFactory.Options): Photo {
        var outPut: Photo? = null
        val exifInterface = ExifInterface(path)
        var orientation = DisplayUtil.exifOrientationToDegrees(exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
        // A value of -1 is rewritten as normal and treated as 0, so the file is kept as it is; if
        // saving throws, the value stays -1 and the image is re-encoded below.
        if (orientation == -1) {
            try {
                // 修正旋转角度
                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL.toString())
                exifInterface.saveAttributes()
                orientation = 0
            } catch (e: Exception) {
            }
        }
        if (orientation == 0) {
            //无需旋转
            outPut = Photo()
            outPut.path = path
            outPut.width = option.outWidth
            outPut.height = option.outHeight
        } else {
            // This does a full decode at the original size, then zoomBitmap applies only the
            // rotation.
            option.inJustDecodeBounds = false
            val bitmap: Bitmap = BitmapFactory.decodeFile(path, option)
            val out: Bitmap = ImageUtil.zoomBitmap(bitmap, bitmap.width, bitmap.height, orientation)
            val outPath = getImageOutPath()
            ImageUtil.saveBitmap(out, outPath, 90)
            // The result reads the output bitmap's size before it is recycled.
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
            outPut = Photo()
            outPut.path = outPath
            outPut.width = out.width
            outPut.height = out.height
            outPut.size = File(outPath).length()
            if (!out.isRecycled) {
                out.recycle()
            }
        }
        // The size is read from whichever file the result points to.
        outPut.size = File(outPut.path).length()
        return outPut
    }


    /**
     * 按短边或长边缩放到maxLength
     */
    private fun compressImage(path: String, options: BitmapFactory.Options, maxLength: Int, byMinLength: Boolean): Photo {
        // A limit that is not positive yields an empty Photo without reading the file.
        if (maxLength <= 0) {
            return Photo()
        }
        var height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // inSampleSize doubles while both halves divided by it still exceed maxLength. For
        // 4000x3000 at 1280, the halves are 2000 and 1500, so it becomes 2; then 1000 and 750 stop
        // the loop, and the decode is about 2000x1500.
        if (height > maxLength && width > maxLength) {
            val halfHeight = height / 2
            val halfWidth = width / 2

            while (halfHeight / inSampleSize > maxLength && halfWidth / inSampleSize > maxLength) {
                inSampleSize *= 2
            }
        }
        options.inSampleSize = inSampleSize
        options.inJustDecodeBounds = false
        val bitmap: Bitmap = BitmapFactory.decodeFile(path, options)

        // height is reused to hold the reference side: the shorter side when byMinLength is true,
        // otherwise the longer side.
        height = if (byMinLength) {
            bitmap.width.coerceAtMost(bitmap.height)
        } else {
            bitmap.width.coerceAtLeast(bitmap.height)
        }
        // Continuing the example, 1500/1280 = 1.171875, so the output is 1706x1280 after
        // truncation.
        val scale = height / maxLength.toFloat()
        val outWidth = (bitmap.width / scale).toInt()
        val outHeight = (bitmap.height / scale).toInt()
        val exifInterface = ExifInterface(path)
        var orientation = DisplayUtil.exifOrientationToDegrees(exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
        if (orientation == -1) {
            try {
                // 修正旋转角度
                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL.toString())
                exifInterface.saveAttributes()
                orientation = 0
            } catch (e: Exception) {
            }
        }
        // zoomBitmap scales to the target size and applies the EXIF rotation in one step.
        val out: Bitmap = ImageUtil.zoomBitmap(bitmap, outWidth, outHeight, orientation)
        val outPath = getImageOutPath()
        ImageUtil.saveBitmap(out, outPath, 90)
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
        val outPut = Photo()
        outPut.path = outPath
        outPut.width = out.width
        outPut.height = out.height
        outPut.size = File(outPath).length()
        if (!out.isRecycled) {
            out.recycle()
        }
        return outPut
    }


    /**
     * This returns an empty string when the image directory or its path is absent; otherwise it
     * returns a unique .jpg name built from IdGenerator.
     */
    fun getImageOutPath(): String {
        val dir = AppDirs.imageDir()
        val path = dir?.absolutePath
        return if (TextUtils.isEmpty(path)) "" else path + File.separator + IdGenerator.nextId() + ".jpg"
    }

}
