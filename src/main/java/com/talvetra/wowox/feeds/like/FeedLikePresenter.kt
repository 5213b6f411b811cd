package com.talvetra.wowox.feeds.like

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.business_mine.commonfriend.CommonFriendModel
import com.talvetra.framework.bean.feed.FeedBean
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.OnClickEventHook
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.http.ApiCallback
import com.lanrerix.wwhttp.exception.ApiException
import unnamed.ApiPaths
import unnamed.HttpRequest
import unnamed.Router
import unnamed.ToastManager

/**
 * Lists the users in the feed's like list, one user row each; a row opens that user's profile.
 */
class FeedLikePresenter : IFeedLikeInterface.IPresenter {
    private var mView: IFeedLikeInterface.IView? = null
    private var mAdapter: SimpleCementAdapter? = null

    override fun attachView(mvpView: IFeedLikeInterface.IView?) {
        mView = mvpView
    }

    override fun detachView() {
        mView = null
    }

    override fun initAdapter(view: RecyclerView) {
        mAdapter = SimpleCementAdapter()
        view.adapter = mAdapter
        mAdapter?.addEventHook(object :
            OnClickEventHook<CommonFriendModel.CommonFriendHolder>(CommonFriendModel.CommonFriendHolder::class.java) {
            override fun onBindMany(viewHolder: CommonFriendModel.CommonFriendHolder): MutableList<out View> {
                return mutableListOf(viewHolder.itemLayout, viewHolder.avatar)
            }

            override fun onClick(
                view: View,
                viewHolder: CommonFriendModel.CommonFriendHolder,
                position: Int,
                rawModel: CementModel<*>
            ) {
                if (rawModel !is CommonFriendModel) return
                val activity = mView?.getBaseActivity() ?: return
                Router.getInstance().build("/mine/profile")
                    .withString("user.info.wowo.id", rawModel.data.wowoxId)
                    .withString("profile.from", "feed")
                    .navigation(activity)
            }
        })
    }

    override fun onResume(fid: String) {
        HttpRequest.create(ApiPaths.FEED_LIKE_LIST_PATH)
            .baseUrl(ApiPaths.getBaseUrl())
            .param("fid", fid)
            .execute(object : ApiCallback<FeedBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }

                override fun onSuccess(result: FeedBean) {
                    mAdapter?.updateDataList(result.likeWowoxIdsInfo.orEmpty().map { CommonFriendModel(it) })
                }
            }.createCallback())
    }

    /** The list holds nothing that needs stopping while the screen is away. */
    override fun onPause() {}
}
