package com.talvetra.business_friend

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.FriendHeaderBean
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.OnClickEventHook
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.http.SimpleApiResult4Kotlin
import com.talvetra.wowox.feeds.friend.SearchSessionModel
import com.talvetra.wowox.view.FaceTimeSplash
import com.lanrerix.basedataobjectbox.im.IMSession
import com.lanrerix.wwhttp.exception.ApiException
import unnamed.AbTestConfig
import unnamed.ApiPaths
import unnamed.DeleteFriendEvent
import unnamed.FriendFootFaceTimeModel
import unnamed.FriendHeaderModel
import unnamed.FriendRecommendEvent
import unnamed.FriendRequestEvent
import unnamed.HttpRequest
import unnamed.MainThreadExecutor
import unnamed.MainThreadSubscriber
import unnamed.SynFriendAndSessionTask
import unnamed.TaskRunner

/**
 * The friend tab's list: the header (invites, scan, new friends), one row per friend session of the
 * local store, and the FaceTime footer.
 */
class FriendPresenterImpl(val activity: FragmentActivity, val friendView: FriendContract.View) : FriendContract.Presenter {

    private val adapter: SimpleCementAdapter by lazy { SimpleCementAdapter() }

    private val headerModel: FriendHeaderModel by lazy { FriendHeaderModel(activity) }

    private val footModel: FriendFootFaceTimeModel by lazy { FriendFootFaceTimeModel() }

    /**
     * The friend changes the app posts: the recommend screen closing after its requests were handled,
     * a friend request the IM server reports, a friend deleted or blacked (here or by the friend).
     */
    private val friendChangeSubscribers = listOf(
        object : MainThreadSubscriber<FriendRecommendEvent>() {
            override fun onEventMainThread(event: FriendRecommendEvent) = loadData(isAutoLoad = true)
        },
        object : MainThreadSubscriber<FriendRequestEvent>() {
            override fun onEventMainThread(event: FriendRequestEvent) = loadData(isAutoLoad = true)
        },
        object : MainThreadSubscriber<DeleteFriendEvent>() {
            override fun onEventMainThread(event: DeleteFriendEvent) = loadData(isAutoLoad = true)
        })

    override fun regitserObserve() {
        friendChangeSubscribers.forEach { it.register() }
        friendView.getFriendViewModel()
            .getSessionLiveData(WowoAppHelper.getWowoApp().userBoxStore.boxFor(IMSession::class.java))
            ?.observe(friendView.getFragment(), Observer { sessions ->
                adapter.updateDataList(sessions.map { SearchSessionModel(it, activity) })
            })
    }

    override fun initAdapter(view: RecyclerView) {
        adapter.addHeader(headerModel)
        adapter.addFooter(footModel)
        // The footer shows the FaceTime splash; once shown, its red dot stays hidden (FACE_TIME_SPLASH).
        adapter.addEventHook(object : OnClickEventHook<FriendFootFaceTimeModel.FootHolder>(FriendFootFaceTimeModel.FootHolder::class.java) {
            override fun onBind(viewHolder: FriendFootFaceTimeModel.FootHolder): View = viewHolder.content

            override fun onClick(view: View, viewHolder: FriendFootFaceTimeModel.FootHolder, position: Int, rawModel: CementModel<*>) {
                FaceTimeSplash(activity).show()
                AbTestConfig.putValue(FriendFootFaceTimeModel.FACE_TIME_SPLASH, true)
                footModel.updateRedDotState()
                adapter.notifyModelChanged(footModel)
            }
        })
        view.adapter = adapter
    }

    override fun loadData(isFirst: Boolean, isAutoLoad: Boolean) {
        // Automatic reloads that come together (the tab showing again, friend changes) run once: two
        // syncs at a time would each store a new session for the same new friend.
        if (isAutoLoad) {
            MainThreadExecutor.removeByTag(this)
            MainThreadExecutor.postDelayed(this, Runnable { loadData(isFirst, isAutoLoad = false) }, 300)
            return
        }
        // Every load syncs the friend sessions and refreshes the header.
        TaskRunner.execute(2, SynFriendAndSessionTask(SynFriendAndSessionTask.ONLY_SESSION))
        HttpRequest.post("/v1/contacts/friend/contactRequestPart")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("deviceId", WowoAppHelper.readDeviceId())
            .execute(object : SimpleApiResult4Kotlin<FriendHeaderBean>() {
                override fun onSuccess(result: FriendHeaderBean) {
                    headerModel.setData(result)
                    friendView.onLoadFinish()
                }

                override fun onError(e: ApiException) {
                    friendView.onLoadFinish()
                }
            })
    }

    override fun onResume() {
        headerModel.updatePushpermissionView()
    }

    override fun onDestroy() {
        friendChangeSubscribers.forEach { it.unregister() }
        MainThreadExecutor.removeByTag(this)
    }
}
