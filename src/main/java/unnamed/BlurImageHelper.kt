/*
 * Blurs a bitmap with BlurTool, either synchronously or on a background coroutine, after checking
 * the input with BitmapHelper.isBitmapUsable and logging the elapsed time. blurBitmap returns null
 * for unusable input or for any throwable. startAsync launches in GlobalScope on the default
 * dispatcher and reports the result or an exception through callbacks. Both methods default to
 * SCALE and BLUR_RADIUS.
 */
package unnamed

import android.graphics.Bitmap
import com.talvetra.framework.utils.BitmapHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BlurImageHelper {

    val SCALE = 0.25f
    val BLUR_RADIUS = 25

    fun blurBitmap(srcBitmap: Bitmap?, scale: Float = SCALE, radius: Int = BLUR_RADIUS): Bitmap? {
        val startTime = System.currentTimeMillis()
        try {
            // Unusable input returns null without calling BlurTool, and the catch below also
            // yields null, so callers cannot tell the two cases apart.
            if (!BitmapHelper.isBitmapUsable(srcBitmap)) {
                return null
            }

            val result = BlurTool.blur(srcBitmap!!, radius, scale)
            LogUtils.logInfo("rxJava sync use time :" + (System.currentTimeMillis() - startTime))
            return result
        } catch (t: Throwable) {
            LogUtils.logException(t)
        }
        return null
    }

    // Blurs in the background; success and failure callbacks run on the main thread.
    fun startAsync(srcBitmap: Bitmap?, success: (Bitmap) -> Unit, failed: (Exception) -> Unit = {}, scale: Float = SCALE, radius: Int = BLUR_RADIUS) {

        val startTime = System.currentTimeMillis()
        GlobalScope.launch {
            if (BitmapHelper.isBitmapUsable(srcBitmap)) {
                val blurBitmap = try {
                    BlurTool.blur(srcBitmap!!, radius, scale)
                } catch (e: Throwable) {
                    LogUtils.logException(e)
                    withContext(Dispatchers.Main) {
                        // Throwables that are not Exceptions, such as Errors, are wrapped in a
                        // RuntimeException so they fit the callback's parameter type.
                        failed.invoke(e as? Exception ?: RuntimeException(e))
                    }
                    // Leaves the coroutine so that the success path below is skipped after a
                    // failure.
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    LogUtils.logInfo("rxJava use time :" + (System.currentTimeMillis() - startTime))
                    // A result that BitmapHelper rejects goes to failed as a NullPointerException
                    // instead of to success.
                    if (!BitmapHelper.isBitmapUsable(blurBitmap)) {
                        failed(NullPointerException("blur bitmap failed"))
                    } else {
                        success.invoke(blurBitmap!!)
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    failed.invoke(NullPointerException("src bitmap is not valid"))
                }
            }
        }
    }

}
