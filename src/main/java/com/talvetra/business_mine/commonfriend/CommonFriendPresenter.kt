/*
 * Drives the common-friends screen: attachView and detachView hold or drop the view reference,
 * initAdapter creates the list adapter and its click hook, and loadData fetches the friends and
 * fills that adapter. initAdapter has to run before loadData, because the success callback writes
 * through mAdapter and does nothing while it is null. Each user from the response is wrapped in a
 * CommonFriendModel in order. A tap on the row or the avatar opens the profile page for that user,
 * and a tap on toInteraction opens the publish page aimed at that user.
 */
package com.talvetra.business_mine.commonfriend

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.business_mine.R
import com.talvetra.framework.bean.PublishInfo
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.bean.friend.CommonFriendBean
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.OnClickEventHook
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.http.ApiCallback
import com.talvetra.wwutil.CollectionUtils
import com.lanrerix.wwhttp.exception.ApiException
import unnamed.ApiPaths
import unnamed.HttpRequest
import unnamed.Router
import unnamed.ToastManager

class CommonFriendPresenter : CommonFriendContract.IPresenter {
    private var mView: CommonFriendContract.IView? = null
    private var mAdapter: SimpleCementAdapter? = null

    override fun attachView(mvpView: CommonFriendContract.IView?) {
        this.mView = mvpView
    }

    override fun detachView() {
        this.mView = null
    }

    override fun initAdapter(view: RecyclerView) {
        mAdapter = SimpleCementAdapter()
        view.adapter = mAdapter
        // onBindMany lists the views that get click listeners. Each of them then routes through
        // onClick, which tells them apart by view id.
        mAdapter?.addEventHook(object :
            OnClickEventHook<CommonFriendModel.CommonFriendHolder>(CommonFriendModel.CommonFriendHolder::class.java) {
            override fun onBindMany(viewHolder: CommonFriendModel.CommonFriendHolder): MutableList<out View> {
                return mutableListOf(viewHolder.itemLayout, viewHolder.avatar, viewHolder.toInteraction)
            }

            override fun onClick(
                view: View,
                viewHolder: CommonFriendModel.CommonFriendHolder,
                position: Int,
                rawModel: CementModel<*>
            ) {
                // Models of any other type in the same adapter are ignored.
                if (rawModel !is CommonFriendModel) return
                val bean = rawModel.data
                when (view.id) {
                    // A tap on the row root is handled only if the root view in the item layout
                    // carries the itemLayout id.
                    R.id.itemLayout, R.id.friend_avatar -> {
                        Router.getInstance().build("/mine/profile").withString(
                            "user.info.wowo.id",
                            bean?.wowoxId
                        ).withString("profile.from", "commonFriend").navigation()
                    }
                    R.id.toInteraction -> {
                        val info = PublishInfo()

                        // Falls back to an empty string, so the target id on the publish info is
                        // never null.
                        info.targetUserId = bean?.wowoxId ?: ""
                        info.loggerKeyFrom = "commonFriend"
                        Router.getInstance().build("/app/publish")
                            .withParcelable("publish_info", info)
                            .navigation()
                    }
                }
            }
        })

    }

    override fun loadData(wowoxId: String) {
        HttpRequest.create("/v1/contacts/friend/commonFriends")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("targetWowoxId", wowoxId)
            .execute(object : ApiCallback<CommonFriendBean>() {
                // A failure only shows the error message, and the list keeps whatever it showed
                // before.
                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }

                override fun onSuccess(result: CommonFriendBean) {
                    if (CollectionUtils.isEmpty(result.commonFriendsList)) {
                        // After the toast, the empty list is still passed on to the adapter.
                        ToastManager.show("暂无共同好友")
                    }
                    mAdapter?.updateDataList(wrapModel(result.commonFriendsList))
                }
            }.createCallback())
    }

    /**
     * Builds one model per user in the same order, with the list presized to the input's size.
     */
    private fun wrapModel(list: List<WowoUserBean>): List<CommonFriendModel> {
        val size = list.size
        val arrayList = ArrayList<CommonFriendModel>(size)
        for (i in 0 until size) {
            arrayList.add(CommonFriendModel(list[i]))
        }
        return arrayList
    }


}
