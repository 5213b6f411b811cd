/*
 * Binds the shared header of a feed row or detail page (author avatar and name, up to three target
 * users, and a mood animation) from a DbFeedBean, and supplies the diffing hooks that a
 * CementModel adapter calls. Identity is compared by fid and content by DbFeedBean.equals. When
 * content differs, getPayloads builds a Bundle that flags whether the author, the targets or the
 * images changed. A bind that carries that Bundle reloads only the flagged avatars, or avatars
 * whose bitmap is no longer valid, while a full bind passes null payloads and reloads everything.
 * The companion factories choose the concrete subclass from the bean's type.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.talvetra.business_feed.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.utils.DrawableUtils
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.view.feed.FeedBackgroundDrawable
import com.talvetra.momo.android.view.CircleImageView
import com.talvetra.wwutil.DateUtil
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.feed.DbTargetUserBean
import java.util.Date
import java.util.HashMap

/**
 * 没有 fid 时，id 取自 CementModel 的递减计数器
 */
abstract class BaseFeedModel<VH : BaseFeedModel.BaseFeedHolder>(data: DbFeedBean?) :
    CementModel<VH>(data?.fid?.toLong() ?: CementModel.idCounter--) {

    /**
     * setData replaces the bean but not the model id, which was fixed at construction from the
     * first bean's fid.
     */
    var mData: DbFeedBean? = null

    init {
        mData = data
    }

    // 用于局部刷新的标识
    protected val AUTHOR_AVATAR = "authorAvatar"
    protected val TARGET_AVATAR = "targetAvatar"
    protected val FEED_IMAGES = "feedImages"

    private val TARGET_SIZE_LEVEL_1 = DisplayUtil.getPixels(55f)
    private val TARGET_SIZE_LEVEL_2 = DisplayUtil.getPixels(52f)
    private val TARGET_BORDER_WIDTH = DisplayUtil.getPixels(1f)
    private val TARGET_BORDER_COLOR = DisplayUtil.getColor(R.color.wowo_color_ffffffff)

    private val TARGET_AVATAR_OFFSET = DisplayUtil.getPixels(30f)
    private val TARGET_NAME_OFFSET = DisplayUtil.getPixels(15f)
    private val TARGET_MARGIN_START = DisplayUtil.getPixels(7f)
    protected val CORNER_RADIUS = DisplayUtil.getPixels(30f).toFloat()
    protected val STROKE_WIDTH = DisplayUtil.getPixels(1f)
    protected val BORDER_COLOR = DisplayUtil.getColor(R.color.wowo_color_ff2d2d2d)

    private val sceneMarginWidth = DisplayUtil.getPixels(16f)

    private val defaultMaxTextWidth = DisplayUtil.getScreenWidth() - DisplayUtil.getPixels(94f)

    private val mDecorationBg by lazy {
        FeedBackgroundDrawable()
    }

    fun setData(dbFeedBean: DbFeedBean) {
        mData = dbFeedBean
    }

    fun getData(): DbFeedBean? {
        return mData
    }

    /**
     * A model with null data never matches anything. Two non-null beans whose fid is both null do
     * count as the same item, because TextUtils.equals treats two nulls as equal.
     */
    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return item is BaseFeedModel<*> && mData != null && item.getData() != null
                && TextUtils.equals(mData?.fid, item.getData()?.fid)
    }

    protected open fun getTimeAndSiteString(): String {
        // A null createTime falls back to 0, the epoch. A site name such as "Park" is appended as
        // "<time>  ·  Park"; an empty or null name adds nothing.
        var result = DateUtil.formatTime(Date(mData?.createTime ?: 0L))
        if (!TextUtils.isEmpty(mData?.site?.name)) {
            result += "  ·  " + mData?.site?.name
        }
        return result
    }

    override fun isContentTheSame(item: CementModel<*>): Boolean {
        return item is BaseFeedModel<*> && DbFeedBean.equals(mData, item.getData())
    }

    /**
     * The other item's bean is diffed against this model's mData. Any item that is not a
     * BaseFeedModel gets no payload.
     */
    override fun getChangePayloads(item: CementModel<*>): Any? {
        return if (item is BaseFeedModel<*>) getPayloads(item.getData()) else null
    }

    /**
     * Returns null only for a null bean; otherwise it returns a Bundle, which may be empty. An
     * empty Bundle still sends updateHeaders down the partial path, so avatars with a valid bitmap
     * are left as they are.
     */
    fun getPayloads(bean: DbFeedBean?): Any? {
        bean ?: return null
        val bundle = Bundle()

        if (!DbFeedBean.isAuthorTheSame(mData, bean)) {
            bundle.putBoolean(AUTHOR_AVATAR, true)
        }

        if (!DbFeedBean.isTargetUsersTheSame(mData?.targetWowoxIdsInfo, bean.targetWowoxIdsInfo)) {
            bundle.putBoolean(TARGET_AVATAR, true)
        }

        if (!DbFeedBean.isGuidsTheSame(mData?.guids, bean.guids)) {
            bundle.putBoolean(FEED_IMAGES, true)
        }

        return bundle
    }

    /**
     * A null payload list makes updateHeaders reload the author and every target avatar
     * unconditionally.
     */
    override fun bindData(holder: VH) {
        bindData(holder, null)
    }

    override fun bindData(holder: VH, payloads: List<Any>?) {
        updateHeaders(holder, payloads)
    }

    private fun updateHeaders(holder: VH, payloads: List<Any>?) {
        val context = holder.itemView.context

        // AUTHOR
        val authorWowoxInfo = mData?.authorWowoxIdInfo?.target
        // Only the first payload is read. Any payload that is not a Bundle is handled like a full
        // bind.
        val payload = payloads?.firstOrNull()
        // On a partial bind where the author is unchanged, the author image is reloaded only if
        // the current drawable has no valid bitmap. This keeps a recycled view from showing an
        // empty avatar.
        if (payload is Bundle && !payload.getBoolean(AUTHOR_AVATAR, false)) {
            if (!DrawableUtils.checkBitmapValid(holder.avatarAuthor?.drawable)) {
                ImageLoader.display(holder.itemView.context,
                    holder.avatarAuthor,
                    WowoAppHelper.getSmallImageUrl(authorWowoxInfo?.headPhoto))
            }
        } else {
            ImageLoader.display(holder.itemView.context,
                holder.avatarAuthor,
                WowoAppHelper.getSmallImageUrl(authorWowoxInfo?.headPhoto))
        }

        // The author name is reset on every bind, whatever the payload says.
        holder.nameAuthor.text = authorWowoxInfo?.getRemarkNameOrNickname()

        // TARGET
        val targetList = mData?.targetWowoxIdsInfo
        // At most three slots exist, so only the first three targets appear. updateUserTargetView
        // hides any slot past the list size.
        if (targetList != null && targetList.isNotEmpty()) {
            holder.cueIcon.visibility = View.VISIBLE
            // On a partial bind, targets are forced to reload only when getPayloads flagged them.
            // Slots that already hold a valid bitmap are then skipped entirely.
            val shouldAvatarUpdate = if (payload is Bundle) {
                payload.getBoolean(TARGET_AVATAR, false)
            } else {
                true
            }
            updateUserTargetView(shouldAvatarUpdate, 0, holder.avatarTarget1,
                holder.avatarTargetIv1,
                holder.avatarTargetTv1,
                targetList)
            updateUserTargetView(shouldAvatarUpdate, 1, holder.avatarTarget2,
                holder.avatarTargetIv2,
                holder.avatarTargetTv2,
                targetList)
            updateUserTargetView(shouldAvatarUpdate, 2, holder.avatarTarget3,
                holder.avatarTargetIv3,
                holder.avatarTargetTv3,
                targetList)
            holder.nameTarget.visibility = View.VISIBLE
            // A name is shown only for a single target. With two or three targets the text is
            // cleared but the view stays visible. For one target, an empty remark name or nickname
            // falls back to contactName.
            if (targetList.size == 1) {
                val target = targetList[0].user.target
                if (!TextUtils.isEmpty(target.getRemarkNameOrNickname())) {
                    holder.nameTarget.text = target.getRemarkNameOrNickname()
                } else {
                    holder.nameTarget.text = target.contactName
                }
            } else {
                holder.nameTarget.text = ""
            }

        } else {
            // A null or empty target list hides the cue icon, the name and all three slots.
            holder.nameTarget.text = ""
            holder.nameTarget.visibility = View.GONE
            holder.cueIcon.visibility = View.GONE
            holder.avatarTarget1.visibility = View.GONE
            holder.avatarTarget2.visibility = View.GONE
            holder.avatarTarget3.visibility = View.GONE
        }

        // 心情
        val mEmojiBean = mData?.emojiDetail
        // A new Fresco controller is built on every bind, and animated sources such as GIF or WebP
        // start playing on their own.
        if (mEmojiBean != null) {
            holder.moodTips.visibility = View.VISIBLE
            val controller: AbstractDraweeController<*, *>? = Fresco.newDraweeControllerBuilder()
                .setUri(mEmojiBean.sourceUrl)
                .setAutoPlayAnimations(true)
                .build()
            holder.moodTips.controller = controller

        } else {
            holder.moodTips.visibility = View.GONE
        }
    }

    /**
     * index selects one of the three slots, and refreshAvatar comes from the payload check in
     * updateHeaders.
     */
    private fun updateUserTargetView(refreshAvatar: Boolean,
                                     index: Int,
                                     avatarTarget: FrameLayout?,
                                     avatarView: CircleImageView?,
                                     nicknameView: TextView?,
                                     targetList: List<DbTargetUserBean>?) {
        avatarTarget ?: return
        // When no refresh is forced and the avatar already has a valid bitmap, the slot is left
        // exactly as it is, including its size and visibility.
        if (!refreshAvatar && DrawableUtils.checkBitmapValid(avatarView?.drawable)) return
        val listSize = targetList?.size ?: 0
        if (index < listSize) {
            avatarTarget.visibility = View.VISIBLE
            // A lone target uses the LEVEL_1 size, while two or three targets each use LEVEL_2.
            // The layout params are reassigned so the change takes effect.
            if (listSize == 1) {
                val params = avatarTarget.layoutParams
                params.width = FeedConstants.TARGET_SIZE_LEVEL_1
                params.height = FeedConstants.TARGET_SIZE_LEVEL_1
                avatarTarget.layoutParams = params
            } else {
                val params = avatarTarget.layoutParams
                params.width = FeedConstants.TARGET_SIZE_LEVEL_2
                params.height = FeedConstants.TARGET_SIZE_LEVEL_2
                avatarTarget.layoutParams = params
            }

            // getOrNull keeps a missing entry from throwing; a missing entry leads to the
            // text-initial branch.
            val targetBean = if (targetList != null) targetList.getOrNull(index) else null
            val userInfo = targetBean?.user?.target
            val targetType = userInfo?.targetWowoxIdType
            val avatar = userInfo?.headPhoto
            // A target of type 2, or one with no head photo, shows a text initial in place of the
            // image. For example, the nickname "Anna" becomes "A", while a one-character name is
            // shown whole. When the nickname is empty, contactName is used in the same way.
            if (targetType == 2 || TextUtils.isEmpty(avatar)) {
                avatarView?.visibility = View.GONE
                nicknameView?.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(userInfo?.getNickName())) {
                    nicknameView?.text = if ((userInfo?.getNickName()?.length
                            ?: 0) > 1) userInfo?.nickName?.substring(0, 1) else userInfo?.nickName
                } else {
                    nicknameView?.text = if ((userInfo?.contactName?.length
                            ?: 0) > 1) userInfo?.contactName?.substring(0, 1) else userInfo?.contactName
                }
            } else {
                // Only one of the image and the initial is visible in a slot at any time.
                avatarView?.visibility = View.VISIBLE
                nicknameView?.visibility = View.GONE
                ImageLoader.display(avatarTarget.context,
                    avatarView,
                    WowoAppHelper.getSmallImageUrl(avatar))
            }
        } else {
            // Slots past the end of the list are hidden.
            avatarTarget.visibility = View.GONE
        }
    }

    /**
     * Views are looked up once per holder and reused on every bind, so bindData never searches the
     * view tree.
     */
    open class BaseFeedHolder(view: View) : CementViewHolder(view) {
        val cueIcon = DisplayUtil.findView<ImageView>(view, R.id.feedCueIcon)
        val nameAuthor = DisplayUtil.findView<TextView>(view, R.id.feedNameAuthor)
        val nameTarget = DisplayUtil.findView<TextView>(view, R.id.feedNameTarget)

        val avatarAuthor = DisplayUtil.findView<CircleImageView>(view, R.id.feedAvatarAuthor)
        // 心情
        val moodTips = DisplayUtil.findView<SimpleDraweeView>(view, R.id.feedMoodTips)

        val avatarTarget1 = DisplayUtil.findView<FrameLayout>(view, R.id.feedAvatarTarget1)
        val avatarTarget2 = DisplayUtil.findView<FrameLayout>(view, R.id.feedAvatarTarget2)
        val avatarTarget3 = DisplayUtil.findView<FrameLayout>(view, R.id.feedAvatarTarget3)

        val avatarTargetIv1 = DisplayUtil.findView<CircleImageView>(view, R.id.targetIvAvatar1)
        val avatarTargetIv2 = DisplayUtil.findView<CircleImageView>(view, R.id.targetIvAvatar2)
        val avatarTargetIv3 = DisplayUtil.findView<CircleImageView>(view, R.id.targetIvAvatar3)
        val avatarTargetTv1 = DisplayUtil.findView<TextView>(view, R.id.targetTvAvatar1)
        val avatarTargetTv2 = DisplayUtil.findView<TextView>(view, R.id.targetTvAvatar2)
        val avatarTargetTv3 = DisplayUtil.findView<TextView>(view, R.id.targetTvAvatar3)

        val contentText = DisplayUtil.findView<TextView>(view, R.id.feedContentText)
    }

    companion object {

        /**
         * Types 1 to 4 map to video, image, default and question models. Any other type falls back
         * to the default model.
         */
        @Suppress("UNCHECKED_CAST")
        fun newInstance(data: DbFeedBean, gifManager: FeedGifManager?): BaseFeedModel<BaseFeedHolder> {
            return when (data.type) {
                // The video model is the only branch that needs an explicit cast to
                // BaseFeedModel<BaseFeedHolder>, and the Suppress annotation covers it.
                1 -> FeedDetailVideoModel(data) as BaseFeedModel<BaseFeedHolder>
                2 -> FeedDetailHeaderImageModel(data, gifManager)
                3 -> FeedDetailTextModel(data)
                4 -> FeedDetailHeaderQuestionModel(data)
                else -> FeedDetailTextModel(data)
            }
        }

        /**
         * This uses newInstance's type mapping, but builds list-item models; a video feed's row is
         * a text row (its detail shows the video). Only the image model gets the gif manager and
         * entry map.
         */
        fun newItemInstance(data: DbFeedBean, gifManager: FeedGifManager?, gifEntryMap: HashMap<String, GifEntry>?): BaseFeedModel<BaseFeedHolder> {
            return when (data.type) {
                1 -> FeedListTextModel(data)
                // Only the image row receives gifEntryMap.
                2 -> FeedItemImageModel(data, gifManager, gifEntryMap)
                3 -> FeedListTextModel(data)
                4 -> FeedQuestionItemModel(data)
                else -> FeedListTextModel(data)
            }
        }
    }
}
