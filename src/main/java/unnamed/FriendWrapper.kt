/*
 * Keeps the local friend and recommendation tables in step with the contacts endpoints on the
 * server. Friend lists come back through FetchFriendList: callers get a search over the local
 * FriendBean box first, and the server is asked only when that box is empty or on a first call.
 * The server's friendVersion is stored under Preference_FRIEND_KEY and sent back on the next sync.
 * Friend requests (type 1) and possible-known users (type 2) are kept as DBRecommend rows. The
 * request, ignore and add methods post to the server, then delete matching rows on success or
 * write status 0 back on error. Actions that change the friend list schedule a debounced full
 * refresh, keyed by this object's hash code.
 */
package unnamed

import android.text.TextUtils
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.DBUserInfoParse
import com.talvetra.framework.bean.FriendHeaderBean
import com.talvetra.framework.http.SimpleApiResult4Kotlin
import com.talvetra.framework.utils.Rx
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.basedataobjectbox.friend.DBRecommend
import com.lanrerix.basedataobjectbox.friend.DBRecommend_
import com.lanrerix.basedataobjectbox.friend.DBUserInfo
import com.lanrerix.basedataobjectbox.friend.FriendBean
import com.lanrerix.basedataobjectbox.friend.FriendBean_
import com.lanrerix.wwhttp.cache.model.CacheMode
import com.lanrerix.wwhttp.exception.ApiException
import org.json.JSONObject

object FriendWrapper {
    private var lastkey = ""
    /**
     * When true, fetchFriendReq returns at once without checking the network or posting anything.
     */
    var haveInt = false
    /**
     * Preference key that holds the friendVersion from the last friend-list sync that parsed
     * without an exception; -1 is the default when nothing is stored.
     */
    const val Preference_FRIEND_KEY = "preference_friend_key"
    /**
     * Page size sent as "limit" to both recommendation endpoints.
     */
    const val LIMIT = 20

    interface FetchFriendList {
        /**
         * searchKeyIsNull is true when the trimmed query is empty, so the receiver can tell the
         * full list from a search result.
         */
        fun onDataFetch(friendListBean: List<FriendBean>, searchKeyIsNull: Boolean)
    }

    /**
     * With the network up, the callback fires exactly once. It fires from the cache if the box has
     * any rows, or otherwise after the server reply, with an empty list on error. For example,
     * with 10 cached friends and isFirst false, the callback gets the cached matches and no
     * request is sent.
     */
    fun fetchAllMyFriend(isFirst: Boolean, fetchCallBack: FetchFriendList, value: String = "") {
        lastkey = if (isFirst) {
            ""
        } else {
            value
        }
        var searchKey = value
        // The query text is lowercased and trimmed.
        searchKey = searchKey.toLowerCase().trim()
        // This returns before the cache is read, so with no network the callback never fires, even
        // when friends are cached.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }
        // The check runs after trimming, so a query of only spaces counts as empty.
        val searchKeyIsNull = TextUtils.isEmpty(searchKey)
        val friendBox = WowoAppHelper.getWowoApp().getUserBoxStore()
            .boxFor(FriendBean::class.java)
        // This unfiltered read serves only to learn whether the local box is empty; the filtered
        // query below produces the result.
        val allFriends = friendBox.query()
            .build()
            .find()
        if (!allFriends.isNullOrEmpty()) {
            // A row matches when nickName, remarkName or pinyinNickName contains the lowered key;
            // the three conditions are joined with or.
            val friends = friendBox.query()
                .contains(FriendBean_.nickName, searchKey)
                .or()
                .contains(FriendBean_.remarkName, searchKey)
                .or()
                .contains(FriendBean_.pinyinNickName, searchKey)
                .build()
                .find()
            fetchCallBack.onDataFetch(friends, searchKeyIsNull)
        }
        // The server is contacted when the cache is empty or on a first call. A non-first call
        // with cached data stays fully local.
        if (allFriends.isNullOrEmpty() || isFirst) {
            // Whenever nothing is cached, the stored version is replaced by -1, so the request
            // always starts from scratch in that case.
            var friendVersion: Long = AbTestConfig.getLong(Preference_FRIEND_KEY, -1)
            if (allFriends.isNullOrEmpty()) {
                friendVersion = -1
            }
            HttpRequest.post("/v1/contacts/friend/followList")
                .baseUrl(ApiPaths.getBaseUrl())
                .param("friendVersion", friendVersion.toString())
                .execute(object : SimpleApiResult4Kotlin<String>() {
                    // The caller is called back only if the cache was empty, because otherwise it
                    // has already received the cached list.
                    override fun onError(e: ApiException) {
                        ToastManager.show(e.message)
                        if (allFriends.isNullOrEmpty()) {
                            fetchCallBack.onDataFetch(ListUtils.empty(), searchKeyIsNull)
                        }
                    }

                    override fun onSuccess(response: String) {
                        // The first lambda parses and stores off the main thread; the second runs
                        // afterwards and may query the freshly written box.
                        Rx.background(
                            {
                                try {
                                    val friendList = mutableListOf<FriendBean>()
                                    val resultObj = JSONObject(response)
                                    val version = resultObj.optLong("friendVersion")
                                    // The box is rewritten only when the returned version differs
                                    // from the one sent. For example, sending 5 and getting 5 back
                                    // leaves the box as it is. optLong yields 0 if the field is
                                    // absent.
                                    if (friendVersion != version) {
                                        val listDBFriends = DBUserInfoParse.getListDbUserInfo(
                                            resultObj.optJSONArray(
                                                "friendList"
                                            )
                                        )
                                        // Each parsed user becomes a FriendBean whose owner
                                        // relation points at that user, with nickName taken from
                                        // originalNickName.
                                        listDBFriends?.forEach {
                                            val friendBean = FriendBean().apply {
                                                owner.apply { target = it }
                                                wowoxId = it.wowoId
                                                remarkName = it.remarkName
                                                nickName = it.originalNickName
                                                pinyinNickName = it.pinyinNickName
                                            }
                                            friendList.add(friendBean)
                                        }
                                        // Clearing before putting makes the response the whole
                                        // friend list: local friends absent from it are dropped.
                                        friendBox.removeAll()
                                        friendBox.put(friendList)
                                        GrowingIO.getInstance().setPeopleVariable("friendCount",
                                            CollectionUtils.size(listDBFriends).toString()
                                        )

                                    }
                                    // The version is saved even when unchanged, but only if
                                    // parsing reached this point without throwing.
                                    AbTestConfig.putLong(Preference_FRIEND_KEY, version)
                                } catch (e: Exception) {
                                }
                            },
                            {
                                // The second query runs only when the cache started empty, because
                                // only then has the caller not yet been answered. It reuses the
                                // same search key.
                                if (allFriends.isNullOrEmpty()) {
                                    val friends = friendBox.query()
                                        .contains(FriendBean_.nickName, searchKey)
                                        .or()
                                        .contains(FriendBean_.remarkName, searchKey)
                                        .or()
                                        .contains(FriendBean_.pinyinNickName, searchKey)
                                        .build()
                                        .find()
                                    fetchCallBack.onDataFetch(friends, searchKeyIsNull)
                                }
                            }
                        )
                    }
                })
        }
    }

    /**
     * Posting under a fixed tag after removing any pending one collapses calls made within 300 ms
     * into a single full fetch.
     */
    fun delayFetchAllMyFriend() {
        MainThreadExecutor.removeByTag(this.hashCode())
        MainThreadExecutor.postDelayed(this.hashCode(), Runnable {
            fetchAllMyFriend()
        }, 300)
    }

    /**
     * 获取所有好友
     */
    fun fetchAllMyFriend() {
        // This full fetch always sends version -1 and replaces the box whatever version comes
        // back. It has no callback, and the box is the only output.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }
        val friendVersion: Long = -1
        // Any debounced fetch still pending is cancelled, since this call makes it redundant.
        MainThreadExecutor.removeByTag(this.hashCode())
        val friendBox = WowoAppHelper.getWowoApp().getUserBoxStore()
            .boxFor(FriendBean::class.java)
        HttpRequest.post("/v1/contacts/friend/followList")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("friendVersion", friendVersion.toString())
            .execute(object : SimpleApiResult4Kotlin<String>() {
                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }

                override fun onSuccess(response: String) {
                    // Parsing runs through TaskRunner rather than Rx, and nothing runs on
                    // completion.
                    TaskRunner.execute(2,
                        Runnable {
                                try {
                                    val friendList = mutableListOf<FriendBean>()
                                    val resultObj = JSONObject(response)
                                    val version = resultObj.optLong("friendVersion")
                                    val listDBFriends = DBUserInfoParse.getListDbUserInfo(
                                            resultObj.optJSONArray(
                                                "friendList"
                                            )
                                        )
                                    listDBFriends?.forEach {
                                        val friendBean = FriendBean().apply {
                                            owner.apply { target = it }
                                            wowoxId = it.wowoId
                                            remarkName = it.remarkName
                                            nickName = it.originalNickName
                                            pinyinNickName = it.pinyinNickName
                                        }
                                        friendList.add(friendBean)
                                    }
                                    // This is the same full replacement as the first-call path,
                                    // but without the version comparison.
                                    friendBox.removeAll()
                                    friendBox.put(friendList)
                                    GrowingIO.getInstance().setPeopleVariable("friendCount",
                                        CollectionUtils.size(listDBFriends).toString()
                                    )
                                    AbTestConfig.putLong(Preference_FRIEND_KEY, version)
                                } catch (e: Exception) {
                                }
                        })
                }
            })
    }

    /**
     * 拉取推荐列表
     */
    interface FetchFriendFrameData{
        /**
         * The size passed is the count of possible-known users in the reply, or 0 on no network or
         * an error.
         */
        fun onFetchFinish(size : Int)
    }

    /**
     * This loads the first page (start 0). It rebuilds the whole DBRecommend box from both the
     * request list and the possible-known list of one response.
     */
    fun loadAllFriendMessage(fetchCallBack : FetchFriendFrameData? = null){
        if (!NetworkUtils.isNetworkAvailable()){
            fetchCallBack?.onFetchFinish(0)
            ToastManager.show("网络连接异常，请检测网络")
            return
        }

        val postHttpRequest = HttpRequest.post("/v1/contacts/friend/requestPossibleList")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("start", "0")
            .param("limit", LIMIT.toString())
        postHttpRequest.execute(object : SimpleApiResult4Kotlin<String>(){
            override fun onError(e: ApiException) {
                ToastManager.show(e.message)
                fetchCallBack?.onFetchFinish(0)
            }

            override fun onSuccess(response: String) {
                // This list is written in the background lambda and read in the completion lambda
                // to report a size.
                var listDbUserInfo : MutableList<DBUserInfo>? = null
                Rx.background({
                    // This starts as an empty list, so a throw before the possible-known list is
                    // assigned reports 0.
                    listDbUserInfo = ArrayList()
                    val recommendCache = mutableListOf<DBRecommend>()
                    try{
                        val recommendBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(DBRecommend::class.java)
                        // The box is cleared before the response is parsed, so a response that
                        // fails to parse leaves no recommendations stored.
                        recommendBox.removeAll()
                        val resultObj = JSONObject(response)
                        val requestListDbUserInfo = DBUserInfoParse.getListDbUserInfo(
                            resultObj.optJSONArray("requestList")
                        )

                        val possibleKnownList = DBUserInfoParse.getListDbUserInfo(
                            resultObj.optJSONArray("possibleKnownList")
                        )
                        // Possible-known users are stored as type 2 and pending requests as type
                        // 1; both go into the box with a single put.
                        possibleKnownList?.forEach {
                            val recommend = DBRecommend().apply {
                                type = 2
                                owner.apply { target = it }
                                wowoxId = it.wowoId
                            }
                            recommendCache.add(recommend)
                        }
                        requestListDbUserInfo?.forEach{
                            val recommend = DBRecommend().apply {
                                type = 1
                                owner.apply { target = it }
                                wowoxId = it.wowoId
                            }
                            recommendCache.add(recommend)
                        }
                        listDbUserInfo = possibleKnownList
                        recommendBox.put(recommendCache)
                    }catch (e : Exception){

                    }

                },{
                    // Only the possible-known count is reported. For example, 3 requests and 5
                    // possible-known users give 5.
                    fetchCallBack?.onFetchFinish(listDbUserInfo?.size ?: 0)
                }
                )
            }

        })
    }

    /**
     * 拉取可能认识的人
     */
    interface LoadRecommendData{
        /**
         * suc is false on no network or an error, with size 0. Otherwise size is the number of
         * users on the fetched page.
         */
        fun onFetchFinish(suc: Boolean, size : Int)
    }

    /**
     * This pages through possible-known users from the given start. Unlike loadAllFriendMessage,
     * it keeps existing rows and upserts them by wowoxId.
     */
    fun loadPossibleKnown(start : String,loader : LoadRecommendData) {
        if (!NetworkUtils.isNetworkAvailable()){
            ToastManager.show("网络连接异常，请检测网络")
            loader.onFetchFinish(false,0)
            return
        }

        val postHttpRequest = HttpRequest.post("/v1/contacts/friend/possibleKnownList")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("start", start)
            .param("limit", LIMIT.toString())
        postHttpRequest.execute(object : SimpleApiResult4Kotlin<String>() {
            override fun onError(e: ApiException) {
                ToastManager.show(e.message)
                loader.onFetchFinish(false, 0)
            }

            override fun onSuccess(response: String) {
                var listDbUserInfo: MutableList<DBUserInfo>? = null
                Rx.background({
                    try{
                        val recommendCache = mutableListOf<DBRecommend>()
                        val resultObj = JSONObject(response)
                        listDbUserInfo = DBUserInfoParse.getListDbUserInfo(
                            resultObj.optJSONArray("possibleKnownList")
                        )
                        val recommendBox = WowoAppHelper.getWowoApp().getUserBoxStore()
                            .boxFor(DBRecommend::class.java)
                        listDbUserInfo?.forEach {
                            // Reusing the first row with the same wowoxId makes put update that
                            // row instead of adding a duplicate. Such a row is set to type 2
                            // whatever its type was before.
                            val recommend  = recommendBox.query().equal(DBRecommend_.wowoxId, it.wowoId).build().findFirst() ?: DBRecommend()
                            recommend.apply {
                                type = 2
                                // The pinyin initials are built from getRemarkNameOrNickname()
                                // followed by remarkName.
                                pinyinNickName =
                                    PinyinUtils.toPinyinInitials(it.getRemarkNameOrNickname().plus(it.remarkName))
                                owner.apply { target = it }
                                wowoxId = it.wowoId
                            }
                            recommendCache.add(recommend)
                        }
                        recommendBox.put(recommendCache)
                    }catch (e : Exception){

                    }
                }, {
                    // suc is true whenever the request succeeded, because any exception in the
                    // background step is caught there. The size is then the parsed count, or 0 if
                    // parsing threw first.
                    loader.onFetchFinish(true,listDbUserInfo?.size ?: 0)
                })
            }
        })
    }

    /**
     * 拉取好友请求并更新未读数
     */
    fun fetchFriendReq(){
       // The haveInt check comes before the network check, so when haveInt is set no toast is
       // shown either.
       if (haveInt){
           return
       }
        if (!NetworkUtils.isNetworkAvailable()){
            ToastManager.show("网络连接异常，请检测网络")
            return
        }
        // The cache key equals the request path, and the device id goes as a parameter.
        val postHttpRequest = HttpRequest.post("/v1/contacts/friend/contactRequestPart")
            .baseUrl(ApiPaths.getBaseUrl())
            .cacheKey("/v1/contacts/friend/contactRequestPart")
            .cacheMode(CacheMode.CACHEANDREMOTEDISTINCT)
            .param("deviceId", WowoAppHelper.readDeviceId())

        postHttpRequest.execute(object : SimpleApiResult4Kotlin<FriendHeaderBean>() {
            override fun onSuccess(response: FriendHeaderBean) {
                // The bubbleCount from the reply is written as the friend unread count.
                ObjectBoxUtils.updateFriendUnread(response.bubbleCount)
            }

            // Errors are ignored here, with no toast, unlike the other requests in this object.
            override fun onError(e: ApiException) {
            }
        })
    }
    /**
     * 同意对方好友请求
     */
    fun agreeFriendRequest(bean: DBRecommend){
        // There is no network check before posting. On success, every DBRecommend row with this
        // wowoxId is removed, whatever its type, and a debounced friend refresh follows so the new
        // friend reaches the local list.
        val postHttpRequest = HttpRequest.post("/v1/contacts/request/agreeFriendRequest")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("targetWowoxId", bean.wowoxId)
        postHttpRequest.execute(object : SimpleApiResult4Kotlin<String>() {
            override fun onError(e: ApiException) {
                ToastManager.show(e.message)
                // On failure, status 0 is written back onto the passed bean and saved.
                bean.status = 0
                val recommendBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(
                    DBRecommend::class.java
                )
                recommendBox.put(bean)
            }

            override fun onSuccess(response: String) {
                val recommendBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(
                    DBRecommend::class.java
                )
                recommendBox.remove(
                    recommendBox.query()
                        .equal(DBRecommend_.wowoxId, bean.wowoxId)
                        .build()
                        .find()
                )
                GrowingIO.getInstance().track("acceptRequest", JsonBuilder().toJson())
                delayFetchAllMyFriend()
            }
        })
    }

    /**
     * 删除好友申请
     */
    fun agreeFriendRequestSuc(wowoxId : String){
        // This works only on local data and sends nothing to the server. It removes request and
        // possible-known rows (type other than 0) for the id.
        if (TextUtils.isEmpty(wowoxId)){
            return
        }
        val recommendBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(
            DBRecommend::class.java
        )
        val list = recommendBox.query()
            .equal(DBRecommend_.wowoxId, wowoxId)
            .notEqual(DBRecommend_.type, 0)
            .build()
            .find()
        // A non-null first element means the query found at least one row.
        if (ListUtils.first(list)!=null){
            recommendBox.remove(list)
        }
        // The refresh is scheduled even when no row was removed.
        delayFetchAllMyFriend()

    }

    /**
     * 删除好友
     */
    fun deleteFriendRequestSuc(wowoxId : String){
        // Both the friend rows and the chat session keyed by the same id are deleted locally, with
        // no server call. The friendCount analytics value is not recomputed.
        if (TextUtils.isEmpty(wowoxId)){
            return
        }
        val friendBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(FriendBean::class.java)
        val list = friendBox.query().equal(FriendBean_.wowoxId, wowoxId).build().find()
        friendBox.remove(list)
        ImChatHelper.deleteSessionBySessionId(wowoxId)
    }

    fun ignoreFriendRequestSuc(wowoxId: String){
        if (TextUtils.isEmpty(wowoxId)){
            return
        }
        // Despite its name, this variable holds the DBRecommend box; rows of type 0 are kept.
        val friendBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(
            DBRecommend::class.java)
        val list = friendBox.query()
                .equal(DBRecommend_.wowoxId, wowoxId)
                .notEqual(DBRecommend_.type, 0)
                .build().find()
        friendBox.remove(list)
    }

    /**
     * The box is obtained before the request and shared by both callbacks. On error, every row for
     * the id goes back to status 0; on success, all of them are removed.
     */
    fun addFriend(wowoxId: String){
        val recommendBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(
            DBRecommend::class.java)
        val postHttpRequest = HttpRequest.post("/v1/contacts/request/addFriend")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("targetWowoxId", wowoxId)
        postHttpRequest.execute(object : SimpleApiResult4Kotlin<String>() {
            override fun onError(e: ApiException) {
                ToastManager.show(e.message)
                val list = recommendBox.query()
                    .equal(DBRecommend_.wowoxId, wowoxId)
                    .build()
                    .find()
                list.forEach {
                        it.status = 0
                    }
                recommendBox.put(list)
            }

            override fun onSuccess(response: String) {
                recommendBox.remove(
                    recommendBox.query()
                        .equal(DBRecommend_.wowoxId, wowoxId)
                        .build()
                        .find()
                )
                GrowingIO.getInstance().track("sendRequest", JsonBuilder().toJson())
            }
        })
    }

    /**
     * This follows the same pattern as addFriend, with a different endpoint and analytics event.
     */
    fun ignoreFriendRequest(wowoxId: String){
        val recommendBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(
            DBRecommend::class.java)
        val postHttpRequest = HttpRequest.post("/v1/contacts/request/ignoreFriendRequest")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("targetWowoxId", wowoxId)
        postHttpRequest.execute(object : SimpleApiResult4Kotlin<String>() {
            override fun onError(e: ApiException) {
                ToastManager.show(e.message)
                val list = recommendBox.query()
                    .equal(DBRecommend_.wowoxId, wowoxId)
                    .build()
                    .find()
                list.forEach {
                        it.status = 0
                    }
                recommendBox.put(list)
            }

            override fun onSuccess(response: String) {
                recommendBox.remove(
                    recommendBox.query()
                        .equal(DBRecommend_.wowoxId, wowoxId)
                        .build()
                        .find()
                )
                // The "type" value "request" tells this ignore apart from ignorePossibleKnownUser,
                // which sends "recommend" to the same event.
                GrowingIO.getInstance().track("ignoreSomeone", JsonBuilder()
                    .put("type", "request")
                    .toJson())
            }
        })
    }

    /**
     * Only the endpoint and the analytics type differ from ignoreFriendRequest. Rows for the id
     * are removed whatever their type.
     */
    fun ignorePossibleKnownUser(wowoxId: String){
        val recommendBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(
            DBRecommend::class.java)
        val postHttpRequest = HttpRequest.post("/v1/contacts/friend/ignorePossibleKnownUser")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("targetWowoxId", wowoxId)
        postHttpRequest.execute(object : SimpleApiResult4Kotlin<String>() {
            override fun onError(e: ApiException) {
                ToastManager.show(e.message)
                val list = recommendBox.query()
                    .equal(DBRecommend_.wowoxId, wowoxId)
                    .build()
                    .find()
                list.forEach {
                        it.status = 0
                    }
                recommendBox.put(list)
            }

            override fun onSuccess(response: String) {
               recommendBox.remove(
                    recommendBox.query()
                        .equal(DBRecommend_.wowoxId, wowoxId)
                        .build()
                        .find()
                )
                GrowingIO.getInstance().track("ignoreSomeone", JsonBuilder()
                    .put("type", "recommend")
                    .toJson())
            }
        })
    }

    /**
     * This is purely local, with no server call. It removes only type 2 rows, so a pending type 1
     * request from the same user stays.
     */
    fun sendFriendRequest(wowoxId: String){
        if (TextUtils.isEmpty(wowoxId)){
            return
        }
        val list =
            WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(DBRecommend::class.java)
                .query()
                .equal(DBRecommend_.wowoxId, wowoxId)
                .equal(DBRecommend_.type, 2)
                .build()
                .find()
        // This is the same DBRecommend box the query above read from.
        val recommendBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(
            DBRecommend::class.java)
        recommendBox.remove(list)
    }

    /**
     * It returns null for a null or empty id, otherwise the first friend row with that wowoxId, or
     * null if there is none.
     */
    fun getFriendInfo(wowoxId: String?): FriendBean? {
        if (TextUtils.isEmpty(wowoxId)){
            return null
        }
        return WowoAppHelper.getWowoApp().getUserBoxStore()
            .boxFor(FriendBean::class.java)
            .query()
            ?.equal(FriendBean_.wowoxId, wowoxId)
            ?.build()
            ?.findFirst()

    }
    /**
     * Every friend row with the id is updated. For example, a nickName "A" and a new remark "B"
     * give pinyinNickName toPinyin("AB"). This uses full pinyin, whereas loadPossibleKnown stores
     * initials.
     */
    fun changeRemarkName(wowoxId: String, remarkName: String){
        if (TextUtils.isEmpty(wowoxId)){
            return
        }
        val list =  WowoAppHelper.getWowoApp().getUserBoxStore()
            .boxFor(FriendBean::class.java)
            .query()
            ?.equal(FriendBean_.wowoxId, wowoxId)
            ?.build()
            ?.find()
        list?.forEach {
            it?.apply {
                this.remarkName = remarkName
                // remarkName is assigned on the line above, so it.remarkName here already holds
                // the new value.
                pinyinNickName = PinyinUtils.toPinyin(it.nickName + it.remarkName)
            }
        }
        // The put runs even when the query found no rows.
        WowoAppHelper.getWowoApp().getUserBoxStore()
            .boxFor(FriendBean::class.java)
            .put(list)
    }
    /*
    *
    * 更新好友数量
    * */
    fun updateFriendCount() {
        // All friend rows are loaded only to count them, and the count is sent as the friendCount
        // analytics property.
        val friendList: List<FriendBean> = WowoAppHelper.getWowoApp().getUserBoxStore()
            .boxFor(FriendBean::class.java)
            .query()
            .build()
            .find()
        val friendCount: Int = friendList.size
        GrowingIO.getInstance().setPeopleVariable("friendCount", friendCount.toString())
    }
}
