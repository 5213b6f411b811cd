/*
 * Builds one recommendation card in a feed list from a DbFeedBean, showing up to three thumbnails,
 * a post time and site line, and the poster's avatar, name and status message. The adapter uses
 * the holder creator to make RecommendImageHolder, which finds every child view once, and then
 * calls bindData for each item. bindData forces the card to a fixed width and picks an image
 * layout from the number of guids. Each thumbnail goes through updateImage, which uses fitImageXY
 * to size the view and then requests an image at that size. All sizes come from the two pixel
 * constants in the companion object.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.business_feed.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.utils.ImageOptions
import com.talvetra.qrcodescanner.Size
import com.talvetra.wwutil.DisplayUtil
import com.talvetra.wwutil.DateUtil
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import java.util.Date

class RecommendItemImageModel(val mData: DbFeedBean) : CementModel<RecommendItemImageModel.RecommendImageHolder>() {

    override fun getLayoutRes() = R.layout.item_card_feed_recommend_image

    /**
     * Content and identity use the same test, the feed fid, so two models with equal fids count as
     * unchanged even if other fields of mData differ.
     */
    override fun isContentTheSame(item: CementModel<*>): Boolean {
        return if (item is RecommendItemImageModel) {
            TextUtils.equals(mData.fid, item.getData().fid)
        } else {
            super.isContentTheSame(item)
        }
    }

    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return if (item is RecommendItemImageModel) {
            TextUtils.equals(mData.fid, item.getData().fid)
        } else {
            super.isItemTheSame(item)
        }
    }

    fun getData(): DbFeedBean = mData

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<RecommendImageHolder> =
            CementAdapter.IViewHolderCreator { RecommendImageHolder(it) }

    class RecommendImageHolder(view: View) : CementViewHolder(view) {
        /**
         * Views are looked up once per holder, and the holder is reused across binds, so bindData
         * must reset every view it changes.
         */
        val feedRoot = DisplayUtil.findView<View>(view, R.id.feedRoot)
        val contentIamge1 = DisplayUtil.findView<ImageView>(view, R.id.feedContentImage1)
        val contentIamge2 = DisplayUtil.findView<ImageView>(view, R.id.feedContentImage2)
        val contentIamge3 = DisplayUtil.findView<ImageView>(view, R.id.feedContentImage3)
        val imageCount = DisplayUtil.findView<TextView>(view, R.id.feedImageCount)
        val contentText = DisplayUtil.findView<TextView>(view, R.id.feedContentText)
        val feedDate = DisplayUtil.findView<TextView>(view, R.id.feedDate)

        val bottomBar = DisplayUtil.findView<View>(view, R.id.recommendBottomBar)
        val userAvatar = DisplayUtil.findView<ImageView>(view, R.id.recommendUserAvatar)
        val userName = DisplayUtil.findView<TextView>(view, R.id.recommendUserName)
        val userStatus = DisplayUtil.findView<TextView>(view, R.id.recommendUserStatus)
        val userAdd = DisplayUtil.findView<ImageView>(view, R.id.recommendAdd)

    }

    override fun bindData(holder: RecommendImageHolder) {
        bindData(holder, null)
    }

    override fun bindData(holder: RecommendImageHolder, payloads: MutableList<Any>?) {

        // Every card is forced to desireWidth, whatever width the parent gives it.
        val layoutParams = holder.itemView.layoutParams
        layoutParams.width = desireWidth
        holder.itemView.layoutParams = layoutParams

        // The text view is hidden on every bind, so this card never shows post text.
        holder.contentText.visibility = View.GONE

        holder.feedDate?.apply {
            text = getTimeAndSiteString()
            // A permission of 1 adds the friends-only icon at the end of the date line. Any other
            // value clears the drawables, so a recycled holder does not keep an icon from an
            // earlier feed.
            if (mData.permission == 1) {
                setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_feed_permission_for_friends, 0
                )
            } else {
                setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, 0
                )
            }
        }

        with(mData.possibleWowoxIdsInfo.getTarget()) {
            // With no target user, the avatar and name are cleared so a reused holder does not
            // show the previous poster.
            if (this != null) {
                ImageOptions.newImageOptions().load(
                        holder.userAvatar, WowoAppHelper.resolveSmallImageUrl(headPhoto)
                )
                holder.userName.text = getRemarkNameOrNickname()
            } else {
                holder.userAvatar.setImageDrawable(null)
                holder.userName.text = ""
            }
        }

       // With no guids, all image views and the count are hidden, and the method returns early, so
       // userStatus must be set inside this branch too.
       if (mData.guids.size <= 0) {
            holder.contentIamge1.visibility = View.GONE
            holder.contentIamge2.visibility = View.GONE
            holder.contentIamge3.visibility = View.GONE
            holder.imageCount.visibility = View.GONE
            holder.userStatus.text = mData.showMsg
            return
        } else if (mData.guids.size == 1) {
            holder.contentIamge1.visibility = View.VISIBLE
            holder.contentIamge2.visibility = View.GONE
            holder.contentIamge3.visibility = View.GONE
            holder.imageCount.visibility = View.GONE

            val image1 = mData.guids[0]
            // One image uses ratio 1f, which fitImageXY treats as full size (260 by 230 dp). It
            // also uses getNormalImageUrl, unlike the other cases.
            updateImage(image1, holder.contentIamge1, 1f, getNormalImageUrl(image1))

        } else if (mData.guids.size == 2) {
            holder.contentIamge1.visibility = View.VISIBLE
            holder.contentIamge2.visibility = View.VISIBLE
            holder.contentIamge3.visibility = View.GONE
            holder.imageCount.visibility = View.GONE

            val image1 = mData.guids[0]
            val image2 = mData.guids[1]

            // Two images each get half the width at full height, so each is 130 by 230 dp.
            updateImage(image1, holder.contentIamge1, 0.5f, getSingleImageUrl(image1))
            updateImage(image2, holder.contentIamge2, 0.5f, getSingleImageUrl(image2))

        } else if (mData.guids.size == 3) {
            holder.contentIamge1.visibility = View.VISIBLE
            holder.contentIamge2.visibility = View.VISIBLE
            holder.contentIamge3.visibility = View.VISIBLE
            holder.imageCount.visibility = View.GONE

            val image1 = mData.guids[0]
            val image2 = mData.guids[1]
            val image3 = mData.guids[2]

            // With three images, the first gets 0.6 of the width at full height (156 by 230 dp).
            // The other two get 0.4 of the width at half height (104 by 115 dp).
            updateImage(image1, holder.contentIamge1, 0.6f, getSingleImageUrl(image1))
            updateImage(image2, holder.contentIamge2, 0.4f, getSingleImageUrl(image2))
            updateImage(image3, holder.contentIamge3, 0.4f, getSingleImageUrl(image3))

        } else {
            holder.contentIamge1.visibility = View.VISIBLE
            holder.contentIamge2.visibility = View.VISIBLE
            holder.contentIamge3.visibility = View.VISIBLE
            holder.imageCount.visibility = View.VISIBLE
            // Only the first three guids are drawn, and the rest are counted, so 5 guids show
            // "+2".
            holder.imageCount.text = "+${mData.guids.size - 3}"

            val image1 = mData.guids[0]
            val image2 = mData.guids[1]
            val image3 = mData.guids[2]

            updateImage(image1, holder.contentIamge1, 0.6f, getSingleImageUrl(image1))
            updateImage(image2, holder.contentIamge2, 0.4f, getSingleImageUrl(image2))
            updateImage(image3, holder.contentIamge3, 0.4f, getSingleImageUrl(image3))
        }

        holder.userStatus.text = mData.showMsg
    }

    private fun updateImage(guidBean: DbGuidBean?, imageView: ImageView, adjustRatio: Float, imageUrl: String) {
        val size = imageView.fitImageXY(adjustRatio)
        // GIFs load with format 1 and no resize. Other images use format 0, are resized to the
        // view size fitImageXY just set, and pass the guid's center point, with 0f when it is
        // missing.
        if (guidBean?.isGif == 1) {
            ImageOptions.newImageOptions()
                    .format(1)
                    .placeHolderColorRes(R.color.wowo_color_ffebebeb)
                    .load(imageView, imageUrl)
        } else {
            ImageOptions.newImageOptions()
                    .format(0)
                    .placeHolderColorRes(R.color.wowo_color_ffebebeb)
                    .resizeWidth(size.width)
                    .resizeHeight(size.height)
                    .load(imageView, imageUrl, guidBean?.center?.x ?: 0f, guidBean?.center?.y ?: 0f)
        }
    }

    private fun getTimeAndSiteString(): String {
        val builder = StringBuilder()
        // createTime is used as epoch milliseconds. The site name is appended after a spaced dot
        // only when it is non-empty.
        builder.append(DateUtil.formatTime(Date(mData.createTime)))

        val site = mData.site
        if (!TextUtils.isEmpty(site?.name)) {
            builder.append("  ·  ${site?.name}")
        }

        return builder.toString()
    }

    /**
     * Exact float comparison works here because callers pass these same literals. Any other ratio
     * falls through to full width and height. The returned Size is in pixels and matches what was
     * written to the layout params.
     */
    private fun ImageView.fitImageXY(adjustRatio: Float): Size {
        val layoutParams = this.layoutParams
        if (adjustRatio == 0.4f) {
            layoutParams.width = (desireWidth * adjustRatio).toInt()
            layoutParams.height = (desireHeight / 2)
        } else if (adjustRatio == 0.5f) {
            layoutParams.width = (desireWidth * adjustRatio).toInt()
            layoutParams.height = desireHeight
        } else if (adjustRatio == 0.6f) {
            layoutParams.width = (desireWidth * adjustRatio).toInt()
            layoutParams.height = desireHeight
        } else {
            layoutParams.width = desireWidth
            layoutParams.height = desireHeight
        }
        this.layoutParams = layoutParams

        return Size(layoutParams.width, layoutParams.height)
    }

    private fun getNormalImageUrl(guidBean: DbGuidBean?): String {
        return WowoAppHelper.getCropImageUrl(guidBean?.imageId)
    }

    /**
     * Same crop URL call as getNormalImageUrl, so both image paths currently request the same URL.
     */
    private fun getSingleImageUrl(guidBean: DbGuidBean?): String {
        return WowoAppHelper.getCropImageUrl(guidBean?.imageId)
    }

    companion object {
        /**
         * Converted from dp to pixels once, when the companion object is initialized.
         */
        private val desireWidth = DisplayUtil.dpToPx(260f)
        private val desireHeight = DisplayUtil.dpToPx(230f)
    }

}
