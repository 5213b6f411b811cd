/*
 * Binds a feed list item that shows formatted text plus up to three images, picking a layout from
 * the number of guids. On a full bind the text is ellipsized to two lines, each visible image view
 * is resized by a width fraction, and loading goes through gifManager either at once or on the
 * next pre-draw once the view has its new size. Each load creates a GifEntry that is appended to
 * gifEntryList and, for GIF guids, registered in the shared gifEntryMap. Window attach and detach
 * replay over gifEntryList to re-register or stop those entries. Payloads decide whether images
 * are reloaded or left as they are.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.business_feed.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.utils.ImageOptions
import com.talvetra.framework.view.textview.OperateTextFormatter
import com.talvetra.qrcodescanner.Size
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import pl.droidsonroids.gif.GifDrawable
import java.lang.ref.WeakReference
import java.util.HashMap

class FeedItemImageModel<VH : BaseFeedModel.BaseFeedHolder> : FeedListItemModel<VH> {

    /**
     * Performs the actual image and GIF loading for every entry; when null, entries are still
     * created and recorded but nothing is loaded.
     */
    var gifManager: FeedGifManager? = null

    /**
     * Holds the entries created by this model's loads; it is only cleared when a bind reloads
     * images, so attach and detach act on all entries since then.
     */
    val gifEntryList: MutableList<GifEntry> by lazy {
        mutableListOf<GifEntry>()
    }

    /**
     * Supplied by the caller and keyed by the image id, which getGifEntry stores in
     * GifEntry.gifUrl, so attach, detach and updateImageInternal all use the same key.
     */
    var gifEntryMap: HashMap<String, GifEntry>? = null

    constructor(data: DbFeedBean, manager: FeedGifManager?, map: HashMap<String, GifEntry>?) : super(data) {
        gifManager = manager
        gifEntryMap = map
    }

    /**
     * Refreshes each entry's tips from its isValid flag and puts it back into the shared map; an
     * entry with a null gifUrl skips only the map step.
     */
    override fun attachedToWindow(holder: VH) {
        super.attachedToWindow(holder)
        gifEntryList.forEach {
            GifEntry.updateGifTips(it, it.isValid)
            gifEntryMap?.run {
                put(it.gifUrl ?: return@forEach, it)
            }
        }
    }

    /**
     * Resets play state and stops a GifDrawable whose view is still referenced before removing the
     * entry from the map, so a null gifUrl still gets stopped.
     */
    override fun detachedFromWindow(holder: VH) {
        super.detachedFromWindow(holder)
        gifEntryList.forEach {
            it.playState = GifEntry.PLAY_NONE
            (it.viewWrap?.get()?.drawable as? GifDrawable)?.stop()
            gifEntryMap?.remove(it.gifUrl ?: return@forEach)
        }
    }

    override fun getLayoutRes(): Int = R.layout.item_feed_list_image

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<VH> {
        // The created holder is always an ItemImageHolder cast to VH, which is why bindData
        // returns early for any other holder type.
        return CementAdapter.IViewHolderCreator<VH> { view -> ItemImageHolder(view) as VH }
    }

    /**
     * Text is rebound on every call, while image sizing and loading in updateImage run only when
     * isImagesChanged accepts the payloads.
     */
    override fun bindData(holder: VH, payloads: List<Any>?) {
        super.bindData(holder, payloads)
        if (holder !is ItemImageHolder) {
            return
        }
        // Entries from an earlier bind point at views that may now belong to other items.
        if (isImagesChanged(payloads)) {
            gifEntryList.clear()
        }

        val text = getText()
        if (TextUtils.isEmpty(text)) {
            holder.contentText.visibility = View.GONE
        } else {
            holder.contentText.visibility = View.VISIBLE
            val underlineSpan = UnderlineSpan()
            val absoluteSizeSpan = AbsoluteSizeSpan(DisplayUtil.spToPx(12f))
            // Fits the text into two lines of width mDesireWidth, using the TextView's paint for
            // measurement and passing the underline and 12sp size spans along.
            val adjustText = TextEllipsizer.ellipsizeWithSpans(
                text,
                mDesireWidth,
                2,
                holder.contentText.paint,
                underlineSpan,
                absoluteSizeSpan
            )
            holder.contentText.setText(adjustText, TextView.BufferType.SPANNABLE)
        }
        holder.contentText.setOnTouchListener(ConsumeTouchListener)

        // With no guids every image view, the shadow and the count are hidden and nothing is
        // loaded, though gifEntryList was already cleared above if images changed.
        val guidSize = mData?.guids?.size ?: 0
        if (guidSize <= 0) {
            (holder as ItemImageHolder).run {
                contentIamge1.visibility = View.GONE
                contentIamge2.visibility = View.GONE
                contentIamge3.visibility = View.GONE
                imageShadow.visibility = View.GONE
                imageCount.visibility = View.GONE
            }
            return
        }
        when (guidSize) {
            // A single image passes 1f, which matches no fixed fraction in fitImageXY, so its
            // height comes from the guid's aspect ratio; it also uses getNormalImageUrl instead of
            // getSingleImageUrl.
            1 -> {
                (holder as ItemImageHolder).run {
                    contentIamge1.visibility = View.VISIBLE
                    contentIamge2.visibility = View.GONE
                    contentIamge3.visibility = View.GONE
                    imageShadow.visibility = View.GONE
                    imageCount.visibility = View.GONE
                }
                val imageBean = mData!!.guids[0]
                updateImage(
                    imageBean,
                    holder.contentIamge1,
                    1f,
                    getNormalImageUrl(imageBean),
                    payloads
                )
            }
            // Two images share the row as equal halves, each sized by the 0.5f branch of
            // fitImageXY.
            2 -> {
                (holder as ItemImageHolder).run {
                    contentIamge1.visibility = View.VISIBLE
                    contentIamge2.visibility = View.VISIBLE
                    contentIamge3.visibility = View.GONE
                    imageShadow.visibility = View.GONE
                    imageCount.visibility = View.GONE
                }
                val imageBean = mData!!.guids[0]
                val imageBean2 = mData!!.guids[1]
                updateImage(
                    imageBean,
                    holder.contentIamge1,
                    0.5f,
                    getSingleImageUrl(imageBean),
                    payloads
                )
                updateImage(
                    imageBean2,
                    holder.contentIamge2,
                    0.5f,
                    getSingleImageUrl(imageBean2),
                    payloads
                )
            }
            // Three images use 0.6f for the first and 0.4f for the other two, which get half the
            // height of the first.
            3 -> {
                (holder as ItemImageHolder).run {
                    contentIamge1.visibility = View.VISIBLE
                    contentIamge2.visibility = View.VISIBLE
                    contentIamge3.visibility = View.VISIBLE
                    imageShadow.visibility = View.GONE
                    imageCount.visibility = View.GONE
                }
                val imageBean = mData!!.guids[0]
                val imageBean2 = mData!!.guids[1]
                val imageBean3 = mData!!.guids[2]
                updateImage(
                    imageBean,
                    holder.contentIamge1,
                    0.6f,
                    getSingleImageUrl(imageBean),
                    payloads
                )
                updateImage(
                    imageBean2,
                    holder.contentIamge2,
                    0.4f,
                    getSingleImageUrl(imageBean2),
                    payloads
                )
                updateImage(
                    imageBean3,
                    holder.contentIamge3,
                    0.4f,
                    getSingleImageUrl(imageBean3),
                    payloads
                )
            }
            else -> {
                (holder as ItemImageHolder).run {
                    contentIamge1.visibility = View.VISIBLE
                    contentIamge2.visibility = View.VISIBLE
                    contentIamge3.visibility = View.VISIBLE
                    imageShadow.visibility = View.VISIBLE
                    imageCount.visibility = View.VISIBLE
                    // Shows how many guids are not displayed, e.g. 5 guids give "+2"; this branch
                    // is only reached with four or more.
                    imageCount.text = "+${guidSize - 3}"
                }
                val imageBean = mData!!.guids[0]
                val imageBean2 = mData!!.guids[1]
                val imageBean3 = mData!!.guids[2]
                updateImage(
                    imageBean,
                    holder.contentIamge1,
                    0.6f,
                    getSingleImageUrl(imageBean),
                    payloads
                )
                updateImage(
                    imageBean2,
                    holder.contentIamge2,
                    0.4f,
                    getSingleImageUrl(imageBean2),
                    payloads
                )
                updateImage(
                    imageBean3,
                    holder.contentIamge3,
                    0.4f,
                    getSingleImageUrl(imageBean3),
                    payloads
                )
            }
        }
    }

    /**
     * Returns the size the view was set to, or null when the fraction matches no branch and
     * imageBean is null; the fraction is compared by exact float equality against the literals
     * used in bindData.
     */
    private fun fitImageXY(imageBean: DbGuidBean?, imageView: ImageView, percent: Float): Size? {
        var imageShowSize: Size? = null
        when (percent) {
            0.5f -> {
                val params = imageView.layoutParams
                params.width = (DisplayUtil.getScreenWidth() * percent).toInt()
                params.height = minHeight.toInt()
                imageView.layoutParams = params
                imageShowSize = Size(params.width, params.height)
            }
            0.6f -> {
                val params = imageView.layoutParams
                params.width = (DisplayUtil.getScreenWidth() * percent).toInt()
                params.height = minHeight.toInt()
                imageView.layoutParams = params
                imageShowSize = Size(params.width, params.height)
            }
            0.4f -> {
                val params = imageView.layoutParams
                params.width = (DisplayUtil.getScreenWidth() * percent).toInt()
                params.height = minHeight.toInt() / 2
                imageView.layoutParams = params
                imageShowSize = Size(params.width, params.height)
            }
            else -> {
                if (imageBean != null) {
                    // Missing or non-positive dimensions fall back to minHeight. Example with
                    // screen width 1080, maxHeight 300 and minHeight 840: thresholds are 3.6 and
                    // about 1.29, so 4000x1000 gives 300, 1000x1000 gives 840, and 2000x1000 gives
                    // 1000*1080/2000 = 540.
                    val newHeight = if (imageBean.width <= 0 || imageBean.height <= 0) {
                        minHeight
                    } else {
                        when {
                            imageBean.width * 1f / imageBean.height > DisplayUtil.getScreenWidth() / maxHeight -> {
                                maxHeight
                            }
                            imageBean.width * 1f / imageBean.height < DisplayUtil.getScreenWidth() / minHeight -> {
                                minHeight
                            }
                            else -> {
                                imageBean.height * 1f * DisplayUtil.getScreenWidth(
                                ) / imageBean.width
                            }
                        }
                    }
                    val params = imageView.layoutParams
                    params.height = newHeight.toInt()
                    // The view always spans the full screen width in this branch, whatever the
                    // image's width.
                    params.width = DisplayUtil.getScreenWidth()
                    imageView.layoutParams = params
                    imageShowSize = Size(DisplayUtil.getScreenWidth(), newHeight.toInt())
                }
            }
        }
        return imageShowSize
    }

    private fun getText(): CharSequence {
        // Builds the displayed text from mData.text, replacing operate-text markup and attaching
        // TextCallback.
        return OperateTextFormatter.replaceOperateTextWithListener(
            mData?.text,
            TextCallback()
        )
    }

    private fun updateImage(
        imageBean: DbGuidBean?,
        imageView: ImageView,
        percent: Float,
        imageUrl: String,
        payloads: List<Any>?
    ) {
        // A payload-only bind leaves the current size, image and GifEntry untouched; bindData
        // clears gifEntryList under the same condition, so entries and loads stay in step.
        if (!isImagesChanged(payloads)) {
            return
        }

        // fit imageView
        val imageShowSize = fitImageXY(imageBean, imageView, percent)
        // update imageView
        val imageOptions = ImageOptions.create()
            .loadType(1)
            .target(imageView)
            .width((imageShowSize?.width ?: 0))
            .height((imageShowSize?.height ?: 0))
            .focus(
                imageBean?.center?.x ?: 0f,
                imageBean?.center?.y ?: 0f
            )
            .placeholder(R.color.wowo_color_ffebebeb)

        // Compares the view's current laid-out size with the target. Right after new layout params
        // are set, these usually differ, so loading waits for the next pre-draw when the new size
        // is in effect. A null target size always takes the deferred path.
        val width = imageView.width
        val height = imageView.height
        // The picture is displayed after the layout is completed
        if (imageShowSize != null && width == imageShowSize.width && height == imageShowSize.height) {
            updateImageInternal(imageBean, imageView, imageOptions, imageUrl, imageShowSize)
        } else {
            val viewObserver = imageView.viewTreeObserver
            viewObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                // The listener removes itself before loading so it fires once, and returns true so
                // the pending draw goes ahead.
                override fun onPreDraw(): Boolean {
                    detachListener(imageView)
                    updateImageInternal(imageBean, imageView, imageOptions, imageUrl, imageShowSize)
                    return true
                }

                // The observer captured at registration can die or be replaced when the view moves
                // to another tree, so removal is tried on both the captured and the current
                // observer, each only while alive.
                private fun detachListener(v: View) {
                    if (viewObserver.isAlive) {
                        viewObserver.removeOnPreDrawListener(this)
                    }
                    val currentObserver = v.viewTreeObserver
                    if (currentObserver.isAlive && currentObserver != viewObserver) {
                        currentObserver.removeOnPreDrawListener(this)
                    }
                }
            })
        }
    }

    private fun isImagesChanged(payloads: List<Any>?): Boolean {
        // Empty or null payloads mean a full bind. Otherwise only a first payload that is a Bundle
        // with FEED_IMAGES false (or absent) skips images; any other first payload counts as a
        // change.
        if (CollectionUtils.isEmpty(payloads)) {
            return true
        }

        if (payloads?.run {
                firstOrNull() as? Bundle
            }?.run {
                getBoolean(FeedConstants.FEED_IMAGES, false)
            } == false) {
            return false
        }
        return true
    }

    private fun updateImageInternal(
        imageBean: DbGuidBean?,
        imageView: ImageView,
        imageOptions: ImageOptions,
        imageUrl: String,
        imageShowSize: Size?
    ) {
        val gifEntry = getGifEntry(imageBean, imageView, imageShowSize)
        // Every load appends an entry for the current bind, and attach and detach replay over all
        // of them.
        gifEntryList.add(gifEntry)
        // Entries are registered in the shared map here only for guids flagged as GIF, keyed by
        // imageId.
        gifManager?.loadImage(gifEntry, imageOptions, imageUrl, true)

        if (imageBean != null && imageBean.isGif == 1) {
            gifEntryMap?.put(imageBean.imageId, gifEntry)
        }
    }

    private fun getNormalImageUrl(imgBean: DbGuidBean?): String {
        return when {
            // Long images and non-GIF images use the crop URL and GIFs use the big URL; a null
            // bean still asks for a crop URL with a null id.
            imgBean != null && imgBean.isLong() -> {//raw 长图 loading
                WowoAppHelper.getCropImageUrl(imgBean.imageId)
            }
            imgBean != null && imgBean.isGif == 1 -> //bmg动 loading
                WowoAppHelper.getBigImageUrl(imgBean.imageId)
            else -> {
                WowoAppHelper.getCropImageUrl(imgBean?.imageId)
            }
        }
    }

    private fun getSingleImageUrl(imgBean: DbGuidBean?): String {
        // Multi-image slots use the medium URL for GIFs and the crop URL otherwise.
        return when {
            imgBean != null && imgBean.isGif == 1 -> {//bmg动 loading
                WowoAppHelper.getMediumImageUrl(imgBean.imageId)
            }
            else -> {
                WowoAppHelper.getCropImageUrl(imgBean?.imageId)
            }
        }
    }

    private fun getGifEntry(
        imgBean: DbGuidBean?,
        imgImage: ImageView,
        imageShowSize: Size?
    ): GifEntry {
        // Non-GIF guids get an empty GIF URL; for GIFs the zipStatus flag equal to 1 is passed on
        // to getGifUrl.
        val gifUrl =
            when {
                imgBean != null && imgBean.isGif == 1 -> {//gif url
                    WowoAppHelper.getGifUrl(imgBean.imageId, imgBean.zipStatus == 1)
                }
                else -> ""
            }
        return GifEntry().apply {
            // Prefers the size computed by fitImageXY and falls back to the view's current size,
            // which can be 0 before the first layout.
            viewWidth = imageShowSize?.width ?: imgImage.width
            viewHeight = imageShowSize?.height ?: imgImage.height
            // The view is held weakly, so an entry does not keep a recycled view alive; detach
            // checks for a cleared reference.
            viewWrap = WeakReference(imgImage)
            // gifImageId receives the GIF URL while gifUrl receives the image id, which is the key
            // used with gifEntryMap.
            gifImageId = gifUrl
            this.gifUrl = imgBean?.imageId
        }
    }

    /**
     * Looks up the three image slots, the overlay shadow and the count label once per inflated
     * item view.
     */
    class ItemImageHolder(itemView: View) : FeedListItemModel.BaseFeedItemHolder(itemView) {

        val contentIamge1: ImageView = DisplayUtil.findView(itemView, R.id.feedContentImage1)

        val contentIamge2: ImageView = DisplayUtil.findView(itemView, R.id.feedContentImage2)

        val contentIamge3: ImageView = DisplayUtil.findView(itemView, R.id.feedContentImage3)

        val imageShadow: View = DisplayUtil.findView(itemView, R.id.feedImageShadow)

        val imageCount: TextView = DisplayUtil.findView(itemView, R.id.feedImageCount)

    }

    companion object {
        /**
         * Computed once from screen metrics when the class is first used; mDesireWidth is the text
         * width, the screen width minus 30dp.
         */
        val mDesireWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(30f)
        /**
         * maxHeight (100dp) is smaller than minHeight (280dp); fitImageXY relies on these exact
         * values for its thresholds and fallbacks.
         */
        val maxHeight = DisplayUtil.dpToPx(100f).toFloat()
        val minHeight = DisplayUtil.dpToPx(280f).toFloat()
    }
}
