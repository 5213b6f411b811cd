package com.talvetra.wowox.main

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.lanrerix.basedataobjectbox.im.IMUnreadCount
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvetra.business_feed.model.viewmodel.FeedHomeViewModel
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.IntentKeys
import com.talvetra.framework.base.BaseHomeFragment
import com.talvetra.framework.utils.image.ImageBrowserLauncher
import com.talvetra.qrcodescanner.CaptureManager
import com.talvetra.wowox.R
import java.lang.ref.WeakReference
import unnamed.GetAppConfigTask
import unnamed.QrCodeHelper
import unnamed.QrCodeScanner
import unnamed.Router

/**
 * The home (the launch page opens it): hosts the home tabs and shows the one that "goto.table" names
 * (0 feed, 1 friends, 2 messages, 3 mine).
 */
@Route(path = "/app/main")
class MainActivity : BaseActivity(), ImageBrowserLauncher.BrowserFactory {

    /** The feed and mine tabs open their images in the browser through this. */
    override fun create(): ImageBrowserLauncher = ImageBrowserLauncher.create(this)

    companion object {
        const val KEY_GOTO_TABLE = "goto.table"

        private var instance: WeakReference<MainActivity>? = null
        private var current: WeakReference<MainActivity>? = null

        /** The MainActivity that exists, shown or not. */
        @JvmStatic
        fun getInstance(): MainActivity? = instance?.get()

        /** The MainActivity that is shown (resumed), else null. */
        @JvmStatic
        fun getCurrent(): MainActivity? = current?.get()
    }

    private class Tab(val title: Int, val create: () -> Fragment) {
        var fragment: Fragment? = null
        var label: TextView? = null
    }

    /**
     * The home tabs by goto.table index; a tab whose part isn't in the build yet is null.
     */
    private val tabs: Array<Tab?> = arrayOf(
            Tab(R.string.main_tab_feed) { com.talvetra.business_feed.view.FeedHomeFragment() }, // 0 feed
            Tab(R.string.main_tab_friend) { com.talvetra.business_friend.FriendFragment() }, // 1 friends
            Tab(R.string.main_tab_message) { com.talvetra.business_message.MessageFragment() }, // 2 messages
            Tab(R.string.main_tab_mine) { com.talvetra.business_mine.MineFragment() } // 3 mine
    )

    private var selected = -1

    /** The app config (emoji package ...), fetched as the home comes to the front, at most every 5 minutes. */
    private val appConfigTask = GetAppConfigTask()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = WeakReference(this)
        setContentView(R.layout.activity_main)
        val bar = findViewById<LinearLayout>(R.id.main_tab_bar)!!
        tabs.forEachIndexed { index, tab ->
            if (tab == null) return@forEachIndexed
            val label = TextView(this)
            label.setText(tab.title)
            label.gravity = Gravity.CENTER
            label.setOnClickListener { selectTab(index) }
            bar.addView(label, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            tab.label = label
            // A recreated home gets back the tab fragments of its saved state
            tab.fragment = supportFragmentManager.findFragmentByTag("tab$index")
        }
        val first = tabs.indexOfFirst { it != null }
        // The restored tab that was shown is hidden as the goto.table tab is selected
        selected = tabs.indexOfFirst { it?.fragment?.isHidden == false }
        selectTab(intent.getIntExtra(KEY_GOTO_TABLE, first))
        // The signed-in user's unread counters, observed as FeedHomeFragment observes them
        ViewModelProviders.of(this).get(FeedHomeViewModel::class.java)
                .queryLiveData(WowoAppHelper.getWowoApp().userBoxStore.boxFor(IMUnreadCount::class.java))
                ?.observe(this, Observer { showUnread(it?.firstOrNull()) })
    }

    /** The friends tab shows the unread message count, the messages tab a mark for new notifications. */
    private fun showUnread(unread: IMUnreadCount?) {
        val count = unread?.totalUnreadCount ?: 0
        tabs[1]?.let { it.label?.text = if (count > 0) getString(R.string.main_tab_unread, getString(it.title), count) else getString(it.title) }
        tabs[2]?.let { it.label?.text = if (unread?.haveNewNotify == true) getString(R.string.main_tab_new, getString(it.title)) else getString(it.title) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.hasExtra(KEY_GOTO_TABLE)) {
            selectTab(intent.getIntExtra(KEY_GOTO_TABLE, selected))
        }
    }

    /**
     * Shows the tab at index; an index with no tab in the build leaves the shown tab as it is.
     * GOTO_CODE_G (XApplication's sign-out) opens sign-in instead, as its logged-out branch does.
     */
    fun selectTab(index: Int) {
        if (index == IntentKeys.GotoKeys.GOTO_CODE_G) {
            Router.getInstance().build("/app/signInUp").navigation(this)
            finish()
            return
        }
        val tab = tabs.getOrNull(index) ?: return
        val transaction = supportFragmentManager.beginTransaction()
        tabs.getOrNull(selected)?.let { old ->
            old.fragment?.let { transaction.hide(it); it.userVisibleHint = false; (it as? BaseHomeFragment)?.onPageUnselected() }
            old.label?.setTextColor(ContextCompat.getColor(this, R.color.main_tab_normal))
        }
        val fragment = tab.fragment
        if (fragment == null) {
            tab.fragment = tab.create().also { transaction.add(R.id.main_container, it, "tab$index") }
        } else {
            transaction.show(fragment)
            (fragment as? BaseHomeFragment)?.onPageSelected()
        }
        // The tabs do their visibility work in setUserVisibleHint, as a pager's tabs get it
        tab.fragment?.userVisibleHint = true
        transaction.commitAllowingStateLoss()
        tab.label?.setTextColor(ContextCompat.getColor(this, R.color.main_tab_selected))
        selected = index
    }

    fun getSelectedTab(): Int = selected

    /**
     * The friend header's scan button starts QrCodeActivity through QrCodeScanner; its code comes back here.
     * The tabs' presenters start screens from this activity (the feed's school search, 10011): the shown tab
     * gets their results by hand, as FeedRecommendActivity forwards to its feed fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        tabs.getOrNull(selected)?.fragment?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == QrCodeScanner.REQUEST_CODE && resultCode == RESULT_OK) {
            QrCodeHelper.handleQrCodeScanResult(data?.getStringExtra(CaptureManager.SCAN_RESULT), 1, this)
        }
    }

    override fun isShowBack(): Boolean = false

    override fun onResume() {
        super.onResume()
        current = WeakReference(this)
        appConfigTask.run()
    }

    override fun onPause() {
        super.onPause()
        if (current?.get() === this) {
            current = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance?.get() === this) {
            instance = null
        }
    }
}
