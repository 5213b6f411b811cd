/*
 * Binds a feed card for new users. The title is hidden when empty, and the users, subtitle and
 * user count are passed to a looping layout. When users are present, the hand image also gets a
 * repeating upward animation. That animator is kept on both the model and the holder, so that
 * rebinding can cancel it and the holder can pause or resume it as the hand view leaves or rejoins
 * the window.
 */
package unnamed

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.business_feed.R
import unnamed.BaseFeedHolder
import com.talvetra.framework.bean.feed.NewUserCardBean
import com.talvetra.framework.view.LoopLayout
import com.talvetra.framework.view.tagcloud.TagTouchListener
import com.talvetra.wwutil.DisplayUtil

class FeedCardNewUserModel(bean: NewUserCardBean, parent: ViewGroup, listener: TagTouchListener) :
    AbsFeedHomeModel<NewUserCardBean, FeedCardNewUserModel.NewUserCardHolder>(bean, parent) {
    val listener: TagTouchListener
    private var animator: ObjectAnimator? = null
    override fun initHolder(view: View): NewUserCardHolder {
        return NewUserCardHolder(view)
    }

    override fun getLayout(): Int {
        return R.layout.item_card_new_user
    }

    /**
     * Two models match only when both are this type and hold the very same bean instance
     * (reference equality), not merely equal content.
     */
    override fun isEquals(model: FeedModel<BaseFeedHolder>): Boolean {
        return (model is FeedCardNewUserModel
                && model.mData === mData)
    }

    override fun bindView(payloads: Bundle?) {
        super.bindView(payloads)
        if (TextUtils.isEmpty(mData.title)) {
            getHolder().cardTitle.setVisibility(View.GONE)
        } else {
            getHolder().cardTitle.setVisibility(View.VISIBLE)
            getHolder().cardTitle.setText(mData.title)
        }
        val loopLayout = getHolder().loopLayout
        val users = mData.users
        // The holder may still carry an animator from an earlier bind, so it is stopped and
        // dropped before anything new is set up.
        getHolder().animator?.cancel()
        getHolder().animator = null
        // With null users, no animator is started and the loop layout keeps whatever it showed
        // before.
        if (users != null) {
            loopLayout.bindUsers(
                users, mData.subTitle,
                mData.userNum
            )
            // The model may be bound more than once, so its own earlier animator is cancelled too.
            if (animator != null) {
                animator?.cancel()
            }
            // Endlessly moves the hand image upwards by 38 units
            animator = ObjectAnimator.ofFloat(
                getHolder().handImageView,
                View.TRANSLATION_Y, 0f, -DisplayUtil.dpToPx(38f)
                    .toFloat()
            )
            animator?.setDuration(1000)
            // With the default restart mode, each one-second cycle snaps the hand back to 0 and
            // slides it up again.
            animator?.repeatCount = ValueAnimator.INFINITE
            animator?.start()
            // Storing the animator on the holder lets its attach listener pause and resume this
            // exact animation.
            getHolder().animator = animator
        }
    }

    override fun getReportKeyType(): String {
        return "homeFeed"
    }

    class NewUserCardHolder(view: View) : AbsFeedHomeModel.AbsHomeFeedHolder(view) {
        val cardTitle = DisplayUtil.findView<TextView>(view, R.id.cardTitle)
        val loopLayout = DisplayUtil.findView<LoopLayout>(view, R.id.loopLayout)
        val handImageView = DisplayUtil.findView<ImageView>(view, R.id.hand)
        var animator: ObjectAnimator? = null

        /**
         * Pausing on detach stops the endless animation from running off-screen, and resuming on
         * reattach continues it.
         */
        init {
            handImageView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    animator?.resume()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    animator?.pause()
                }
            })
        }
    }

    init {
        this.listener = listener
    }
}
