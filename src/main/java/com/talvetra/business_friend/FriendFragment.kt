/*
 * Hosts the friend list tab. It lays out the list and pull-to-refresh, then hands adapter setup,
 * observer registration and every data load to FriendPresenterImpl, while onLoadFinish stops the
 * spinner. Loads start from onLoad, pull-to-refresh, setTop, and the tab becoming visible or
 * resumed. The last two paths only load once hasInit has been set by the first onResume.
 */
package com.talvetra.business_friend

import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvetra.framework.view.recyclerview.manager.BugFixedLinearManager
import com.talvetra.framework.base.BaseHomeFragment
import kotlinx.android.synthetic.main.fragment_friend.*
import unnamed.FriendViewModel
import unnamed.MainThreadExecutor

class FriendFragment : BaseHomeFragment(), FriendContract.View {

    val TAG: String = "TAG_FriendFragment"

    override fun getLayout(): Int {
        return R.layout.fragment_friend
    }


    /**
     * Scoped to this fragment, so the presenter reaches the same instance through
     * getFriendViewModel.
     */
    private val viewModel: FriendViewModel by lazy {
        ViewModelProviders.of(this).get(
            FriendViewModel::class.java
        )
    }

    /**
     * requireActivity throws if the fragment is detached, so the first use must happen while it is
     * attached.
     */
    private val friendPresenterImpl: FriendPresenterImpl by lazy {  FriendPresenterImpl(requireActivity(), this) }

    /**
     * Stays false until the first onResume, so visibility changes before then start no load.
     */
    private var hasInit = false
    private var isVisibleToUser = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser;

        if (isVisibleToUser) {
            // Whatever is queued under TAG is removed before ImTaskRunnable is posted again with a
            // 5000 delay.
            MainThreadExecutor.removeByTag(TAG)
            MainThreadExecutor.postDelayed(TAG, ImTaskRunnable, 5000)
        }

        if (hasInit && isVisibleToUser) {
            friendPresenterImpl.loadData(isFirst = false, isAutoLoad = true)
        }
    }

    override fun getFriendViewModel(): FriendViewModel {
        return viewModel
    }

    override fun initViews(view: View?) {
        recyclerView.layoutManager =  BugFixedLinearManager(activity)
        friendPresenterImpl.initAdapter(recyclerView)
        swipeRefreshLayout.setColorSchemeColors(resources.getColor(R.color.wowo_main_color))
        swipeRefreshLayout.setOnRefreshListener {
            friendPresenterImpl.loadData(isFirst = true, isAutoLoad = false)
        }
    }

    override fun onResume() {
        // Back in front (from a profile or a chat), the shown tab reloads as on becoming visible.
        if (hasInit && isVisibleToUser) {
            friendPresenterImpl.loadData(isFirst = false, isAutoLoad = true)
        }
        // Set only after the check above, so the first resume does not reload on top of onLoad.
        hasInit = true
        super.onResume()
        friendPresenterImpl.onResume()
    }

    override fun onLoadFinish() {
        swipeRefreshLayout?.setRefreshing(false);
    }

    /**
     * This is the initial load: the spinner is shown, then the presenter registers its observers
     * before loading with both flags false.
     */
    override fun onLoad() {
        swipeRefreshLayout.setRefreshing(true);
        friendPresenterImpl.regitserObserve()
        friendPresenterImpl.loadData(isFirst = false, isAutoLoad = false)

    }

    override fun setTop(): Boolean {
        // Returns false only while a refresh is running; otherwise it returns true, even when
        // recyclerView is null.
        if (swipeRefreshLayout?.isRefreshing == true) {
            // 正在刷新...不做处理
            return false
        }
        recyclerView?.run {
            // The cast assumes the manager set in initViews is a LinearLayoutManager.
            val layout = layoutManager as LinearLayoutManager
            // 滚动到第0个
            layout.scrollToPositionWithOffset(0, 0)

            // 触发下拉刷新
            swipeRefreshLayout.setRefreshing(true)
            friendPresenterImpl.loadData(isFirst = true, isAutoLoad = false)
        }
        return true
    }

    override fun getFragment(): FriendFragment {
        return this
    }

    override fun onDestroyView() {
        // The presenter is torn down before the view goes.
        friendPresenterImpl.onDestroy()
        super.onDestroyView()
    }

}
