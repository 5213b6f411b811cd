/*
 * Shows one image of a feed detail page at the full screen width. bindData filters the payloads,
 * then updateImage sizes the view. It uses the dimensions stored on the image data or, when those
 * are missing, the loaded bitmap through a load callback. In both cases the height follows the
 * aspect ratio and is limited through ImageSizeUtils.limitHeight against a fixed pixel maximum.
 * The gif manager is handed to the image view together with the data.
 */
package unnamed

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import com.talvetra.business_feed.R
import com.talvetra.business_feed.view.FeedDetailImageView
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.feed.DbGuidBean

class FeedDetailImageModel(
    var mData: DbGuidBean?,
    var dbFeedBean: DbFeedBean,
    var gifManager: FeedGifManager?
) :
    CementModel<FeedDetailImageModel.DetailImageHolder>() {
    override fun getLayoutRes(): Int {
        return R.layout.item_feed_detail_image_item
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<DetailImageHolder> {
        return CementAdapter.IViewHolderCreator<DetailImageHolder> { DetailImageHolder(it) }
    }

    override fun bindData(holder: DetailImageHolder) {
        // A null payload list counts as a full refresh, so the image is always reloaded on a plain
        // bind.
        bindData(holder, null)
    }

    override fun bindData(holder: DetailImageHolder, payloads: List<Any>?) {
        // Only one item is picked from the payload list. A null list leaves model null, which is
        // not a Bundle, so the image is updated.
        var model = payloads?.let { ListUtils.pickItem(it) }
        // A Bundle payload refreshes the image only when it carries the image flag
        if (model !is Bundle || model.getBoolean(FeedConstants.FEED_IMAGES, false)) {
            updateImage(mData, holder.contentImage)
        }
    }

    /**
     * Both values are read once per model instance. maxHeight is 665dp converted to pixels.
     */
    private val screenWidth = DisplayUtil.getScreenWidth()
    private val maxHeight = DisplayUtil.dpToPx(665f)
    private fun updateImage(data: DbGuidBean?, imageView: FeedDetailImageView) {
        val width = data?.width ?: 0
        val height = data?.height ?: 0
        // Sizing is deferred when either dimension is missing. Otherwise the stored size is
        // used before loading.
        if (width <= 0 || height <= 0) {
            // Size is unknown up front, so it is taken from the loaded drawable
            imageView.setData(
                data,
                gifManager,
                object : LoadListener {
                    override fun onResourceReady(resource: Drawable?) {

                        // A drawable that is not a BitmapDrawable, or one with a non-positive
                        // intrinsic size, leaves the view's size unchanged.
                        if (resource is BitmapDrawable) {
                            val drawable = resource
                            val width = drawable.intrinsicWidth
                            val height = drawable.intrinsicHeight
                            if (width > 0 && height > 0) {
                                // The view width is screenWidth and the height keeps the aspect
                                // ratio. For example, an 800x1200 image with screenWidth 1080 gives
                                // 1200*1080/800 = 1620, which is then limited against maxHeight.
                                val showHeight =
                                    ((height * screenWidth).toFloat() / width).toInt()
                                val limitHeight =
                                    ImageSizeUtils.limitHeight(showHeight, maxHeight)
                                imageView.setInitSize(screenWidth, limitHeight)
                            }
                        }
                    }

                    // Cleared and failed loads set no size, so the view keeps whatever size it
                    // had.
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {

                    }

                }
            )
        } else {
            // For example, a stored 1000x500 image with screenWidth 1080 gives 500*1080/1000 = 540
            // before the limit.
            val showHeight = ((height * screenWidth).toFloat() / width).toInt()
            val limitHeight = ImageSizeUtils.limitHeight(showHeight, maxHeight)
            imageView.setInitSize(screenWidth, limitHeight)
            // The size is set before the load starts, so the view holds its final space while the
            // image arrives.
            imageView.setData(data, gifManager)
        }


    }

    class DetailImageHolder(view: View) :
        CementViewHolder(view) {
        /**
         * The view is looked up once when the holder is created, so each bind reuses the same
         * view.
         */
        var contentImage = DisplayUtil.findView<FeedDetailImageView>(itemView, R.id.feedContentImage)

    }

}
