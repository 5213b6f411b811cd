/*
 * Binds one feed entry from the base model's mData into a list row. The row shows the time and
 * site line, a comment count, up to five one-line comment previews, a summary of who liked it with
 * like animations, an activity block for operate feeds, and recommendation text. bindData runs the
 * base binding first, then updateViews and updateLikeCount, but only when the holder is a
 * BaseFeedItemHolder. Comment previews are SpannableStringBuilders with clickable bold spans over
 * user names and the image marker. The bean's playLikeAnim and isDouble flags are cleared once
 * used, so rebinding the same entry does not replay an animation.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.talvetra.business_feed.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.utils.AnimUtils
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.view.textview.AtTextReplacer
import com.talvetra.momo.android.view.CircleImageView
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DateUtil
import java.util.Date
import com.talvetra.wwutil.UIUtils
import com.lanrerix.basedataobjectbox.feed.DbCommentBean
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import com.lanrerix.basedataobjectbox.friend.DBUserInfo

/**
 * 展示用的动态Model
 */
open class FeedListItemModel<VH : BaseFeedModel.BaseFeedHolder>(bean: DbFeedBean?) :
        BaseFeedModel<VH>(bean) {
    /**
     * Pixel value of 15dp, computed once per model; updateActivity compares against it so the
     * operate bar's top margin is only written when it differs.
     */
    private val operateTopMargin = UIUtils.dp2px(15f)

    override fun getLayoutRes(): Int {
        return R.layout.item_feed_list
    }

    /**
     * The creator always builds a BaseFeedItemHolder whatever VH is; the cast is unchecked, which
     * is why bindData tests the holder's type before using its fields.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<VH> {
        return CementAdapter.IViewHolderCreator<BaseFeedItemHolder> { BaseFeedItemHolder(it) } as CementAdapter.IViewHolderCreator<VH>
    }

    /**
     * Base binding runs first. Comments, activity and recommendation are set before the like
     * state, and updateViews returns early for operate feeds, so updateLikeCount must stay a
     * separate call to still run for them.
     */
    override fun bindData(holder: VH, payloads: List<Any>?) {
        super.bindData(holder, payloads)
        // Any other holder type gets only the base binding.
        if (holder !is BaseFeedItemHolder) return
        updateViews(holder, payloads)
        updateLikeCount(holder, payloads)
    }

    /**
     * A missing createTime falls back to 0L, the epoch. A non-empty site name is appended after a
     * "  ·  " separator; otherwise only the formatted time is returned.
     */
    override fun getTimeAndSiteString(): String {
        var timeString = DateUtil.formatTime(Date(mData?.createTime ?: 0L))
        if (!mData?.site?.name.isNullOrEmpty()) {
            timeString = timeString.plus("  ·  ").plus(mData?.site?.name)
        }
        return timeString
    }

    private fun updateViews(holder: BaseFeedItemHolder, list: List<Any>?) {
        holder.dateAndSite?.apply {
            text = getTimeAndSiteString()

            // Permission 1 puts the friends icon at the end of the date line. Any other value
            // clears all compound drawables, so a recycled row does not keep an earlier icon.
            if (mData?.permission == 1) {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_feed_permission_for_friends, 0)
            } else {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }

        updateActivity(holder)

        // A missing, zero or negative count hides the count row and clears its text; otherwise it
        // reads, for example, "3条评论".
        val totalComment = mData?.commentCount ?: 0
        if (totalComment <= 0) {
            holder.commentShrinkLayout.visibility = View.GONE
            holder.commentShrink.text = ""
        } else {
            holder.commentShrinkLayout.visibility = View.VISIBLE
            holder.commentShrink.text = "${totalComment}条评论"
        }
        updateRecommend(holder)

        // Operate feeds hide all five comment rows and skip comment binding. The activity block
        // and recommendation state have already been set above.
        if (mData != null && mData!!.isOperateFeed == 1) {
            holder.commentLayout1.visibility = View.GONE
            holder.commentLayout2.visibility = View.GONE
            holder.commentLayout3.visibility = View.GONE
            holder.commentLayout4.visibility = View.GONE
            holder.commentLayout5.visibility = View.GONE
            return
        }

        // Slots 0 to 4 share the limit 5. ListUtils.getFixIndexInComments chooses which comment
        // index each slot shows, and a slot is hidden when no comment exists at that index.
        updateCommentItem(0, 5, holder.commentContent1, holder.commentAvatar1, holder.commentLayout1, mData?.comments)
        updateCommentItem(1, 5, holder.commentContent2, holder.commentAvatar2, holder.commentLayout2, mData?.comments)
        updateCommentItem(2, 5, holder.commentContent3, holder.commentAvatar3, holder.commentLayout3, mData?.comments)
        updateCommentItem(3, 5, holder.commentContent4, holder.commentAvatar4, holder.commentLayout4, mData?.comments)
        updateCommentItem(4, 5, holder.commentContent5, holder.commentAvatar5, holder.commentLayout5, mData?.comments)
    }

    private fun updateCommentItem(position: Int, maxPosition: Int, textView: TextView, avatarView: CircleImageView, layout: View, comments: List<DbCommentBean>?) {
        // getOrNull turns an index out of range, or a null list, into a null comment, which the
        // next check hides.
        val realIndex = ListUtils.getFixIndexInComments(position, comments?.size ?: 0, maxPosition)
        val comment = comments?.getOrNull(realIndex)

        if (comment == null) {
            layout.visibility = View.GONE
            return
        }

        // Slots at or past maxPosition stay hidden even when a comment exists for them.
        if (position >= maxPosition) {
            layout.visibility = View.GONE
            return
        }
        layout.visibility = View.VISIBLE
        // The author and reply target are both optional; a null target yields a plain "author
        // text" preview rather than a reply.
        val author = comment.authorWowoxIdInfo?.target
        val target = comment.replyWowoxIdInfo?.target

        updateAvatar(author, avatarView)

        textView.visibility = View.VISIBLE
        // BufferType.SPANNABLE keeps the name and image spans clickable after setText.
        textView.setText(getCommentContent(textView.context, author, target, comment.text,
                comment.type, comment.guids?.firstOrNull(),
                textView), android.widget.TextView.BufferType.SPANNABLE)

        textView.setOnTouchListener(ConsumeTouchListener)
    }

    /**
     * The border is drawn when the author's wowoId equals that of any user in targetWowoxIdsInfo.
     * TextUtils.equals treats two null ids as equal.
     */
    private fun updateAvatar(author: DBUserInfo?, avatarView: CircleImageView) {
        val isContainAuthor = mData?.targetWowoxIdsInfo?.any {
            TextUtils.equals(author?.wowoId, it.user.target?.wowoId)
        } ?: false
        // An existing GradientDrawable background is reused and changed in place, so repeated
        // binds do not allocate. The stroke is half of STROKE_WIDTH, and colour 0 (transparent)
        // when the author is not in the list.
        val drawable = avatarView.background as? GradientDrawable ?: GradientDrawable()
        drawable.cornerRadius = CORNER_RADIUS
        drawable.setStroke(STROKE_WIDTH / 2, if (isContainAuthor) BORDER_COLOR else 0)
        avatarView.background = drawable
        avatarView.setOnClickListener(AvatarClickListener(author))
        ImageLoader.display(avatarView.context, avatarView, WowoAppHelper.getSmallImageUrl(author?.headPhoto))
    }

    /**
     * The text is laid out as "author " or "author 回复 target ", then the comment text, then "
     * [查看图片] " when commentType is 2 and a guid exists. Name spans are added next, then an image
     * span, and the result is shrunk to one line.
     */
    private fun getCommentContent(context: Context?, author: DBUserInfo?, target: DBUserInfo?,
                                  text: String?, commentType: Int?, guid: DbGuidBean?, textView: TextView): CharSequence {
        val nameTouchCallback = TextShrinkCallback()
        val isWithImgUrl = commentType == 2 && guid != null //图片链接
        val withPreName = if (!TextUtils.isEmpty(author?.remarkNameOrNickname)) {
            "${author?.remarkNameOrNickname}" +
                    "${if (TextUtils.isEmpty(target?.remarkNameOrNickname)) " " else { " 回复 ${target?.remarkNameOrNickname} " }}"
        } else { "" }
        val withImg = if (isWithImgUrl) " [查看图片] " else ""
        val commentContent = withPreName + (text ?: "") + withImg

        val builder = SpannableStringBuilder(commentContent)
        // Only the part after the name prefix goes through AtTextReplacer. The prefix keeps its
        // length, so the name offsets computed below stay valid.
        builder.replace(withPreName.length, commentContent.length, AtTextReplacer.replace((text ?: "") + withImg, nameTouchCallback))

        val mentionAuth = if (!TextUtils.isEmpty(author?.remarkNameOrNickname)) {
            if (TextUtils.isEmpty(target?.remarkNameOrNickname)){ " " } else { " 回复 " }
        } else ""

        // Offsets follow the prefix layout: for author "Ann" and target "Bo" the prefix is "Ann 回复
        // Bo ", giving authorStart=0, authorEnd=3, targetStart=7, targetEnd=9. With no target,
        // mentionAuth is a single space.
        val authorStart = 0
        // With a null author name, authorEnd is 0 and the author span covers nothing.
        val authorEnd = authorStart + (author?.remarkNameOrNickname?.length ?: 0)
        val targetStart = authorEnd + mentionAuth.length
        val targetEnd = targetStart + (target?.remarkNameOrNickname?.length ?: 0)

        // A null author adds no span. When the prefix is empty, the target span is skipped,
        // because its offsets would point into the comment text.
        setUserTouchListener(author, builder, authorStart, authorEnd)
        if (withPreName.isNotEmpty()) {
            setUserTouchListener(target, builder, targetStart, targetEnd)
        }

        //图片SPAN监听
        if (isWithImgUrl && !TextUtils.isEmpty(withImg)) {
            // guid is already known to be non-null here, because isWithImgUrl required it.
            setImageTouchListener(context, guid!! , builder, withImg)
        }

        return ellipsisSpannable(builder, textView)
    }

    /**
     * The available width is the screen width minus 54dp. TextShrinkHelper.shrinkText receives it
     * along with 1 and the text view's paint.
     */
    private fun ellipsisSpannable(builder: SpannableStringBuilder, textView: TextView): CharSequence {

        val width = UIUtils.getScreenWidth() - UIUtils.dp2px(54f)
        return TextShrinkHelper.shrinkText(builder, width, 1, textView.paint)
    }

    /**
     * The image marker gets a TouchableSpan carrying the guid, clicks go to a MentionClickListener
     * built from the context, and the marker is drawn bold.
     */
    private fun setImageTouchListener(context: Context?, guid: DbGuidBean, builder: SpannableStringBuilder, withImg: String) {
        val imageTouch = ImageTouchData(guid)
        val span = TouchableSpan<ITouchData>()
        val touchable = DefaultTouchable<ITouchData>().apply {
            setData(imageTouch)
            setSpanClickListener(MentionClickListener(context))
        }
        span.setTouchDelegate(touchable)
        // The search starts at 0 and is case-sensitive, so the span lands on the first occurrence
        // of the marker in the builder.
        val s = builder.indexOf(withImg, 0, false)
        val e = s + withImg.length
        // If the computed range does not fit the builder, no span is set and a debug message is
        // shown instead.
        if (s <= e && s <= builder.length && e <= builder.length) {
            builder.setSpan(span, s, e, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(StyleSpan(android.graphics.Typeface.BOLD), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            ToastManager.showDebug("数据异常，请排查。")
        }
    }

    /**
     * Each name span stores the user's wowoId and display name, using "" for nulls, and routes
     * clicks to NameClickListener.
     */
    private fun setUserTouchListener(author: DBUserInfo?, builder: SpannableStringBuilder, s: Int, e: Int) {
        if (author != null) {
            val data = UserTouchData().apply {
                wowoid = author.wowoId ?: ""
                remarkName = author.remarkNameOrNickname ?: ""
            }
            val span = TouchableSpan<ITouchData>()
            val touchable = DefaultTouchable<ITouchData>().apply {
                setData(data)
                setSpanClickListener(NameClickListener)
            }
            span.setTouchDelegate(touchable)
            // Ranges that are reversed or run past the builder's end are reported with a debug
            // message and left without a span.
            if (s > e || e > builder.length || s > builder.length){
                ToastManager.showDebug("数据异常，请排查。")
                return
            }
            builder.setSpan(span, s, e, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(StyleSpan(android.graphics.Typeface.BOLD), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Sets the like button's selected state, the "liked by" summary, and any pending like
     * animation.
     */
    private fun updateLikeCount(holder: BaseFeedItemHolder, list: List<Any>?) {
        // 判断点赞用户
        val likeWowoId = mData?.likeWowoxIdsInfo ?: null

        // The like button is selected only when the current user's wowoxId appears in the like
        // list. An empty or null list means not selected.
        val isContainUser = if (!CollectionUtils.isEmpty(likeWowoId)) {
            val userWowoId = WowoAppHelper.getWowoxId()
            likeWowoId!!.indexOfFirst { TextUtils.equals(userWowoId, it.wowoId) } >= 0
        } else {
            false
        }

        if (isContainUser) {
            holder.likeTips.isSelected = true
        } else {
            holder.likeTips.isSelected = false
        }

        // Up to three non-empty names are joined with "、". For likes [Ann, "", Bo, Cy, Di] with
        // likeCount 5, the text becomes "Ann、Bo、Cy等5人赞了".
        if (!CollectionUtils.isEmpty(likeWowoId)) {
            var count = 0
            val sb = StringBuilder()
            likeWowoId?.forEach {
                if (count < 3 && !TextUtils.isEmpty(it.remarkNameOrNickname)) {
                    sb.append(it.remarkNameOrNickname)
                    sb.append("、")
                    count += 1
                }
                // return@forEach only ends the current iteration. The loop still visits every
                // entry, but the count check stops any further appends.
                if(count >= 3){
                    return@forEach
                }
            }

            if (sb.isNotEmpty()) {
                sb.deleteCharAt(sb.length - 1) // 去掉尾部多余的“、”
                // The "等N人" suffix uses likeCount rather than the list size, and is added only
                // when likeCount is above 3.
                var otherCount = mData?.likeCount ?: 0
                if (otherCount > 3) {
                    sb.append("等${otherCount}人")
                }
                sb.append("赞了")
                holder.feedLikeFoldText.visibility = View.VISIBLE
                holder.feedLikeFoldText.text = sb.toString()
            } else {
                // A list whose entries all lack names hides the summary, just as an empty list
                // does.
                holder.feedLikeFoldText.visibility = View.GONE
            }
        } else {
            holder.feedLikeFoldText.visibility = View.GONE
        }

        val goodAnimFlag = mData?.playLikeAnim
        // The flag is cleared before animating, so the animation plays once per like and not on
        // each rebind.
        if (mData != null && goodAnimFlag!!) {
            mData?.playLikeAnim = false
            AnimUtils.startLikeAnim(holder.likeTips)
            if (holder.likeTips.isSelected) {
                // A pending double flag selects the double effect and is cleared too; otherwise
                // the single like effect plays.
                if (mData?.isDouble == true) {
                    mData?.isDouble = false
                    holder.doubleLottieEffect?.visibility = View.VISIBLE
                    holder.doubleLottieEffect?.playAnimation()
                    addAnimatorListener(holder.doubleLottieEffect)

                } else {
                    holder.likeLottieEffect.visibility = View.VISIBLE
                    holder.likeLottieEffect.playAnimation()

                    addAnimatorListener(holder.likeLottieEffect)

                }

            } else {
                // When the item is not liked, the single like effect is hidden and no Lottie
                // animation starts.
                holder.likeLottieEffect.visibility = View.GONE
            }
        }
    }

    /**
     * Earlier listeners are removed first, so repeated binds of a recycled view do not stack end
     * listeners.
     */
    private fun addAnimatorListener(lottieAnimationView: LottieAnimationView?) {
        lottieAnimationView?.removeAllAnimatorListeners()
        lottieAnimationView?.addAnimatorListener(LottieEndListener(lottieAnimationView))
    }

    private fun updateActivity(holder: BaseFeedItemHolder) {
        // 活动区域
        if (mData?.isOperateFeed == 1) {
            // A ViewStub can be inflated only once, so each inflated view is kept on the holder
            // and reused on later binds.
            if (holder.mActivityIcoView == null) {
                holder.mActivityIcoView = holder.mActivityIcoStub.inflate()
            }
            if (holder.mActivityBtnView == null) {
                holder.mActivityBtnView = holder.mActivityBtnStub.inflate() as TextView
            }
            holder.mActivityIcoView?.apply {
                setVisibility(View.VISIBLE)
                // A missing actionContent or buttonContent shows as empty text.
                UIUtils.findView<TextView>(this, R.id.feedActText).text = mData?.actionContent ?: ""
            }
            holder.space?.visibility = View.VISIBLE
            holder.operateBar?.visibility = View.GONE
            holder.mActivityBtnView?.visibility = View.VISIBLE
            holder.mActivityBtnView?.text = mData?.buttonContent ?: ""

        } else {
            // For other feeds, the activity views are hidden only if they were inflated earlier;
            // the stubs are never inflated here.
            holder.mActivityIcoView?.visibility = View.GONE
            holder.mActivityBtnView?.visibility = View.GONE
        }

        // 底部留言区
        if (mData?.showReplyOperateBar == true && mData?.isOperateFeed != 1) {
            holder.operateBar?.apply {
                visibility = View.VISIBLE
                holder.space?.visibility = View.GONE
                val params = layoutParams
                if (params != null && params is ViewGroup.MarginLayoutParams) {
                    // The layout params are reassigned only when the margin differs, so unchanged
                    // rows skip a new layout request.
                    if (params.topMargin != operateTopMargin) {
                        params.topMargin = operateTopMargin
                        layoutParams = params
                    }
                }
            }
        }

    }

    /**
     * isRecommendFeed 1 shows the recommend tip, 2 shows the possible-contact message, and any
     * other value, including null, shows neither.
     */
    private fun updateRecommend(holder: BaseFeedItemHolder) {
        val code = mData?.isRecommendFeed
        if (code == 1) {
            holder.recommendTips.visibility = View.VISIBLE
            updatePossibleMsg(holder, false)
        } else if (code == 2) {
            holder.recommendTips.visibility = View.GONE
            updatePossibleMsg(holder, true)
        } else {
            holder.recommendTips.visibility = View.GONE
            updatePossibleMsg(holder, false)
        }
    }

    /**
     * The stub is inflated only when there is text to show. An inflated view is hidden and cleared
     * when the message is not wanted.
     */
    private fun updatePossibleMsg(holder: BaseFeedItemHolder, isPossible: Boolean) {
        var visibility: Int
        var content = if (isPossible) {
            visibility = View.GONE
            val possible = getPossibleMsgText()
            if (!possible.isNullOrEmpty()) {
                visibility = View.VISIBLE
            }
            possible
        } else {
            visibility = View.GONE
            ""
        }

        if (holder.possibleMsgView == null && visibility == View.VISIBLE) {
            holder.possibleMsgView = holder.possibleMsgStub.inflate() as? TextView
        }
        holder.possibleMsgView?.visibility = visibility
        holder.possibleMsgView?.text = content
    }

    /**
     * Returns "" when showMsg is empty. Otherwise the possible user's name is prefixed and bolded:
     * for "Ann" and showMsg "x", the result is "Ann x" with bold over 0 to 3. Without a name, the
     * bold span is empty.
     */
    private fun getPossibleMsgText(): CharSequence {
        val possibleWowoId = mData?.possibleWowoxIdsInfo?.target?.remarkNameOrNickname
        var decoration = mData?.showMsg
        if (!TextUtils.isEmpty(decoration)) {
            val endIndex = if (!TextUtils.isEmpty(possibleWowoId)) {
                decoration = possibleWowoId?.plus(" ")?.plus(mData?.showMsg)
                possibleWowoId!!.length
            } else {
                0
            }
            val display = SpannableStringBuilder(decoration)
            val boldSpan = StyleSpan(Typeface.BOLD)
            display.setSpan(boldSpan, 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return display
        }
        return ""
    }

    /**
     * All fixed views are looked up once in the constructor. Stub-backed views start null and are
     * filled in by the model on first use.
     */
    open class BaseFeedItemHolder(view: View) : BaseFeedModel.BaseFeedHolder(view) {
        val commentRoot = UIUtils.findView<View>(view, R.id.comment)
        val dateAndSiteLayout = UIUtils.findView<View>(view, R.id.feedDateLayout)
        val dateAndSite = UIUtils.findView<TextView>(view, R.id.feedDate)
        val commentShrink = UIUtils.findView<TextView>(view, R.id.feedCommentShrink)
        val commentShrinkLayout = UIUtils.findView<View>(view, R.id.feedCommentShrinkLayout)
        val commentContent1 = UIUtils.findView<TextView>(view, R.id.feedCommentContent1)
        val commentContent2 = UIUtils.findView<TextView>(view, R.id.feedCommentContent2)
        val commentContent3 = UIUtils.findView<TextView>(view, R.id.feedCommentContent3)
        val commentContent4 = UIUtils.findView<TextView>(view, R.id.feedCommentContent4)
        val commentContent5 = UIUtils.findView<TextView>(view, R.id.feedCommentContent5)
        val commentAvatar1 = UIUtils.findView<CircleImageView>(view, R.id.feedCommentAvatar1)
        val commentAvatar2 = UIUtils.findView<CircleImageView>(view, R.id.feedCommentAvatar2)
        val commentAvatar3 = UIUtils.findView<CircleImageView>(view, R.id.feedCommentAvatar3)
        val commentAvatar4 = UIUtils.findView<CircleImageView>(view, R.id.feedCommentAvatar4)
        val commentAvatar5 = UIUtils.findView<CircleImageView>(view, R.id.feedCommentAvatar5)
        val commentLayout1 = UIUtils.findView<View>(view, R.id.feedCommentLayout1)
        val commentLayout2 = UIUtils.findView<View>(view, R.id.feedCommentLayout2)
        val commentLayout3 = UIUtils.findView<View>(view, R.id.feedCommentLayout3)
        val commentLayout4 = UIUtils.findView<View>(view, R.id.feedCommentLayout4)
        val commentLayout5 = UIUtils.findView<View>(view, R.id.feedCommentLayout5)
        val likeTips = UIUtils.findView<View>(view, R.id.feedLikeTips)
        val recommendTips = UIUtils.findView<TextView>(view, R.id.feedRecommendTips)
        val feedLikeFoldText = UIUtils.findView<TextView>(view, R.id.feedLikeFoldText)
        val likeLottieEffect = UIUtils.findView<LottieAnimationView>(view, R.id.FeedLikeLottieEffect)
        val doubleLottieEffect = UIUtils.findView<LottieAnimationView>(view, R.id.FeedDoubleLottieEffect)
        val space = UIUtils.findView<View>(view, R.id.space)
        val operateBar = UIUtils.findView<View>(view, R.id.operateBar)
        val contentBtnEdit = UIUtils.findView<View>(view, R.id.feedContentBtnEdit)
        val contentBtnMore = UIUtils.findView<ImageView>(view, R.id.feedContentBtnMore)

        /**
         * Null until updateActivity inflates mActivityIcoStub.
         */
        var mActivityIcoView: View? = null

        var mActivityBtnView: TextView? = null
        val mActivityIcoStub = UIUtils.findView<ViewStub>(itemView, R.id.feedActivityIcoStub)
        val mActivityBtnStub = UIUtils.findView<ViewStub>(itemView, R.id.feedActivityBtnStub)

        /**
         * Null until updatePossibleMsg inflates possibleMsgStub.
         */
        var possibleMsgView: TextView? = null
        val possibleMsgStub = UIUtils.findView<ViewStub>(view, R.id.feedPossibleMsgStub)

    }

}
