/*
 * Shows a pager page of clustered album photos and passes permission checks, scanning, selection
 * and confirmation to AlbumClusterPresenter, which reports back through the IView callbacks.
 * onLoad attaches the list, initializes the presenter with the fragment arguments and starts the
 * scan if permission is already granted. Otherwise a tips overlay with a request link stays up
 * until the user taps it. The confirm button is handed in through updateSureButton and restyled
 * from selection counts. Hiding the page clears the selection, and onDestroyView drops the button
 * and shuts the presenter down.
 */
package com.talvetra.wowox.publish.cluster

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.framework.WowoAppHelper
import com.talvetra.wowox.R
import unnamed.BaseAlbumPagerFragment
import unnamed.JsonBuilder
import unnamed.MainThreadExecutor
import unnamed.Router

class AlbumClusterFragment : BaseAlbumPagerFragment(), IAlbumCluster.IView {


    /**
     * Lazy so the presenter receives this only after construction; every callback shares this one
     * instance.
     */
    private val presenter: IAlbumCluster.IPresenter by lazy { AlbumClusterPresenter(this) }
    /**
     * Set by updateSureButton; decides whether an empty selection shows an enabled skip button or
     * a disabled confirm button.
     */
    private var showJump = false
    private var publishSendBtn: TextView? = null
    private var isVisibleToUser = false
    /**
     * Prevents the first setUserVisibleHint call from clearing a selection before the page has
     * ever been shown.
     */
    private var isFirst = true

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isVisibleToUser = !hidden
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // Any later switch to invisible clears the current photo selection.
        if (!isFirst && !isVisibleToUser) {
            presenter.clearSelectedPhoto(false)
        }

        // On becoming visible the button label is reset; without showJump it is also disabled
        // until updateSelectedCount enables it.
        if (isVisibleToUser) {
            this.publishSendBtn?.let {
                if (this.showJump) {
                    it.text = "跳过"
                } else {
                    it.text = "确定"
                    it.isEnabled = false
                }
            }
        }
        isFirst = false
    }

    override fun getFragment(): Fragment {
        return this
    }

    override fun getLayout(): Int {
        return R.layout.fragment_album_cluster
    }

    override fun getBaseActivity(): FragmentActivity? {
        return activity
    }

    override fun initViews(contentView: View) {
        // The overlay covers the list while permission is missing and shows the request link.
        if (presenter.checkLocalAlbumPermission()) {
            requireView().findViewById<FrameLayout>(R.id.tipsLayout).visibility = View.GONE
        } else {
            requireView().findViewById<FrameLayout>(R.id.tipsLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.requestLocalPermission).visibility = View.VISIBLE
        }
        // The link hides itself and shows the scanning text before asking the presenter, so it
        // cannot be tapped again during the request.
        requireView().findViewById<TextView>(R.id.requestLocalPermission).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tipsText).text = "正在整理人物照片"
            requireView().findViewById<TextView>(R.id.requestLocalPermission).visibility = View.GONE
            presenter.requestLocalPermission()
        }

        // Opens the policy page through the webview route and records a GrowingIO tracking event.
        requireView().findViewById<TextView>(R.id.privacy).setOnClickListener {
            Router.getInstance()
                .build("/app/webview")
                .withString("webview.url", "https://m.app.example/privatePolicy.html")
                .withString("from_title", "用户协议和隐私政策")
                .navigation(context)

            GrowingIO.getInstance().track(
                "allowAlbumPermission",
                JsonBuilder().toJson()
            )
        }
    }

    /**
     * Examples: isEmpty true with isFinish false shows the scanning text; isEmpty false hides the
     * overlay whatever isFinish is. The safe calls make this a no-op once the view is gone.
     */
    override fun updateScanState(isFinish: Boolean, isEmpty: Boolean) {
        if (isEmpty) {
            if (isFinish) {
                view?.findViewById<TextView>(R.id.tipsText)?.let {
                    it.text = "暂无照片"
                }
            } else {
                view?.findViewById<TextView>(R.id.tipsText)?.let {
                    it.text = "正在整理人物照片"
                }
            }
            view?.findViewById<FrameLayout>(R.id.tipsLayout)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<FrameLayout>(R.id.tipsLayout)?.visibility = View.GONE
        }
    }

    /**
     * The adapter is attached before initialize, so any data the presenter loads has a list to go
     * into.
     */
    override fun onLoad() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        presenter.initAdapter(recyclerView)

        presenter.initialize(arguments)

        if (presenter.checkLocalAlbumPermission()) {
            presenter.requestLocalPermission()
        }
    }


    override fun onSureClick() {
        presenter.sureClickEvent()
    }

    /**
     * Only stores the button and flag; styling is applied later by updateSelectedCount or
     * setUserVisibleHint.
     */
    override fun updateSureButton(textView: TextView, showJump: Boolean) {
        this.showJump = showJump
        publishSendBtn = textView
    }

    override fun updateSelectedCount(size: Int) {
        // Examples: size 3 gives an enabled black button with white text; size 0 with showJump
        // gives an enabled skip button; size 0 without it gives a disabled, greyed confirm button.
        if (size != 0) {
            this.publishSendBtn?.let {
                it.text = "确认"
            }
            this.publishSendBtn?.isEnabled = true
            this.publishSendBtn?.setBackgroundResource(R.drawable.shape_corner_main_black_4)
            this.publishSendBtn?.setTextColor(Color.WHITE)
        } else {
            if (showJump) {
                this.publishSendBtn?.let {
                    it.text = "跳过"
                }
                this.publishSendBtn?.isEnabled = true
                this.publishSendBtn?.setBackgroundResource(R.drawable.shape_corner_ffebebeb_05)
                this.publishSendBtn?.setTextColor(resources.getColor(R.color.wowo_main_text_color))
            } else {
                this.publishSendBtn?.let {
                    it.text = "确认"
                }
                this.publishSendBtn?.isEnabled = false
                this.publishSendBtn?.setBackgroundResource(R.drawable.shape_corner_ffebebeb_05)
                this.publishSendBtn?.setTextColor(resources.getColor(R.color.wowo_main_hint_color))
            }
        }
    }

    override fun onActivityResultReceived(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResultReceived(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // The presenter is resumed only when the page is visible and permission is granted.
        if (isVisibleToUser) {
            if (presenter.checkLocalAlbumPermission()) {
                presenter?.onResume()
            }
        }
    }

    override fun updateProcess(count: Int, processCount: Int) {
        // Shown only when the debug setting is on, and posted to the main thread so the call can
        // come from any thread; processCount 12 and count 40 display "12 / 40".
        if (WowoAppHelper.isDebugSettingOn()) {
            MainThreadExecutor.post(Runnable {
                view?.findViewById<TextView>(R.id.process)?.apply {
                    visibility = View.VISIBLE
                }
                view?.findViewById<TextView>(R.id.process)?.apply {
                    text = String.format("%d / %d", processCount, count)
                }
            })
        }
    }

    override fun onDestroyView() {
        // The button reference is cleared so the fragment does not keep a view from the destroyed
        // layout.
        this.publishSendBtn = null
        presenter.onDestroy()
        super.onDestroyView()
    }

    companion object {
        /**
         * The extras become the arguments that onLoad passes to presenter.initialize.
         */
        fun newInstance(extras: Bundle?): AlbumClusterFragment {
            val instance = AlbumClusterFragment()
            instance.arguments = extras
            return instance
        }
    }
}
