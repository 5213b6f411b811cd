/*
 * Re-syncs the local ObjectBox friend and session tables from the server, run as a Runnable. In
 * the default mode it fetches the followed-friend list, replaces every FriendBean row, and then
 * chains into the session sync, so both tables get refreshed. With type ONLY_SESSION only the
 * session sync runs. Each success callback does its JSON parsing and database writes inside a
 * TaskRunner.execute(2) block. The session sync reuses stored IMSession rows matched by sessionId,
 * rewrites the whole box, records DB version 1, and then sends a GetOnlineFriendTask.
 */
package unnamed

import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.DBUserInfoParse
import com.talvetra.framework.http.SimpleApiResult4Kotlin
import com.talvetra.framework.im.task.GetOnlineFriendTask
import com.talvetra.wwutil.CollectionUtils
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.basedataobjectbox.friend.FriendBean
import com.lanrerix.basedataobjectbox.im.IMSession
import com.lanrerix.basedataobjectbox.im.IMSession_
import com.lanrerix.wwhttp.exception.ApiException
import org.json.JSONObject

/**
 * 同步好友列表 [FriendBean] 和会话 [IMSession]，[type] 为 [ONLY_SESSION] 时只同步会话
 */
class SynFriendAndSessionTask(val type: Int = 0) : Runnable {

    /**
     * Only type 1 skips the friend step; 0 (the default) or any other value runs the friend sync,
     * and that sync calls the session sync itself once the friends are stored.
     */
    override fun run() {
        if (type == ONLY_SESSION) {
            fetchAllSessionFriend()
        } else {
            fetchAllMyFriend()
        }
    }

    private fun fetchAllMyFriend() {
        val boxStore = WowoAppHelper.getWowoApp().userBoxStore
        val friendBeanBox = boxStore.boxFor(FriendBean::class.java)
        HttpRequest.route("/v1/contacts/friend/followList")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("friendVersion", "-1")
            .enqueue(object : SimpleApiResult4Kotlin<String>() {
                // A network failure shows the error as a toast and stops the chain, so the session
                // sync is not started from this path.
                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }

                override fun onSuccess(result: String) {
                    try {
                        TaskRunner.execute(2) {
                            val list = mutableListOf<FriendBean>()
                            val jsonObject = JSONObject(result)
                            // optLong yields 0 when the response has no friendVersion, and that 0
                            // is still stored at the end of this block.
                            val friendVersion = jsonObject.optLong("friendVersion")
                            val listDbUserInfo =
                                DBUserInfoParse.getListDbUserInfo(jsonObject.optJSONArray("friendList"))
                            // If the parser returns null the list stays empty, and the
                            // removeAll/put below then leaves the friend table empty.
                            listDbUserInfo?.let {
                                for (dbUserInfo in listDbUserInfo) {
                                    val friendBean = FriendBean()
                                    friendBean.owner.target = dbUserInfo
                                    // The owner link holds the full parsed user record, while a
                                    // few display fields are copied onto the bean for direct use.
                                    friendBean.wowoxId = dbUserInfo.wowoId
                                    friendBean.remarkName = dbUserInfo.remarkName
                                    friendBean.nickName = dbUserInfo.originalNickName
                                    friendBean.pinyinNickName = dbUserInfo.pinyinNickName
                                    list.add(friendBean)
                                }
                            }
                            // This is a full replacement, not a merge: friends missing from this
                            // response are deleted.
                            friendBeanBox.removeAll()
                            friendBeanBox.put(list)
                            // The session sync starts only after the friend rows are written, so
                            // it runs after the replacement has finished.
                            this@SynFriendAndSessionTask.fetchAllSessionFriend()
                            // Reports the number of parsed friends as a string user attribute.
                            GrowingIO.getInstance().setPeopleVariable("friendCount", CollectionUtils.size(listDbUserInfo).toString())
                            AbTestConfig.putLong("preference_friend_key", friendVersion)
                        }
                    } catch (e: Exception) {

                    }

                }
            })
    }


    private fun fetchAllSessionFriend() {
        HttpRequest.route("/v1/contacts/friend/friendList")
            .baseUrl(ApiPaths.getBaseUrl())
            .enqueue(object : SimpleApiResult4Kotlin<String>() {
                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }

                override fun onSuccess(result: String) {
                    try {
                        TaskRunner.execute(2) {
                            val boxStore = WowoAppHelper.getWowoApp().userBoxStore
                            val imSessionBox = boxStore.boxFor(IMSession::class.java)
                            val list = mutableListOf<IMSession>()
                            val dbUserInfos = DBUserInfoParse.getListDbUserInfo(
                                JSONObject(result).optJSONArray("friendList")
                            )
                            dbUserInfos?.let {
                                for (dbUserInfo in dbUserInfos) {
                                    var dbSession: IMSession? = null
                                    // Looks up stored sessions whose sessionId equals the friend's
                                    // wowoId; makeSureOnly's result is either one of them or null.
                                    val sessions = imSessionBox.query().equal(IMSession_.sessionId, dbUserInfo.wowoId).build().find()
                                    dbSession = ObjectBoxUtils.makeSureOnly(sessions, imSessionBox)
                                    // Only a missing session is filled from the user info, so an
                                    // existing one keeps its stored title, avatar, timestamp and
                                    // online flag.
                                    if (dbSession == null) {
                                        dbSession = IMSession()
                                        dbSession.online =  dbUserInfo.online
                                        dbSession.sessionId =  dbUserInfo.wowoId
                                        dbSession.avatorUrl =  dbUserInfo.headPhoto
                                        dbSession.timeStamp =  dbUserInfo.lastActiveTime
                                        dbSession.sessionTitle =   dbUserInfo.remarkNameOrNickname
                                        dbSession.pinyinNickName =  dbUserInfo.pinyinNickName
                                    }
                                    // Reused and new sessions alike get their owner pointed at the
                                    // freshly parsed user record.
                                    dbSession.owner.target = dbUserInfo
                                    list.add(dbSession)
                                }
                            }
                            // Sessions whose id is absent from this response are dropped by the
                            // clear-and-put.
                            imSessionBox.removeAll()
                            imSessionBox.put(list)
                            ObjectBoxUtils.setDBVersion(1)

                            // Queued only after the sessions are saved, so the online-friend task
                            // runs against the rewritten table.
                            WowoAppHelper.getWowoApp().sendTask(GetOnlineFriendTask())
                        }
                    } catch (e: java.lang.Exception) {

                    }

                }
            })
    }

    companion object {
        const val ONLY_SESSION = 1
    }

}
