/*
 * Lists stored notifications in a RecyclerView. NotifyMessagePresenter loads them and hands them
 * back through displayNotify, and adapter callbacks route clicks to navigation or deletion. A
 * last-seen notify id is kept in ObjectBoxUtils. The adapter is bound with the stored id before
 * updateLastSeenNotifyId advances it to the newest item, and forceRefresh carries that advance to
 * the next resume or visibility change, which re-binds the adapter. The isInit and visibleToUser
 * fields gate that work until onLoad has run.
 */
package com.talvetra.business_message

import android.graphics.Rect
import android.text.TextUtils
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseFragment
import com.talvetra.framework.base.NotificationHelper
import com.talvetra.framework.utils.StatusBarUtils
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.UIUtils
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.basedataobjectbox.notify.DBNotify

import org.json.JSONException
import org.json.JSONObject

import unnamed.ListDialog
import unnamed.MainThreadExecutor
import unnamed.Navigator
import unnamed.NotifyActionListener
import unnamed.NotifyMessageAdapter

class MessageFragment : BaseFragment(), MessageContract.View {

    /**
     * List last passed to displayNotify; its element at index 0 is read as the newest notify.
     */
    var notifyList: MutableList<DBNotify>? = null

    /**
     * Set in onLoad; until then visibility changes and last-seen updates are skipped.
     */
    var isInit: Boolean = false

    var visibleToUser = false

    /**
     * Set when the stored last-seen id moves forward, then cleared by processForceRefresh.
     */
    var forceRefresh = false

    val presenter: NotifyMessagePresenter = NotifyMessagePresenter(this)

    var adapter: NotifyMessageAdapter = NotifyMessageAdapter(object : NotifyActionListener {
        override fun onItemLongClick(notify: DBNotify?) {
            notify ?: return

            val dialog = ListDialog(context, arrayOf("删除通知"))
            // Deletes the record from the user's ObjectBox store; this listener itself does not
            // touch notifyList or the adapter.
            dialog.setItemClickListener {
                WowoAppHelper.getWowoApp()
                    .userBoxStore
                    .boxFor(DBNotify::class.java)
                    .remove(notify)
            }
            dialog.show()
        }

        override fun onCellClick(notify: DBNotify?) {
            this@MessageFragment.cellClick(notify)
        }

        override fun onNameClick(notify: DBNotify?) {
            this@MessageFragment.nameClick(notify)
        }

        override fun onHeadClick(notify: DBNotify?) {
            this@MessageFragment.headClick(notify)
        }
    })

    override fun getLayout(): Int = R.layout.fragment_message

    override fun onLoad() {
        // Set before loadData so that the updateLastSeenNotifyId call inside displayNotify is not
        // skipped.
        isInit = true
        initEvent()
        removeNotification()
        presenter.loadData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // A repeated hint with the same value returns early, so the unread flag and last-seen id
        // change only on a real visibility change.
        if (visibleToUser == isVisibleToUser) {
            return
        }

        visibleToUser = isVisibleToUser

        if (!isInit) return

        if (visibleToUser) {
            ObjectBoxUtils.updateUnreadNotification(false)
            processForceRefresh()
            updateLastSeenNotifyId()
        }
    }

    // Re-binds the adapter's last seen id once after it has been moved forward.
    private fun processForceRefresh() {
        if (forceRefresh) {
            forceRefresh = false
            adapter.setLastSeenNotifyId(ObjectBoxUtils.getLastSeenNotifyId())
            adapter.notifyDataSetChanged()
        }
    }

    private fun updateLastSeenNotifyId() {
        if (!isInit) return

        // Example: first id 42 and stored id 40 stores 42 and sets forceRefresh; stored 42 does
        // nothing. A null first item or an id of 0 or below leaves everything unchanged.
        val firstNotify = CollectionUtils.getItem(notifyList, 0)
        val latestLastSeenNotifyId = firstNotify?.id
        if (latestLastSeenNotifyId != null && latestLastSeenNotifyId > 0) {
            val lastSeenNotifyId = ObjectBoxUtils.getLastSeenNotifyId()
            if (latestLastSeenNotifyId == lastSeenNotifyId) return

            forceRefresh = true
            ObjectBoxUtils.setLastSeenNotifyId(latestLastSeenNotifyId)
        }
    }

    override fun onResume() {
        removeNotification()
        // The pending refresh runs before the id is advanced, so an id stored now reaches the
        // adapter only on a later resume or visibility change.
        processForceRefresh()
        updateLastSeenNotifyId()
        ObjectBoxUtils.updateUnreadNotification(false)
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    fun initEvent() {
    }

    override fun initViews(contentView: android.view.View?) {

        requireView().findViewById<RecyclerView>(R.id.notifyRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
        }

        requireView().findViewById<RecyclerView>(R.id.notifyRecyclerView).addItemDecoration(ItemDecoration())
    }

    fun removeNotification() {
        // Clears posted system notifications tagged "tag_notify" whenever the list loads or
        // resumes.
        NotificationHelper.cancelByTag("tag_notify")
    }

    /**
     * Parses action as JSON and passes its "avatar" object, as a string, to Navigator. A missing
     * key returns, and malformed JSON is caught and printed.
     */
    fun cellClick(notify: DBNotify?) {

        if (TextUtils.isEmpty(notify?.action)) return

        try {
            val json = JSONObject(notify!!.action!!).optJSONObject("avatar") ?: return

            Navigator.navigate(json.toString(), activity)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern as cellClick, but reads the "name" object.
     */
    fun nameClick(notify: DBNotify?) {

        if (TextUtils.isEmpty(notify?.action)) return

        try {

            val json = JSONObject(notify?.action).optJSONObject("name") ?: return

            Navigator.navigate(json.toString(), activity)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern as cellClick, but reads the "default" object.
     */
    fun headClick(notify: DBNotify?) {

        if (TextUtils.isEmpty(notify?.action)) return

        try {

            val json = JSONObject(notify?.action).optJSONObject("default") ?: return

            Navigator.navigate(json.toString(), activity)
        } catch (e: JSONException) {

            e.printStackTrace()
        }
    }

    private fun setupLayoutPadding() {
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
        // The cast needs the RecyclerView's parent to be a FrameLayout; the top margin is the
        // status bar height plus 64dp converted to pixels.
        var layoutParams = requireView().findViewById<RecyclerView>(R.id.notifyRecyclerView).layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = statusBarHeight + UIUtils.dpToPx(64f)
        requireView().findViewById<RecyclerView>(R.id.notifyRecyclerView).layoutParams = layoutParams
    }

    override fun displayNotify(notifyList: MutableList<DBNotify>?) {
        this.notifyList = notifyList

        adapter.apply {
            // The adapter receives the stored id before updateLastSeenNotifyId may advance it, so
            // this bind uses the previous id.
            setLastSeenNotifyId(ObjectBoxUtils.getLastSeenNotifyId())
        }

        updateLastSeenNotifyId()

        ObjectBoxUtils.updateUnreadNotification(false)

        requireView().findViewById<RecyclerView>(R.id.notifyRecyclerView).apply {
            adapter = this@MessageFragment.adapter
        }.also {
            this@MessageFragment.adapter.setNotifyList(notifyList)
        }

        // The scroll to the top waits 800 ms and is tagged so that onDestroyView can cancel it.
        // Otherwise requireView would throw after the view is gone.
        MainThreadExecutor.postDelayed("displayNotify", Runnable {
            requireView().findViewById<RecyclerView>(R.id.notifyRecyclerView).scrollToPosition(0)
        }, 800)
    }

    override fun getLifeCycleOwner(): LifecycleOwner {
        return this
    }

    override fun onDestroyView() {
        MainThreadExecutor.removeByTag("displayNotify")
        super.onDestroyView()
    }

    /**
     * Gives only the first item a 15dp top offset; other items keep an empty rect.
     */
    inner class ItemDecoration : RecyclerView.ItemDecoration() {

        private val offset = UIUtils.dpToPx(15f)

        override fun getItemOffsets(
            outRect: Rect,
            view: android.view.View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {

            if (requireView().findViewById<RecyclerView>(R.id.notifyRecyclerView).getChildAdapterPosition(view) == 0) {
                outRect.set(0, offset, 0, 0)
            }
        }
    }
}
