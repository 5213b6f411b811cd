/*
 * Binds the first image of a feed entry into a detail header at full screen width, scaling the
 * height by the aspect ratio. When the guid carries positive dimensions, the view is sized before
 * loading. Otherwise the size comes from the loaded drawable's intrinsic size in a load callback.
 * A partial rebind carrying a Bundle payload skips the image unless its FEED_IMAGES flag is true.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import com.talvetra.business_feed.R
import com.talvetra.business_feed.view.FeedDetailImageView
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.feed.DbGuidBean

class FeedDetailHeaderImageModel<VH : BaseFeedModel.BaseFeedHolder>(data: DbFeedBean, var gifManager: FeedGifManager?) :
    BaseFeedModel<VH>(data) {
    /**
     * Both values are read once when the model is built and are in pixels.
     */
    private val screenWidth = DisplayUtil.getScreenWidth()
    private val maxHeight = DisplayUtil.dpToPx(665f)

    override fun getLayoutRes(): Int {
        return R.layout.item_feed_detail_image
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<VH> {
        // bindData returns early for any holder that is not an ImageHolder.
        return CementAdapter.IViewHolderCreator { ImageHolder(it) as VH }
    }

    override fun bindData(holder: VH, payloads: List<Any>?) {
        super.bindData(holder, payloads)
        if (holder !is ImageHolder) return

        // Without a Bundle payload the image is always refreshed; with one, only when its flag is set
        val update = payloads?.let {
            // An empty list or a first element that is not a Bundle also falls through to true,
            // and payloads after the first are ignored.
            payloads.firstOrNull() as? Bundle
        }?.getBoolean(FEED_IMAGES, false) ?: true

        if (update) {
            // Missing or empty guids give a null guid, which updateImage treats as unknown size (0
            // by 0) and so takes the callback path.
            val guid = mData?.guids?.getOrNull(0)
            updateImage(guid, holder.contentImage)
        }
    }

    // Sizes the view to the screen width, keeping the aspect ratio, with the height capped at maxHeight
    private fun updateImage(guid: DbGuidBean?, imageView: FeedDetailImageView) {
        val w: Int = guid?.width ?: 0
        val h: Int = guid?.height ?: 0

        if (w <= 0 || h <= 0) {
            imageView.setData(guid, gifManager, object : LoadListener {
                override fun onResourceReady(drawable: Drawable?) {
                    drawable ?: return

                    var w = drawable.intrinsicWidth
                    var h = drawable.intrinsicHeight

                    if (w > 0 && h > 0) {
                        // Example: a 540x720 drawable on a 1080-pixel screen gives 720*1080/540 =
                        // 1440, then lowered to maxHeight if that is smaller.
                        h = ((h * screenWidth).toFloat() / w).toInt().coerceAtMost(maxHeight)
                        w = screenWidth
                        imageView.setInitSize(w, h)
                    }
                }

                // A failed or cleared load leaves the view's size unchanged.
                override fun onLoadFailed(drawable: Drawable?) {
                }

                override fun onLoadCleared(drawable: Drawable?) {
                }
            })
        } else {
            val width = screenWidth
            // Example: a 800x600 guid on a 1080-pixel screen gives 600*1080/800 = 810.
            var height = ((h * width).toFloat() / w).toInt()
            height = height.coerceAtMost(maxHeight)
            imageView.setInitSize(width, height)
            // The size is already applied at this point, so no load listener is passed.
            imageView.setData(guid, gifManager)
        }

    }

    class ImageHolder(view: View) : BaseFeedModel.BaseFeedHolder(view) {
        /**
         * Looked up once when the holder is created and reused on every bind.
         */
        var contentImage = DisplayUtil.findView<FeedDetailImageView>(itemView, R.id.feedContentImage)
    }
}
