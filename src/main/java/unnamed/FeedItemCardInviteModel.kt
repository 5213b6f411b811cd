/*
 * Shows a feed card that holds a pager of invite-friend cards with a bobbing tips view. bindData
 * sizes the pager from the screen width, sets up paging, hands the bean's friend list to the pager
 * and starts a looping animator kept on the holder. unbind stops that animator through animTips,
 * and the diff checks treat any two such models as the same.
 */
package unnamed

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import com.talvetra.business_feed.R
import com.talvetra.framework.bean.feed.InviteCardBean
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.view.viewpager.invite.InviteViewPager
import com.talvetra.wwutil.DisplayUtil

class FeedItemCardInviteModel(bean: InviteCardBean) : CementModel<FeedItemCardInviteModel.FriendCardHolder>(idCounter--) {

    private val bean: InviteCardBean = bean
    /**
     * Largest upward offset of the tips animation: 3dp converted to pixels.
     */
    private val mTransY: Float = DisplayUtil.dpToPx(3f).toFloat()
    private var haveSet = false

    fun getBean() = bean

    override fun bindData(holder: FriendCardHolder) {
        super.bindData(holder)
        val invitePager = holder.inviteContainer
        // Card height keeps a fixed 73:49 ratio to the remaining screen width
        (invitePager.layoutParams as ViewGroup.MarginLayoutParams)
            .apply {
                // At a density of 3, for example, a 1080px screen gives 1080 - 345 = 735, and 73 *
                // 735 / 49 = 1095px tall.
                height = (73 * 1f * (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(115f)) / 49).toInt()
            }
            .run {
                invitePager.layoutParams = this
            }

        invitePager.apply {
            offscreenPageLimit = 2
            setPageTransformer(false, PageChangeListener())
            setSource(0)
        }.run {
            // The bean's list goes to the pager only when it is non-null and haveSet is false.
            bean.addFriendCardList?.takeIf {
                !haveSet
            }?.also {
                setDataForPager(it)
                haveSet = false
            }
        }

        // Ends the animator left by an earlier bind of this holder before a new one replaces it.
        holder.tipsAnimator?.takeIf { it.isRunning }?.end()
        holder.tipsAnimator = ObjectAnimator.ofFloat(holder.inviteTips, View.TRANSLATION_Y, 0f, mTransY).apply {
            // With REVERSE and INFINITE, the tips move from 0 to mTransY and back over 600 ms each
            // way, until they are cancelled.
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 600
        }

        animTips(holder, true)
    }

    override fun unbind(holder: FriendCardHolder) {
        super.unbind(holder)
        animTips(holder, false)
    }

    /**
     * Starts the animator only when it is not running, and cancels it only when it is running. A
     * null animator does nothing.
     */
    private fun animTips(holder: FriendCardHolder, anim: Boolean) {
        holder.tipsAnimator.apply {
            if (anim) {
                if (this?.isRunning == false) {
                    this?.start()
                }
            } else {
                if (this?.isRunning == true) {
                    this?.cancel()
                }
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.item_new_card_invite
    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<FriendCardHolder> = InviteHolderCreator.instance

    /**
     * Any other FeedItemCardInviteModel counts as the same item and the same content, whatever
     * bean it holds.
     */
    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return if (item is FeedItemCardInviteModel) {
            true
        } else {
            super.isItemTheSame(item)
        }
    }

    override fun isContentTheSame(item: CementModel<*>): Boolean {
        return if (item is FeedItemCardInviteModel) {
            true
        } else {
            super.isContentTheSame(item)
        }
    }

    class FriendCardHolder(view: View) : CementViewHolder(view) {
        val inviteContainer: InviteViewPager = itemView.findViewById(R.id.cardInviteContainer)
        val inviteTips = itemView.findViewById<View>(R.id.tips_invite_friends)
        /**
         * Kept on the holder so that unbind and later binds of the recycled view can reach the
         * animator.
         */
        var tipsAnimator: ValueAnimator? = null
    }

    class InviteHolderCreator : CementAdapter.IViewHolderCreator<FriendCardHolder> {

        companion object {
            val instance = InviteHolderCreator()
        }

        override fun create(view: View) = createHolder(view)

        private fun createHolder(it: View) = FriendCardHolder(it)
    }

}
