/*
 * Hosts one feed image, builds a GifEntry for it from a DbGuidBean, and hands loading to a
 * FeedGifManager with sizes and URLs picked from the bean. The target size comes from setInitSize,
 * then from measured sizes in onSizeChanged, and otherwise from layoutParams. createGifEntry
 * copies the stored size when it runs, so setInitSize should come before setData. Attach and
 * detach refresh the GIF tips and stop any GIF that is playing.
 */
package com.talvetra.business_feed.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.AttrRes
import com.talvetra.framework.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.utils.ImageOptions
import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import pl.droidsonroids.gif.GifDrawable
import java.lang.ref.WeakReference
import kotlin.jvm.JvmOverloads
import unnamed.FeedGifManager
import unnamed.GifEntry
import unnamed.LoadListener

@Suppress("ProtectedInFinal")
class FeedDetailImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {
    private var initWidth = 0
    private var initHeight = 0
    var gifEntry: GifEntry? = null

    /**
     * Writes the size to both the fields and layoutParams, so layout params must already exist on
     * the view.
     */
    fun setInitSize(width: Int, height: Int) {
        this.initWidth = width
        this.initHeight = height
        layoutParams.apply {
            this.width = width
            this.height = height
        }.let { layoutParams = it }
    }

    /**
     * Each call replaces gifEntry. A stored size of 0 or less falls back to layoutParams, so
     * initWidth 0 with layoutParams.width 300 gives 300. Without a gifManager nothing loads, but
     * the entry is still replaced.
     */
    fun setData(guid: DbGuidBean?, gifManager: FeedGifManager? = null, loadCallback: LoadListener? = null) {
        gifEntry = createGifEntry(guid, this)
        val width = if (initWidth > 0) initWidth else layoutParams.width
        val height = if (initHeight > 0) initHeight else layoutParams.height
        val optionsBuilder = ImageOptions.create()
                .sizeMode(1)
                .width(width)
                .height(height)
                .loadCallback(loadCallback)
                .thumbUrl(getImageThumbUrl(guid))
                .placeholderColor(R.color.wowo_color_ffebebeb)
        gifManager?.loadImage(gifEntry!!, optionsBuilder, getImageUrl(guid))
    }


    /**
     * Long images load a crop as the main URL with no thumbnail. Other images load the big image
     * with the crop as the thumbnail.
     */
    private fun getImageUrl(item: DbGuidBean?): String = if (item?.isLong() == true) WowoAppHelper.getCropImageUrl(item.imageId) else WowoAppHelper.getBigImageUrl(item?.imageId)
    private fun getImageThumbUrl(item: DbGuidBean?): String = if (item?.isLong() == true) "" else WowoAppHelper.getCropImageUrl(item?.imageId)


    /**
     * gifImageId stays empty unless isGif is 1. The entry holds the view only weakly.
     */
    private fun createGifEntry(item: DbGuidBean?, view: ImageView): GifEntry {
        val gifImageId = if (item?.isGif == 1) {
            WowoAppHelper.getGifUrl(item.imageId, item.zipStatus == 1)
        } else {
            ""
        }
        return GifEntry().apply {
            viewWidth = initWidth
            viewHeight = initHeight
            viewWrap = WeakReference(view)
            this.gifImageId = gifImageId
        }
    }

    /**
     * The measured size replaces the values from setInitSize, so later setData calls use it. Tips
     * are refreshed only once both dimensions are positive.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initWidth = w
        initHeight = h
        if (w > 0 && h > 0) {
            GifEntry.updateGifTips(this, gifEntry?.isValid == true)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        gifEntry?.let {
            GifEntry.updateGifTips(it, it.isValid)
        }
    }

    /**
     * Resets playState and stops the drawable of the weakly held view when it is a GifDrawable.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        gifEntry?.let {
            it.playState = 0
            val gifDrawable = it.viewWrap?.get()?.drawable as? GifDrawable
            gifDrawable?.stop()
        }
    }
}
