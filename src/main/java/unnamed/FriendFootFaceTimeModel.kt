/*
 * Describes one list row on the friend invitation layout, with a red dot that shows until a
 * face-time flag becomes true. The flag starts from the AbTestConfig boolean under
 * FACE_TIME_SPLASH, defaulting to false. updateRedDotState sets it to true. The dot changes only
 * when the adapter rebinds the row and bindData runs again. The holder looks up its views lazily,
 * on first access.
 */
package unnamed

import android.view.View
import com.talvetra.business_friend.R
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.wwutil.ViewUtil

class FriendFootFaceTimeModel : CementModel<FriendFootFaceTimeModel.FootHolder>(-1L) {
    companion object {
        const val FACE_TIME_SPLASH = "face_time_splash"
    }

    //  已展示过 face time 时隐藏红点
    private var haveShowFaceTime = AbTestConfig.getBoolean(FACE_TIME_SPLASH, false)

    override fun getLayoutRes() = R.layout.item_friend_invitation


    fun updateRedDotState() {
        haveShowFaceTime = true
    }

    override fun bindData(holder: FootHolder) {
        holder.redDot.visibility = if (haveShowFaceTime) View.GONE else View.VISIBLE
    }

    /**
     * Always false, so the differ never matches this row with any other model, including another
     * footer.
     */
    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return false

    }

    override fun isContentTheSame(item: CementModel<*>): Boolean {
        return true
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<FootHolder> {
        return FootHolderCreator
    }

    class FootHolder(var view: View) : CementViewHolder(view) {

        /**
         * Looked up on first access only, then reused for each later bind of this holder.
         */
        val content: View by lazy {
            ViewUtil.findView(itemView, R.id.content)
        }

        val redDot: View by lazy {
            ViewUtil.findView(itemView, R.id.redDot)
        }
    }
}
