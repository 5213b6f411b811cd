/*
 * Lays out up to nine images as a single fitted picture or a three-column grid, and hands each
 * image's URL and GIF data to an optional gif manager for loading. All nine ImageViews are built
 * once in init; setData then shows, sizes and positions the first N of them and records the shown
 * views and items for click callbacks. Each setData call rebuilds gifEntryList, which the attach
 * and detach hooks use to resume or stop GIF playback.
 */
package com.talvetra.framework.view

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.utils.GridItemClickListener
import com.talvetra.framework.utils.ImageOptions
import unnamed.FeedGifManager
import unnamed.GifEntry
import com.talvetra.framework.view.feed.FeedImageHelper
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import java.lang.ref.WeakReference
import pl.droidsonroids.gif.GifDrawable

class WowoGridLayout : FrameLayout,View.OnClickListener{

    private val maxDisplayCount = 9    //最多显示图片数量
    /**
     * A single params object is assigned to every displayed ImageView, so changing its width or
     * height affects all of them and also drives the sizes passed to the loader and GifEntry.
     */
    private val childLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT)
    private var space = DisplayUtil.dpToPx(2.5f) // 单位间隔
    private val allImageViews = SparseArray<ImageView>() // 记录所有imageView
    private val displayedImageViews = SparseArray<ImageView>() // 记录当前显示的图片
    private val mSingleWidth = FeedImageHelper.getMaxWidth().toInt() // 默认单张图片的最佳时候容器宽
    private val mCellWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(35f)) / 3
    /**
     * Two cells plus one gap span exactly the single-image width.
     */
    private val mDoubleCellWidth = (mSingleWidth - space) / 2
    // 记录当前显示的数据
    private var lastData = mutableListOf<DbGuidBean?>()
    private var clickListener: GridItemClickListener? = null
    val gifEntryList:MutableList<GifEntry> by lazy { mutableListOf<GifEntry>()  }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )


    /**
     * Children are placed with translations rather than margins, so all nine stay at the origin
     * until setData moves them.
     */
    init {
        minimumHeight = mCellWidth
        for (i in 0 until  maxDisplayCount) {
            val iv = ImageView(context)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            iv.visibility = View.GONE
            iv.setOnClickListener(this)
            addView(iv)
            allImageViews.put(i, iv)
        }
    }


    /**
     * Only the first nine items are used; a null list counts as zero and hides every view. The
     * full relayout of visibility, size and position runs only when the item count differs from
     * the previous call; with the same count the old visibility and offsets are reused.
     */
    fun setData(dataList: List<DbGuidBean>?, gifManager: FeedGifManager?= null) {
        val picCount = Math.min(CollectionUtils.size(dataList),
            maxDisplayCount)
        val lastTime = CollectionUtils.size(lastData)
        // Rounds up to whole rows: 4 images give (4 + 2) / 3 = 2 rows.
        val rows = (picCount + 3 - 1) / 3

        gifEntryList.clear()
        displayedImageViews.clear()
        lastData.clear()
        if (lastTime != picCount) {
            for (i in 0 until  maxDisplayCount) {
                val iv: ImageView = allImageViews.get(i)
                iv.visibility = if (i < picCount) View.VISIBLE else View.GONE
                if (i < picCount) {
                    val itemData: DbGuidBean? = dataList?.get(i)
                    val imageUrl: String
                    if (picCount == 1) {
                        handleSingleImage(
                            if (dataList != null) dataList.first() else null)
                        imageUrl = getNormalImageUrl(itemData)
                    } else {
                        if (picCount == 2) {
                            childLayoutParams.width = mDoubleCellWidth
                            childLayoutParams.height = mDoubleCellWidth
                        } else {
                            childLayoutParams.width = mCellWidth
                            childLayoutParams.height = mCellWidth
                        }
                        // Fills rows left to right, three per row: index 4 lands in column 1, row
                        // 1, offset by one cell plus one gap on both axes.
                        val xP: Int = i % 3 * (childLayoutParams.width + space)
                        val yP: Int = i / 3 * (childLayoutParams.height + space)
                        iv.translationX = xP.toFloat()
                        iv.translationY = yP.toFloat()
                        imageUrl = getSingleImageUrl(itemData)
                    }
                    iv.layoutParams=childLayoutParams
                    displayedImageViews.put(i, iv)
                    lastData.add(itemData)
                    val options:ImageOptions=ImageOptions.create().scaleType(1)
                        .width(childLayoutParams.width)
                        .height(childLayoutParams.height)
                        .colorRes(com.talvetra.framework.R.color.wowo_color_ffebebeb)
                    val gifEntry:GifEntry=getGifEntry(itemData,iv)
                    gifEntryList.add(gifEntry)

                    gifManager?.loadImage(gifEntry,options,imageUrl)
                }
            }
        } else {
            for (i in 0 until picCount) {
                val iv: ImageView = allImageViews.get(i)
                val itemData: DbGuidBean? = dataList?.get(i)
                val imageUrl: String
                // The single size is recomputed because it depends on this item's own dimensions.
                if (picCount == 1) {
                    handleSingleImage(
                        if (dataList != null) dataList.first() else null)
                    iv.layoutParams=childLayoutParams
                    imageUrl = getNormalImageUrl(itemData)
                } else {
                    // With three or more images the params keep the cell size set by the previous
                    // call.
                    if (picCount == 2) {
                        childLayoutParams.width = mDoubleCellWidth
                        childLayoutParams.height = mDoubleCellWidth
                    }
                    imageUrl = getSingleImageUrl(itemData)
                }
                lastData.add(itemData)
                val options:ImageOptions=ImageOptions.create().scaleType(1).width(childLayoutParams.width)
                    .height(childLayoutParams.height).colorRes(com.talvetra.framework.R.color.wowo_color_ffebebeb)
                val gifEntry:GifEntry=getGifEntry(itemData,iv)
                gifEntryList.add(gifEntry)

                gifManager?.loadImage(gifEntry,options,imageUrl)
                displayedImageViews.put(i, iv)
            }
        }

        // Grid height is rows of cells with gaps only between rows: 5 images give 2 * (cell +
        // space) - space = 2 * cell + space.
        when(picCount){
            0->layoutParams.height= 0
            1->layoutParams.height= childLayoutParams.height
            2->layoutParams.height= rows * (mDoubleCellWidth + space) - space
            else->layoutParams.height= rows * (mCellWidth + space) - space
        }
    }

    /**
     * The GIF URL is filled only when the item is flagged as a GIF, otherwise it stays empty; the
     * zip flag selects the variant. The view is held weakly so the entry does not keep it alive.
     */
    private fun getGifEntry(itemData: DbGuidBean?,iv:ImageView):GifEntry{
        val gifUrl:String=if(itemData!=null){
            if(itemData.isGif==1){
               WowoAppHelper.getGifUrl(itemData.imageId,itemData.zipStatus==1)
            }else{
               ""
            }
        }else{
            ""
        }

        val gifEntry=GifEntry()
        gifEntry.viewWidth = childLayoutParams.width
        gifEntry.viewHeight = childLayoutParams.height
        gifEntry.viewWrap = WeakReference(iv)
        gifEntry.gifImageId=gifUrl
        return  gifEntry
    }

    private fun getNormalImageUrl(itemData: DbGuidBean?):String{
        // Items reporting isLong get the crop URL; all others, including null, get the big URL.
        return if(itemData?.isLong()==true){
            WowoAppHelper.getCropImageUrl(itemData.imageId)
        } else WowoAppHelper.getBigImageUrl(itemData?.imageId)
    }

    private fun getSingleImageUrl(itemData: DbGuidBean?): String = WowoAppHelper.getMediumImageUrl(itemData?.imageId)

    private fun handleSingleImage(itemData: DbGuidBean?) {
        // Missing dimensions are passed as 0; when no fitted size comes back the single image
        // falls back to a square of mSingleWidth.
        val imageSize: Size? = FeedImageHelper.getFitSize(
            itemData?.width ?: 0, itemData?.height ?: 0, FeedImageHelper.getMaxWidth(),
            FeedImageHelper.getMaxHeight())
        if (imageSize != null) {
            childLayoutParams.width = imageSize.width
            childLayoutParams.height = imageSize.height
        } else {
            childLayoutParams.width = mSingleWidth
            childLayoutParams.height = mSingleWidth
        }
    }

    fun setGridItemClickListener(listener: GridItemClickListener) {
        this.clickListener = listener
    }

    /**
     * The listener receives the tapped view together with the views and items recorded by the
     * latest setData, so it can find the matching item.
     */
    override fun onClick(v: View?) {
        if (v is ImageView) {
            clickListener?.onThumbPictureClick(v as ImageView, displayedImageViews,
                lastData)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Playback resumes only for entries whose isValid check passes.
        gifEntryList.forEach {
            GifEntry.switchPlayState(it, it.isValid())
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Play state is reset and the drawable stopped only while the weakly held view is still
        // alive and showing a GifDrawable.
        gifEntryList.forEach {
            it.playState=0
            val iv=it.viewWrap?.get()
            val drawable=iv?.drawable as? GifDrawable
            drawable?.apply {
                stop()
            }
        }
    }
}
