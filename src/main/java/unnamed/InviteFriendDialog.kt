/*
 * A full-screen dialog that shows invite cards in a pager and bounces a hint view up and down. The
 * constructor builds the layout, sizes the pager container and starts the hint animation. It then
 * requests the cards from the server. When the response arrives, updateView fills the pager and
 * restarts the hint animation, but only while the dialog is still showing. Tapping the root view
 * dismisses the dialog, and a dismiss listener ends whichever hint animator is current.
 */
package unnamed

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.talvetra.framework.R
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.bean.feed.InviteCardBean
import com.talvetra.framework.http.ApiCallback
import com.talvetra.framework.view.viewpager.invite.InviteViewPager
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.wwhttp.exception.ApiException

class InviteFriendDialog(context: Context) : Dialog(context, R.style.AppTheme_Light_FullScreenDialogAct) {
    /**
     * Bounce amplitude of the hint: 3dp converted to pixels.
     */
    private val translateDistance = DisplayUtil.dpToPx(3f).toFloat()
    private var viewPager: InviteViewPager? = null
    private var tipsAnimator: ObjectAnimator? = null

    private val screenHeight: Int = DisplayUtil.getScreenHeight()

    init {
        // Must run before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.setContentView(R.layout.dialog_invite_friend)
        window?.apply {
            attributes.width = DisplayUtil.getScreenWidth()
            // Assigning attributes back makes the window apply the changed width; changing the
            // object alone does not.
            attributes = attributes
        }

        //事件部分
        val clickListener = object : BaseClickListener() {
            override fun onViewClick(view: View) {
                when (view.id) {
                    // Only the root dismisses; the two touch areas share the listener but match no
                    // branch, so their clicks are consumed without closing.
                    R.id.invite_root -> dismiss()
                }
            }
        }
        findViewById<View>(R.id.invite_root).setOnClickListener(clickListener)
        findViewById<View>(R.id.invite_touch_area1).setOnClickListener(clickListener)
        findViewById<View>(R.id.invite_touch_area2).setOnClickListener(clickListener)

        //内容部分
        val container = findViewById<View>(R.id.invite_container)
        // 70% of screen height clamped to the pager's limits, e.g. a 2000px screen gives 1400px
        // before clamping.
        var containerHeight = (screenHeight * 0.7f).toInt()
        if (containerHeight < InviteViewPager.minHeight) {
            containerHeight = InviteViewPager.minHeight
        } else if (containerHeight > InviteViewPager.maxHeight) {
            containerHeight = InviteViewPager.maxHeight
        }
        // Assumes the container's parent gives it MarginLayoutParams; any other type throws
        // ClassCastException.
        val margin = container.layoutParams as ViewGroup.MarginLayoutParams
        margin.height = containerHeight
        container.layoutParams = margin

        viewPager = findViewById(R.id.invite_view_pager)
        viewPager!!.apply {
            // Keeps two pages on each side of the current one alive.
            offscreenPageLimit = 2
            setPageTransformer(false, PageChangeListener())
            setSource(1)
        }

        // Moves the hint from 0 to translateDistance and back, 600ms each way, forever; kept in
        // tipsAnimator so animTips can end it.
        val animator = ObjectAnimator.ofFloat(
            findViewById<View>(R.id.tips_invite_friends),
            View.TRANSLATION_Y, 0f, translateDistance
        )
        animator.repeatMode = ObjectAnimator.REVERSE
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.duration = 600
        animator.start()
        tipsAnimator = animator
        // The animation is infinite, so it has to be ended when the dialog goes away.
        this.setOnDismissListener {
            if (animator.isRunning) {
                animator.end()
            }
        }

        loadData()
    }

    private fun loadData() {
        HttpRequest.create("/v1/setting/config/getContactsCard")
            .baseUrl(ApiPaths.getBaseUrl())
            .subscribe(object : ApiCallback<InviteCardBean>() {
                // Shows the server's message, or a fixed fallback text when the message is empty.
                override fun onError(e: ApiException) {
                    if (TextUtils.isEmpty(e.message)) {
                        ToastManager.show("邀请失败")
                    } else {
                        e.message?.let { ToastManager.show(it) }
                    }
                }

                override fun onSuccess(result: InviteCardBean) {
                    updateView(result)
                }
            })
    }

    private fun updateView(bean: InviteCardBean) {
        // Responses that arrive while the dialog is not showing are dropped, with no pager update
        // and no animation.
        if (isShowing) {
            val beanList = bean.addFriendCardList
            // A null card list leaves the pager unchanged, yet the hint is still shown and
            // animated.
            if (beanList != null) {
                viewPager?.setDataForPager(beanList)
            }
            animTips()
        }
    }

    private fun animTips() {
        val tips = findViewById<View>(R.id.tips_invite_friends)
        tips.visibility = View.VISIBLE
        // Ends the first animator so two animators do not drive the same translationY.
        tipsAnimator?.end()
        val animator = ObjectAnimator.ofFloat(
            tips,
            View.TRANSLATION_Y,
            0f,
            translateDistance
        )
        animator.repeatMode = ObjectAnimator.REVERSE
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.duration = 600
        animator.start()
        // Replaces the listener set in the constructor; that animator was already ended above, so
        // only this one needs ending on dismiss.
        this.setOnDismissListener {
            if (animator.isRunning) {
                animator.end()
            }
        }
    }
}
