/*
 * Presents a user's profile screen and performs the friend, blacklist, remark and navigation
 * actions offered on it. Each network action posts one request to the account or contacts API and,
 * on success, shows a toast, reloads the profile through loadData using the view's current id, and
 * then notifies local stores, FriendWrapper or the event bus. Failures only show the server
 * message. The loaded user is kept in baseProfile, which remark edits and goFaceTimeNotice reads,
 * so those results depend on a completed load.
 */
package com.talvetra.business_mine

import android.text.TextUtils
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.bean.profile.ProfileBean
import com.talvetra.framework.http.ApiCallback
import com.talvetra.framework.utils.CommentInputPopup
import com.talvetra.framework.utils.TextCommentInputPopup
import com.talvetra.framework.utils.DbBeanConverter
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.wwhttp.exception.ApiException
import unnamed.ApiPaths
import unnamed.DeleteFriendEvent
import unnamed.EventBus
import unnamed.FaceTimeManager
import unnamed.FeedChangeEvent
import unnamed.FriendWrapper
import unnamed.HttpRequest
import unnamed.Router
import unnamed.ToastManager
import unnamed.UserInfoStore

/**
 * Talks to the view only through ProfileContract.View and takes the target id and host activity
 * from it.
 */
class ProfilePresenter(val mvpView: ProfileContract.View) : ProfileContract.Presenter {

    /**
     * The user from the most recent successful load, own or other's; it stays null until a load
     * succeeds.
     */
    var baseProfile: WowoUserBean? = null
    val FEED_PAGE=20
    /**
     * A null or empty id, or a view that reports its own profile, loads the signed-in user. Only a
     * non-empty id on someone else's profile reaches loadOthersProfile.
     */
    override fun loadData(wowoxId: String?) {
        if (wowoxId.isNullOrEmpty()) {
            loadMyProfile()
        } else if (mvpView.isMyProfile()) {
            loadMyProfile()
        } else {
            loadOthersProfile(wowoxId)
        }
    }

    private fun loadMyProfile() {
        // Requests the signed-in user's own id from WowoAppHelper and never the id given to
        // loadData, so a stale id on the own-profile screen cannot load someone else.
        HttpRequest.create("/v1/account/profile/userBaseProfile")
            .setBaseUrl(ApiPaths.getBaseUrl())
            .addParam("targetWowoxId", WowoAppHelper.getWowoxId())
            .execute(object : ApiCallback<ProfileBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }

                override fun onSuccess(bean: ProfileBean?) {
                    // The view is given the bean before baseProfile changes, so view code running
                    // in displayProfile still sees the previous user.
                    mvpView.displayProfile(bean)
                    baseProfile = bean?.user
                    UserInfoStore.updateUser(bean?.user)
                    // Only the own-profile load records the mobile and WeChat bind flags. The
                    // block is skipped when the bean is null.
                    bean?.apply {
                        ObjectBoxUtils.setMobileBind(user.mobileBind)
                        ObjectBoxUtils.setWechatBind(user.wechatBind)
                    }
                }
            })
    }

    private fun loadOthersProfile(wowoxId: String) {
        // Same endpoint as the own-profile load, but it targets the given id and leaves the bind
        // flags alone.
        HttpRequest.create("/v1/account/profile/userBaseProfile")
            .setBaseUrl(ApiPaths.getBaseUrl())
            .addParam("targetWowoxId", wowoxId)
            .execute(object : ApiCallback<ProfileBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }

                override fun onSuccess(bean: ProfileBean?) {
                    mvpView.displayProfile(bean)
                    baseProfile = bean?.user
                    UserInfoStore.updateUser(bean?.user)
                }
            })
    }

    override fun agreeFriendRequest(wowoxId: String?) {
        HttpRequest.create("/v1/contacts/request/agreeFriendRequest")
            .setBaseUrl(ApiPaths.getBaseUrl())
            .addParam("targetWowoxId", wowoxId)
            .addParam("from", "profileAcceptRequest")
            .execute(object : ApiCallback<String>() {
                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }

                override fun onSuccess(bean: String) {
                    ToastManager.show("")
                    // Reloads with the view's id, not the parameter, so the screen refreshes
                    // whichever profile it is showing.
                    loadData(mvpView.wowoXId)
                    mvpView.clearFriendRequest()
                    // A null id is passed to FriendWrapper as an empty string, here and in the
                    // handlers below.
                    FriendWrapper.deleteFriendRequestSuc(wowoxId ?: "")
                }
            })
    }

    override fun addFriend(wowoxId: String?) {
        HttpRequest.create("/v1/contacts/request/addFriend")
            .setBaseUrl(ApiPaths.getBaseUrl())
            .addParam("targetWowoxId", wowoxId)
            .addParam("from", "profileAddFriend")
            .execute(object : ApiCallback<ProfileBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }

                override fun onSuccess(bean: ProfileBean) {
                    ToastManager.show("")
                    // Clears the local request entry with the same FriendWrapper call that ignore
                    // uses.
                    loadData(mvpView.wowoXId)
                    FriendWrapper.ignoreFriendRequestSuc(wowoxId ?: "")
                }
            })
    }

    override fun report(wowoxId: String?, reportUrl: String?) {
        // TextUtils.isEmpty is true for both null and "", so either one opens the in-app report
        // screen with the id. Any other value opens the URL route instead.
        if (TextUtils.isEmpty(reportUrl)) {
            Router.getInstance().build("/setting/report")
                .withString("wowoxId", wowoxId)
                .navigation(mvpView.baseActivity)
        } else {
            Router.getInstance().build("")
                .withString("", reportUrl)
                .withString("from_title", "")
                .navigation(mvpView.baseActivity)
        }

    }

    override fun addBlack(wowoId: String?) {
        HttpRequest.create("/v1/contacts/black/addBlack")
            .setBaseUrl(ApiPaths.getBaseUrl())
            .addParam("targetWowoxId", wowoId)
            .execute(object : ApiCallback<ProfileBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }

                override fun onSuccess(bean: ProfileBean) {
                    // After the reload, the blocked user is removed in three places in this order:
                    // the FaceTime manager, a DeleteFriendEvent for listeners, and the
                    // FriendWrapper request list.
                    ToastManager.show("")
                    loadData(mvpView.wowoXId)
                    FaceTimeManager.instance.onDelete(wowoId ?: "")
                    EventBus.post(DeleteFriendEvent(wowoId ?: ""))
                    FriendWrapper.deleteFriendRequestSuc(wowoId ?: "")
                }
            })
    }

    override fun removeBlack(wowoxId: String?) {
        HttpRequest.create("/v1/contacts/black/remBlack")
            .setBaseUrl(ApiPaths.getBaseUrl())
            .addParam("targetWowoxId", wowoxId)
            .execute(object : ApiCallback<ProfileBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }

                // Unblocking only refreshes the profile and does not notify any local store.
                override fun onSuccess(bean: ProfileBean) {
                    ToastManager.show("")
                    loadData(mvpView.wowoXId)
                }
            })
    }

    override fun ignore(wowoxId: String?) {
        HttpRequest.create("/v1/contacts/request/ignoreFriendRequest")
            .setBaseUrl(ApiPaths.getBaseUrl())
            .addParam("targetWowoxId", wowoxId)
            .execute(object : ApiCallback<ProfileBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }

                override fun onSuccess(bean: ProfileBean) {
                    ToastManager.show("")
                    // Refreshes first and then drops the request from FriendWrapper, matching
                    // agreeFriendRequest's cleanup without accepting.
                    loadData(mvpView.wowoXId)
                    FriendWrapper.ignoreFriendRequestSuc(wowoxId ?: "")
                }
            })
    }

    override fun deleteFriend(wowoxId: String?) {
        HttpRequest.create("/v1/contacts/friend/remFriend")
            .setBaseUrl(ApiPaths.getBaseUrl())
            .addParam("targetWowoxId", wowoxId)
            .execute(object : ApiCallback<ProfileBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }

                override fun onSuccess(bean: ProfileBean) {
                    // Does the same cleanup as addBlack, plus a FeedChangeEvent so feed screens
                    // react to the removed friend.
                    ToastManager.show("")
                    loadData(mvpView.wowoXId)
                    FeedChangeEvent.notify(4, 2)
                    FaceTimeManager.instance.onDelete(wowoxId ?: "")
                    EventBus.post(DeleteFriendEvent(wowoxId ?: ""))
                    FriendWrapper.deleteFriendRequestSuc(wowoxId ?: "")
                }
            })
    }

    override fun remark(wowoxId: String?, remark: String?) {
        HttpRequest.create("/v1/contacts/friend/friendRemark")
            .setBaseUrl(ApiPaths.getBaseUrl())
            .addParam("targetWowoxId", wowoxId)
            .addParam("remarkName", remark)
            .execute(object : ApiCallback<ProfileBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }

                override fun onSuccess(bean: ProfileBean) {
                    ToastManager.show("")
                    // loadData is asynchronous, so baseProfile still holds the previous user here.
                    // It is changed in place before that reload replaces it, which lets the store
                    // and feed event carry the new remark at once.
                    loadData(mvpView.wowoXId)
                    baseProfile?.let {
                        it.remarkName = remark
                    }
                    // If no profile has loaded, baseProfile is null here and the null is passed on
                    // to the store and the converter as-is.
                    UserInfoStore.updateUser(baseProfile)
                    FeedChangeEvent.notify(5, updateUserInfo = DbBeanConverter.toDbUserInfo(baseProfile))
                    // FriendWrapper takes non-null values, so the local remark cache changes only
                    // when both the id and the remark exist.
                    if (wowoxId != null && remark != null) {
                        FriendWrapper.changeRemarkName(wowoxId, remark)
                    }
                }
            })
    }

    override fun onRemarkClick(wowoxId: String?) {
        // Setting a remark on one's own profile stops here with a debug toast and opens no popup.
        if (mvpView.isMyProfile()) {
            ToastManager.showDebug("")
            return
        }
        val commentDraft = CommentInputPopup.CommentDraft()
        commentDraft.hint = ""
        commentDraft.showAtButton = false
        // The remark input is limited to 20 characters.
        commentDraft.maxLength = 20
        commentDraft.emptyMessage = "\u5907\u6ce8\u4e0d\u80fd\u4e3a\u7a7a"
        val popup = TextCommentInputPopup(mvpView.baseActivity)
        // Only onSubmit acts. The visibility, text and keyboard callbacks are deliberately left
        // empty.
        popup.setListener(object : CommentInputPopup.InputCallback {
            override fun onVisibilityChanged(isVisible: Boolean, inputInfo: CommentInputPopup.CommentDraft) {

            }

            override fun onInputTextChanged(text: String) {

            }

            override fun onSubmit(inputInfo: CommentInputPopup.CommentDraft) {
                // Submits using the view's id, not onRemarkClick's parameter.
                remark(mvpView.wowoXId, inputInfo.text)
            }

            override fun onKeyboardHeightChanged(keyboardHeight: Int, isVisible: Boolean) {

            }
        })
        popup.show(commentDraft)
    }

    override fun feedPermissionSetting(wowoxId: String?, ifDelHisFeed: Int?, deleteMyFeedForHim: Int?) {
        if (TextUtils.isEmpty(wowoxId)){
            ToastManager.showDebug("")
        }
        // Navigation depends only on both flags being present. The empty-id check above shows a
        // debug toast but does not return.
        if (ifDelHisFeed != null && deleteMyFeedForHim != null) {
            Router.getInstance().build("/mine/feedPermission")
                    .withString("user.info.wowo.id", wowoxId)
                    .withInt("profile.delete.his.feed", ifDelHisFeed)
                    .withInt("profile.delete.my.feed.for.him", deleteMyFeedForHim)
                    .navigation(mvpView.baseActivity)
        } else {
            ToastManager.showDebug("")
        }
    }

    override fun goFaceTimeNotice(wowoxId: String?) {
        Router.getInstance().build("/mine/notice")
                .withString("key_targer_wowoid", wowoxId)
                .withBoolean("key_face_time_notice", baseProfile?.callNotice == 1)
                .navigation(mvpView.baseActivity)
    }
}
