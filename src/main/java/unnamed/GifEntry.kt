/*
 * Draws a small GIF badge in the bottom-right corner of an ImageView's overlay and holds the
 * per-image state used around it. GifEntry ties one image id, URL and file to a weakly held
 * ImageView and remembers that view's last known size. The companion's two updateGifTips entry
 * points both clear the view's overlay and then optionally add the badge. The ImageView variant
 * waits for the first pre-draw if the view has no size yet, while the GifEntry variant falls back
 * on the cached size instead of waiting.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.talvetra.framework.R
import com.talvetra.wwutil.DisplayUtil
import java.io.File
import java.lang.ref.WeakReference

class GifEntry {
    var gifUrl: String? = null
    /**
     * Together with a live view in viewWrap, a non-empty id is what makes isValid true.
     */
    var gifImageId: String? = null
    var gifFile: File? = null
    /**
     * Starts at 0, the value of DOWNLOAD_NONE; playState likewise starts at PLAY_NONE.
     */
    var downloadState: Int = 0
    var playState: Int = 0

    /**
     * Held weakly, so isValid turns false once the ImageView has been garbage-collected.
     */
    var viewWrap: WeakReference<ImageView>? = null
    /**
     * Cached size, updated only by updateGifTips(GifEntry) when the view reports a positive width
     * and height; stays 0 until then.
     */
    var viewWidth = 0
    var viewHeight = 0

    val isValid: Boolean
        get() = !TextUtils.isEmpty(gifImageId) && viewWrap?.get() != null

    companion object {

        const val DOWNLOAD_NONE = 0
        const val DOWNLOAD_LOADING = 1
        const val DOWNLOAD_SUCCESS = 2
        const val DOWNLOAD_FAILED = 3


        const val PLAY_NONE = 0
        const val PLAY_PLAYING = 1
        const val PLAY_PLAYED = 2

        fun updateGifTips(imageView: ImageView, showGifTips: Boolean) {
            // Waits only when both sides are 0 or less; if either is positive the badge is drawn
            // at once.
            if (imageView.width <= 0 && imageView.height <= 0) {
                // Not laid out yet: wait for the first pre-draw to get the real size
                val viewObserver = imageView.viewTreeObserver
                viewObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Removes the listener before drawing so the badge is placed only once;
                        // returning true lets this frame draw.
                        removeViewTreeObserver(imageView)
                        updateGifTipsTruly(imageView, showGifTips)
                        return true
                    }

                    private fun removeViewTreeObserver(currView: View) {
                        if (viewObserver.isAlive) {
                            viewObserver.removeOnPreDrawListener(this)
                        }
                        val treeObserver = currView.viewTreeObserver
                        // The view's observer can differ from the captured one once the view is
                        // attached, so the listener is removed from both.
                        if (treeObserver.isAlive && treeObserver != viewObserver) {
                            treeObserver.removeOnPreDrawListener(this)
                        }
                    }
                })
            } else {
                updateGifTipsTruly(imageView, showGifTips)
            }
        }

        fun updateGifTips(gifEntry: GifEntry?, showGifTips: Boolean) {
            if (gifEntry != null && gifEntry.viewWrap != null) {
                val imageView = gifEntry.viewWrap!!.get()
                if (imageView != null) {
                    // Example: a 300x200 view with a 40x30 icon gives bounds (260, 170, 300, 200);
                    // with no size yet, the cached values are used.
                    if (imageView.width > 0 && imageView.height > 0) {
                        if (gifEntry.viewWidth != imageView.width) {
                            gifEntry.viewWidth = imageView.width
                        }
                        if (gifEntry.viewHeight != imageView.height) {
                            gifEntry.viewHeight = imageView.height
                        }
                    }
                    val overlay = imageView.overlay
                    if (overlay != null) {
                        // Clearing first keeps repeated calls from stacking badges; it removes
                        // every overlay drawable, not only the badge.
                        overlay.clear()
                        if (showGifTips) {
                            val gifDrawable = DisplayUtil.getDrawable(R.drawable.icon_gif)
                            gifDrawable.setBounds(
                                gifEntry.viewWidth - gifDrawable.intrinsicWidth,
                                gifEntry.viewHeight - gifDrawable.intrinsicHeight, gifEntry.viewWidth, gifEntry.viewHeight
                            )
                            overlay.add(gifDrawable)
                        }
                    }
                }
            }
        }

        private fun updateGifTipsTruly(imageView: ImageView, showGifTips: Boolean) {
            val overlay = imageView.overlay
            if (overlay != null) {
                overlay.clear()
                if (showGifTips) {
                    val gifDrawable = DisplayUtil.getDrawable(R.drawable.icon_gif)
                    gifDrawable.setBounds(
                        imageView.width - gifDrawable.intrinsicWidth,
                        imageView.height - gifDrawable.intrinsicHeight,
                        imageView.width,
                        imageView.height
                    )
                    overlay.add(gifDrawable)
                }
            }
        }
    }
}
