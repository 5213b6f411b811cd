/*
 * Drives the publish screen: it seeds a draft post from the launching intent, takes media picked
 * or previewed in other screens, and on publish runs a staged chain that uploads media and
 * assembles the request before sending it. Two live data objects from an activity-scoped view
 * model carry the shared state: the content data holds what the user composed, and the publish
 * data collects upload ids, poster and request fields. checkPublishContentValid walks the start,
 * video, image and text steps, and upload callbacks re-enter it at a later step, so the order
 * video, then cover, then images, then text must hold. Failures end in publishFailed, which hides
 * the progress dialog and reports a reason. attachView must come first, since every helper reaches
 * the activity through mView.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.text.TextUtils
import android.util.Size
import androidx.lifecycle.ViewModelProviders
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.bean.MoodBean
import com.talvetra.framework.bean.PublishInfo
import com.talvetra.framework.bean.UploadImageBean
import com.talvetra.framework.bean.UploadResult
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.bean.appconfig.TopicBean
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.image.bean.Video
import com.talvetra.framework.utils.AppDirs
import com.talvetra.framework.utils.BitmapHelper
import com.talvetra.framework.utils.ImageUtil
import com.talvetra.framework.utils.Rx
import com.talvetra.framework.utils.SceneUtils
import com.talvetra.moment.mediautils.cmds.EffectModel
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.ExifUtil
import com.talvetra.wwutil.FileUtil
import com.talvetra.wwutil.JsonUtils
import com.talvetra.wwutil.TimeUtils
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import com.lanrerix.basedataobjectbox.friend.DBUserInfo
import com.lanrerix.basedataobjectbox.friend.DBUserInfo_
import com.lanrerix.basedataobjectbox.friend.FriendBean
import com.lanrerix.wwhttp.exception.ApiException
import io.reactivex.subscribers.DisposableSubscriber
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class PublishPresenter : IPublishInterface.IPresenter {
    /**
     * Null before attachView and after detachView; both live data getters then return null, so the
     * steps that depend on them are skipped.
     */
    private var mView: IPublishInterface.IView? = null
    /**
     * Holds the background image preparation started by uploadZoomBitmap; each run replaces it,
     * and detachView disposes it.
     */
    private var mQueryDisposable: DisposableSubscriber<MutableList<Photo>>? = null

    /**
     * Built on first use, which needs an attached view with an activity, otherwise the non-null
     * assertion throws. Confirming reruns the chain from the start step, and because the
     * preference flag is already set by then, the contacts check passes the second time.
     */
    private val splashDialog: WCommonDialog by lazy {
        WCommonDialog(
            mView?.getBaseActivity()!!,
            "选择通讯录好友发布，将通过短信提醒他来看",
            ""
        ).apply {
            setButtonText("取消", "发布")
            setListener(object : WCommonDialog.onClickListener {
                override fun sure() {
                    splashDialog.dismiss()
                    // Takes the current content bean, so edits made while the dialog was open are
                    // included.
                    getContentLiveData()?.data?.let {
                        checkPublishContentValid(STEP_CHECK_START, it)
                    }
                }

                override fun cancle() {
                    splashDialog.dismiss()
                }
            })
        }
    }

    override fun attachView(mvpView: IPublishInterface.IView?) {
        mView = mvpView
    }

    override fun detachView() {
        mView = null
        mQueryDisposable?.dispose()

        // Clearing the image directory also removes the covers and scaled images written through
        // getImageOutPath, since they live there.
        FileUtil.clearDirectory(AppDirs.imageDir())
        FileUtil.clearDirectory(AppDirs.cacheDir())
    }

    override fun initialize() {
        val info = mView?.getBaseActivity()?.intent?.getParcelableExtra<PublishInfo>(
            "publish_info"
        )

        // A launch aimed at a target user with launch mode 0 is switched to mode 3; any other mode
        // is kept.
        if (!TextUtils.isEmpty(info?.targetUserId)) {
            if (info?.launchMode == 0) {
                info.launchMode = 3
            }
        }
        // both branches read the current app user
        val user: WowoUserBean? = if (info?.targetUserId == WowoAppHelper.getWowoxId()) {
            WowoAppHelper.getWowoApp()?.currentUser?.user
        } else {
            WowoAppHelper.getWowoApp()?.currentUser?.user
        }

        // Runs only if a content bean already exists. The bean is changed in place and then
        // assigned back to data, so the setter of data runs once after all these changes.
        getContentLiveData()?.data?.apply {
            this.user = user
            this.publishInfo = info
            val scene = SceneUtils.getOperateScene()
            // An earlier operateScene is kept when no scene is available now.
            if (scene != null) {
                operateScene = scene
            }
            initUser(this, info?.targetUserId)
            initMood(this, info)
            initTopic(this, info?.topic)
        }?.run {
            getContentLiveData()?.data = this
        }

        val growingParams = JsonBuilder()
        growingParams.put("from", info?.loggerKeyFrom)
        GrowingIO.getInstance().track("startPublish", growingParams.toJson())
    }

    /**
     * Makes the target user the single preselected recipient. A known friend is used directly;
     * otherwise the locally stored user info becomes a new friend record, which is saved before a
     * friend refresh is scheduled. If neither exists, an entry with a null friend is still added.
     */
    private fun initUser(data: PContentBean, wowoxId: String?) {
        if (TextUtils.isEmpty(wowoxId)) {
            return
        }
        wowoxId?.run {
            var friendBean = FriendWrapper.getFriendInfo(wowoxId)
            if (friendBean == null) {
                val userInfo =
                    WowoAppHelper.getWowoApp().userBoxStore.boxFor(DBUserInfo::class.java).query()
                    .equal(
                        DBUserInfo_.wowoId,
                        wowoxId
                    ).build().findFirst()
                userInfo?.run {
                    friendBean = FriendBean().apply {
                        owner?.target = this@run
                        this.wowoxId = this@run.wowoId
                        remarkName = this@run.remarkName
                        nickName = this@run.originalNickName
                        pinyinNickName = this@run.pinyinNickName
                    }
                    WowoAppHelper.getWowoApp().userBoxStore.boxFor(FriendBean::class.java)
                        .put(friendBean)
                    FriendWrapper.delayFetchAllMyFriend()
                }
            }

            val selectInfo = FriendSelection().apply {
                this.isFriend = true
                this.friend = friendBean
            }
            // Any earlier selection is replaced, so the list holds exactly one entry.
            data.friendList.clear()
            data.friendList.add(selectInfo)
        }
    }

    private fun initMood(data: PContentBean, publishInfo: PublishInfo?) {
        // The draft gets its own MoodBean built from the launch info's fields rather than the
        // launch info's instance.
        publishInfo?.moodBean?.let {
            val mood = MoodBean().apply {
                id = it.id
                bgUrl = it.bgUrl
                showText = it.showText
                sourceUrl = it.sourceUrl
                placeHolder = it.placeHolder
            }
            data.mood = mood
        }
    }

    /**
     * Loads the cached topic list and puts the launch topic first, dropping any cached topic with
     * the same fid. Example: cached [A, B, C] with a launch topic B2 that has B's fid gives [B2,
     * A, C]. A topic without fid or text is ignored, leaving the cached list as loaded.
     */
    private fun initTopic(bean: PContentBean, topic: TopicBean?) {
        val list = ObjectBoxUtils.getTopicList()
        if (!TextUtils.isEmpty(list)) {
            bean.topicList = JsonUtils.parseList(list, TopicBean::class.java)
        }
        if (topic == null || TextUtils.isEmpty(topic.fid) || TextUtils.isEmpty(topic.text)) return
        if (CollectionUtils.isEmpty(bean.topicList)) {
            bean.topicList = mutableListOf(topic)
        } else if (!CollectionUtils.isEmpty(bean.topicList)) {
            bean.topicList!!.run {
                val cacheList = this.filter({ t -> !TextUtils.equals(t.fid, topic.fid) })
                val list = mutableListOf(topic)
                list.addAll(cacheList)
                bean.topicList = list
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both handlers need RESULT_OK; a cancelled result or any other request code leaves the
        // draft unchanged.
        if (requestCode == 10010 && resultCode == Activity.RESULT_OK) {
            onActivityReceived(data)
        } else if (requestCode == 10011 && resultCode == Activity.RESULT_OK) {
            onPreviewReceived(data)
        }
    }

    /**
     * Picking a video clears the photos and picking images clears the video, so each pick leaves
     * one kind of media. The non-null assertions assume the content bean exists.
     */
    override fun onActivityReceived(data: Intent?) {
        if (data == null) {
            return
        }

        val liveData = getContentLiveData() ?: return
        val type = data.getStringExtra("EXTRA_KEY_MEDIA_TYPE") ?: return

        when (type) {
            "VIDEO" -> {
                val contentBean = liveData.data!!.apply {
                    this.type = PContentBean.ContentType.video()
                    photos = null
                    video = data.getParcelableExtra("EXTRA_KEY_VIDEO_DATA")
                    // displayName doubles as the cover image path: when the video arrives without
                    // one, a thumbnail is extracted from the video and saved to a new path under
                    // the image directory.
                    if (video?.displayName.isNullOrEmpty()) {
                        //生成封面图
                        video?.displayName = getImageOutPath()
                        val bitmap = BitmapHelper.extractVideoThumbnail(video?.path, 384, 512, 1)
                        ImageUtil.saveBitmap(bitmap, video?.displayName, 100)
                    }
                }
                liveData.data = contentBean
            }
            "IMAGE" -> {
                val contentBean = liveData.data!!.apply {
                    this.type = PContentBean.ContentType.image()
                    val selectImageList =
                        data.getParcelableArrayListExtra<Photo>("EXTRA_KEY_IMAGE_DATA")
                    // The new selection is merged with the current photos through filterImageList,
                    // with 9 as the cap.
                    this.photos = PublishPrecondition.filterImageList(selectImageList, photos, 9)
                    this.video = null
                }
                liveData.data = contentBean
            }
        }
    }

    /**
     * The preview returns the whole remaining image list. An empty list turns the draft back into
     * plain text with no media. Results of any type other than IMAGE are ignored.
     */
    private fun onPreviewReceived(data: Intent?) {
        if (data == null) {
            return
        }
        val type = data.getStringExtra("EXTRA_KEY_MEDIA_TYPE") ?: return
        if (type != "IMAGE") {
            return
        }

        val liveData = getContentLiveData() ?: return
        val contentBean = liveData.data!!.apply {
            this.type = PContentBean.ContentType.image()
            val imageList =
                data.getParcelableArrayListExtra<Photo>("EXTRA_KEY_IMAGE_DATA")
            val list = PublishPrecondition.copyList(imageList)
            if (CollectionUtils.isEmpty(list)) {
                this.type = PContentBean.ContentType.text()
                this.photos = null
                this.video = null
            } else {
                this.type = PContentBean.ContentType.image()
                this.photos = list
                this.video = null
            }
            this.video = null

        }
        liveData.data = contentBean
    }

    /**
     * Content counts as present when the trimmed text is non-empty, or else when there is a video
     * path or at least one photo. Example: text of only spaces and no media fails; the same text
     * with one photo passes.
     */
    override fun simpleCheckPublishContentValid(showToast: Boolean): Boolean {
        val contentBean = getContentLiveData()?.data
        val isNotEmpty =
            if (TextUtils.isEmpty(contentBean?.text?.trim())) {
                !(TextUtils.isEmpty(contentBean?.video?.path) && CollectionUtils.isEmpty(contentBean?.photos))
            } else {
                true
            }
        if (!isNotEmpty) {
            if (showToast) {
                ToastUtils.showDefault("内容为空")
            }
            return false
        }
        return true
    }

    /**
     * Shows the contacts confirmation only when some recipient is an address book contact rather
     * than a friend, and only while the preference flag is unset. The flag is written before the
     * dialog shows, so cancelling still suppresses it later. Returning true halts the start step
     * until the user confirms.
     */
    private fun simpleCheckIsFirstAtContacts(bean: PContentBean): Boolean {
        val atContactList = bean.friendList.filter { !it.isFriend }
        if (atContactList.isEmpty()) {
            return false
        }
        if (PreferenceUtils.getBoolean(KEY_PUBLISH_CONTACTS, false)) {
            return false
        }

        PreferenceUtils.putBoolean(KEY_PUBLISH_CONTACTS, true)
        splashDialog.show()
        return true
    }

    /**
     * Each step either recurses straight into the next one or starts an upload whose callback
     * re-enters at a later step: video, optional compression, video upload, cover upload, image
     * step, image upload, text step. A video draft has no photos, so its image step falls through
     * to text.
     */
    override fun checkPublishContentValid(step: Int, bean: PContentBean) {
        when (step) {
            STEP_CHECK_START -> {
                if (!simpleCheckPublishContentValid(true)) {
                    return
                }

                if (simpleCheckIsFirstAtContacts(bean)) {
                    return
                }

                // The progress dialog stays up until publishFailed or a successful send hides it.
                // Publish data is cleared before the uploads start writing ids, eid and poster
                // into it.
                mView?.showProgressDialog()
                val growingParams = JsonBuilder()
                growingParams.put("from", bean.publishInfo?.loggerKeyFrom)
                GrowingIO.getInstance()
                    .track("readyToPublish", growingParams.toJson())
                getPublishLiveData()?.clearData()
                checkPublishContentValid(STEP_CHECK_VIDEO, bean)
            }
            STEP_CHECK_VIDEO -> {
                if (bean.video != null && !TextUtils.isEmpty(bean.video!!.path)) {
                    val file = File(bean.video!!.path)
                    // Files longer than 62914560 bytes (60 MiB) are compressed first; smaller or
                    // missing files go straight to upload.
                    if (file.exists() && file.length() > 62914560) {
                        compressVideo(bean.video!!)
                    } else {
                        uploadVideo(bean.video)
                    }
                } else {
                    checkPublishContentValid(STEP_CHECK_IMAGE, bean)
                }
            }
            STEP_CHECK_IMAGE -> {
                val photos = bean.photos
                if (!CollectionUtils.isEmpty(photos) && photos != null) {
                    // 7 differs from STEP_CHECK_TEXT, so onUploadImageFinish treats the result as
                    // the post's images rather than a video cover.
                    uploadZoomBitmap(7, photos)
                } else {
                    checkPublishContentValid(STEP_CHECK_TEXT, bean)
                }
            }
            STEP_CHECK_TEXT -> {
                // The draft's text is stored in backColor, which doPublish sends as the text
                // parameter.
                val color = bean.text
                val publishLiveData = getPublishLiveData()
                publishLiveData?.run {
                    var publishBean = publishLiveData.data
                    publishBean?.run {
                        //单纯文字发布
                        if (!TextUtils.isEmpty(color)) {
                            backColor = color!!
                            // Text alone marks the post as eid 3; an eid of 1 or 2 already set by
                            // a media upload is kept.
                            if (!hasContent) {
                                eid = 3
                                hasContent = true
                            }
                        }
                        // The fields are filled in a cross mapping that doPublish undoes: text
                        // gets the location sid, playType the mood id, type the draft permission,
                        // and permission the recipients JSON.
                        if (hasContent) {
                            lat = bean.location?.lat ?: 0.0f
                            lng = bean.location?.lng ?: 0.0f
                            text = bean.location?.sid ?: ""
                            siteInfo = bean.location
                            playType = bean.mood?.id ?: 0
                            this.type = bean.permission
                            this.permission = getUserJsonInfo(bean.friendList)

                            publishLiveData.data = this
                        } else {
                            // Nothing to send. The empty message skips the toast, but the dialog
                            // is still hidden and an exception failure is tracked.
                            publishFailed(2, "")
                        }
                    }
                }
            }
        }
    }

    /**
     * {
     * "targetWowoxId": "",
     * "contactName": "",
     * "mobile": "",
     * "targetWowoxIdType": 1  // 1: 好友， 2：通讯录
     * }
     */
    private fun getUserJsonInfo(userTargets: MutableList<FriendSelection>): String {
        // Example: a friend gives targetWowoxId and type 1; a contact with status 1 gives name,
        // mobile, targetWowoxId and type 1; any other contact gives name, mobile and type 2.
        val array = JSONArray()
        userTargets.forEach {
            val `object` = JSONObject()
            var targetWowoxIdType: Int = 1
            if (it.isFriend) {//好友
                `object`.put("targetWowoxId", it.friend?.wowoxId)
            } else {
                //通讯录好友
                val contact = it.contact
                `object`.put("contactName", contact?.contactName)
                `object`.put("mobile", contact?.phoneNumber)
                //通讯录好友已经是wowo用户
                if (contact?.status == 1) {
                    `object`.put("targetWowoxId", contact.wowoxId)
                }

                targetWowoxIdType = if (contact?.status == 1) {
                    1
                } else {
                    2
                }
            }
            `object`.put("targetWowoxIdType", targetWowoxIdType)

            array.put(`object`)
        }
        return array.toString()
    }

    /**
     * Server parameter names differ from bean field names: text takes backColor, eid takes
     * playType, backColor takes targetUserMessage, permission takes type, targetWowoxIds takes
     * permission, type takes eid, sid takes text, and playType takes sid with 10 as default.
     * Together with the text step's mapping, the server gets the typed text as text and the
     * location sid as sid.
     */
    override fun doPublish(bean: PPublishBean?) {
        HttpRequest.post("/v1/feed/feed/sendFeed")
            .param("text", bean?.backColor ?: "")
            .param("guids", bean?.guids ?: "")
            .param("poster", bean?.poster ?: "")
            .param("eid", bean?.playType?.toString())
            .param("backColor", bean?.targetUserMessage ?: "")
            .param("permission", bean?.type?.toString())
            .param("targetWowoxIds", bean?.permission)
            .param("siteInfo", bean?.siteInfo?.toJson() ?: "")
            .param("lat", (bean?.lat ?: 0.0f).toString())
            .param("lng", (bean?.lng ?: 0.0f).toString())
            .param("type", (bean?.eid ?: 0).toString())
            .param("sid", bean?.text ?: "")
            .param("playType", (bean?.sid ?: 10).toString())
            .execute(object : HttpCallback<String>() {
                override fun onError(e: ApiException) {
                    // Uses the server's message when there is one, else a generic failure text.
                    val message = if (!TextUtils.isEmpty(e.message)) e.message else "发布失败"
                    publishFailed(2, message ?: "")
                }

                override fun onSuccess(result: String) {
                    val feedJo = JSONObject(result)
                    val fid = feedJo.optString("fid")
                    // A response without a fid counts as a failure even though the call itself
                    // succeeded.
                    if (TextUtils.isEmpty(fid)) {
                        publishFailed(2, "发布失败")
                        return
                    } else {
                        // bean.permission holds the recipients JSON here, so share tips are
                        // considered only for posts with no recipients.
                        handleShowFeedShareTips(fid, bean?.permission)
                        mView?.hideProgressDialog()
                        ToastUtils.showDefault("发布成功")

                        // eid 1 and 2 come from the video and image uploads; 3 or a missing eid is
                        // tracked as normal.
                        val type = when (bean?.eid ?: 3) {
                            //视频
                            1 -> "video"
                            //图片
                            2 -> "image"
                            else -> "normal"
                        }

                        val contentBean = getContentLiveData()?.data
                        val params = JsonBuilder()
                        params.put("from", contentBean?.publishInfo?.loggerKeyFrom)
                        GrowingIO.getInstance()
                            .track("publishSuccess",
                                params.put("moodId",
                                    bean?.playType?.toString())
                                    .put("feedMedia",
                                        type)
                                    .toJson())
                    }
                    // Navigation, finish and the refresh run after a success response that carries
                    // a fid.
                    navigateToMain()
                    mView?.getBaseActivity()?.finish()
                    // A second feed refresh runs one second after the one in navigateToMain.
                    MainThreadExecutor.postDelayed(Runnable {
                        FeedChangeEvent.notify(4, scrollToTop = true)
                    }, 1000)
                }
            })
    }

    /**
     * Refreshes the feed and opens the main route on tab 0 with the activity as context; doPublish
     * calls it before finishing the activity.
     */
    private fun navigateToMain() {
        FeedChangeEvent.notify(4, scrollToTop = true)
        Router.getInstance().build("/app/main")
            .withInt("goto.table", 0)
            .navigation(mView?.getBaseActivity())
    }

    /**
     * Stores the fid for a share tip only for a post without recipients. Inside the registration
     * window the tip is set while the shown count is below 3; outside it, only when isShareTipsDue
     * accepts the last shown time.
     */
    private fun handleShowFeedShareTips(fid: String?, targets: String?) {
        if (fid.isNullOrEmpty()) {
            return
        }

        if (!isTargetsEmpty(targets)) {
            return
        }

        if (TimeUtils.isInRegisterWindow(ObjectBoxUtils.getRegisterTime())) {
            if (ObjectBoxUtils.getShareTipsTimeShowCount() < 3) {
                ObjectBoxUtils.setShareTipsFid(fid)
            }
        } else {
            val showTime = ObjectBoxUtils.getShowedShareTipsTime()
            if (TimeUtils.isShareTipsDue(showTime)) {
                ObjectBoxUtils.setShareTipsFid(fid)
            }
        }
    }

    /**
     * Null or malformed input counts as empty, so an unparsable recipients string still allows the
     * tip.
     */
    private fun isTargetsEmpty(targets: String?): Boolean {
        return try {
            JSONArray(targets).length() <= 0
        } catch (e: Exception) {
            true
        }
    }

    /**
     * type 0 and 1 are tracked as video and image upload failures, any other value as exception.
     * An empty error skips the toast.
     */
    internal fun publishFailed(type: Int, error: String) {
        mView?.hideProgressDialog()
        if (!error.isNullOrEmpty()) {
            ToastUtils.showDefault(error)
        }

        val className = when (type) {
            0 -> "uploadVideoFail"
            1 -> "uploadImageFail"
            else -> "exception"
        }
        GrowingIO.getInstance().track("publishFail",
            JsonBuilder().put("reason", className).toJson())
    }

    private fun uploadVideo(video: Video?) {
        // A null video starts nothing.
        video?.let {
            UploadHelper.uploadVideo(video, PublishVideoUploadCallback(video, this, video))
        }
    }

    /**
     * Records the uploaded video as the only guid with eid 1, taking width from video.height,
     * height from video.bitrate and size from trimStart.
     */
    internal fun onUploadVideoFinish(video: Video, result: UploadResult) {
        getPublishLiveData()?.run {
            this.data?.run {
                this.eid = 1
                this.hasContent = true
                val dbBean = DbGuidBean().apply {
                    this.imageId = result.guid
                    this.isOrigin = 1
                    this.width = video.height
                    this.height = video.bitrate
                    this.size = video.trimStart.toLong()
                }
                this.guidsList.clear()
                this.guidsList.add(dbBean)
            }
        }
        // With a cover path, the cover upload runs next and its callback goes on to the image
        // step; without one, the chain moves to the image step directly.
        if (video.displayName.isNullOrEmpty()) {
            getContentLiveData()?.data?.run {
                checkPublishContentValid(STEP_CHECK_IMAGE, this)
            }
        } else {
            //上传视频封面
            val photo = arrayListOf(Photo(-1, video.displayName))
            uploadImage(STEP_CHECK_TEXT, photo)
        }
    }

    /**
     * Each photo uploads its compressed file when present, else its path. type passes through to
     * the callback to choose what follows.
     */
    private fun uploadImage(type: Int, photos: List<Photo>) {
        val files = mutableListOf<File>()
        photos.forEach {
            files.add(File(if (it.compressedPath.isNullOrEmpty()) it.path else it.compressedPath))
        }

        UploadHelper.uploadImage(type, files, object : UploadCallback {
            override fun onStart() {
            }

            override fun onSuccess(result: UploadImageBean) {
                onUploadImageFinish(type, photos, result)
            }

            override fun onError() {
                // A failed cover upload is reported as an image failure too. The chain stops there.
                publishFailed(1, "上传图片失败")
            }

            override fun onProgress(current: Long, total: Long, uuid: String) {
            }
        })
    }

    /**
     * The cover branch keeps only the first returned id as poster. The image branch pairs ids with
     * photos by index and drops ids with no photo, so the guid list is at most as long as the
     * shorter of the two.
     */
    private fun onUploadImageFinish(type: Int, photos: List<Photo>, bean: UploadImageBean) {
        if (type == STEP_CHECK_TEXT) {//上传视频封面
            val publishLiveData = getPublishLiveData()
            publishLiveData?.data?.poster = bean.imgIds?.firstOrNull()
            getContentLiveData()?.data?.run {
                checkPublishContentValid(STEP_CHECK_IMAGE, this)
            }
        } else {
            getPublishLiveData()?.run {
                this.data?.run {
                    this.eid = 2
                    this.hasContent = true
                    guidsList.clear()
                    bean.imgIds.forEachIndexed { index, guid ->
                        val photo = photos.getOrNull(index)
                        photo?.let {
                            val dbBean = DbGuidBean().apply {
                                this.imageId = guid
                                this.width = photo.width
                                this.height = photo.height
                                this.isOrigin = if (photo.isOriginal) 1 else 0
                                this.size = photo.size
                                this.isGif = if (Photo.isGif(photo.mimeType)) 1 else 0
                            }
                            guidsList.add(dbBean)
                        }
                    }
                }
            }
            getContentLiveData()?.data?.run {
                checkPublishContentValid(STEP_CHECK_TEXT, this)
            }
        }
    }

    /**
     * Prepares photos off the main thread, then uploads them. Each photo uses its compressed path,
     * else its edited path, else its original path. Missing files, and files whose bounds can't be
     * decoded, are skipped, so the upload list can be shorter than the selection.
     */
    private fun uploadZoomBitmap(type: Int, photos: List<Photo>) {
        mQueryDisposable = Rx.background({
            val list = mutableListOf<Photo>()
            photos.forEachIndexed { index, photo ->
                // a photo edited in the preview (ImageEditActivity's editedPath) is sent as edited
                val path = if (TextUtils.isEmpty(photo.compressedPath))
                    (if (TextUtils.isEmpty(photo.editedPath)) photo.path else photo.editedPath)
                else
                    photo.compressedPath
                val file = File(path)
                if (file?.exists() == true) {
                    val opts = BitmapFactory.Options()
                    // A bounds-only decode reads width and height without loading pixels; the
                    // compressors reuse the same options object.
                    opts.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(path, opts)

                    if (opts.outWidth > 0 && opts.outHeight > 0) {
                        // A size already known from the picker is kept; only 0 is filled in from
                        // the file length.
                        if (photo.size == 0L) {
                            photo.size = file.length()
                        }
                        photo.width = opts.outWidth
                        photo.height = opts.outHeight

                        // Originals and GIFs only get their orientation checked. Other photos are
                        // scaled down when the shorter side exceeds SHORT_LIMIT_SIZE; the rest
                        // keep their size but are re-oriented.
                        if (photo.isOriginal || Photo.isGif(photo.mimeType)) {
                            list.add(fixImageRotate(path, photo))
                        } else {
                            //图片压缩
                            val minSide = Math.min(opts.outWidth, opts.outHeight)
                            if (minSide > SHORT_LIMIT_SIZE) {
                                //压缩
                                list.add(compressImage(path, opts,
                                    SHORT_LIMIT_SIZE, true))
                            } else {
                                list.add(notCompressImage(path, opts))
                            }
                        }
                    }
                }
            }
            list
        }, { result ->
            if (result.size > 0) {
                if (getPublishLiveData()?.data != null) {
                    uploadImage(type, result)
                }
            } else {
                publishFailed(1, "上传图片失败")
            }
        })
    }

    /**
     * Pixels are never rewritten here. When the orientation helper returns -1, the tag of a
     * non-GIF file is reset to 1. For 90 or 270 only the recorded width and height are swapped.
     */
    private fun fixImageRotate(path: String, photo: Photo): Photo {
        if (TextUtils.isEmpty(path)) {
            return photo
        }
        val exif = ExifInterface(path)
        val rotate = ExifUtil.getRotateDegree(exif.getAttributeInt("Orientation", 1))
        if (rotate == -1 && !Photo.isGif(photo.mimeType)) {
            try {
                exif.setAttribute("Orientation", 1.toString())
                exif.saveAttributes()
            } catch (e: Exception) {
            }
        }
        photo.path = path
        if (rotate == 90 || rotate == 270) {
            val width = photo.width
            photo.width = photo.height
            photo.height = width
        }
        return photo
    }

    /**
     * Keeps the file of a small photo unless it needs rotating. In that case it decodes the full
     * bitmap, rotates it through zoomBitmap at the same size and writes it to a new .jpg path.
     */
    private fun notCompressImage(path: String, options: BitmapFactory.Options): Photo {
        val exif = ExifInterface(path)
        var rotate = ExifUtil.getRotateDegree(exif.getAttributeInt("Orientation", 1))
        // A -1 from the helper is reset in the file and treated as 0 once the write succeeds.
        if (rotate == -1) {
            try {
                exif.setAttribute("Orientation", 1.toString())
                exif.saveAttributes()
                rotate = 0
            } catch (e: Exception) {
            }
        }
        val photo = Photo()
        if (rotate == 0) {
            photo.path = path
            photo.width = options.outWidth
            photo.height = options.outHeight
        } else {
            options.inJustDecodeBounds = false
            val bitmap = BitmapFactory.decodeFile(path, options)
            val rotated = ImageUtil.zoomBitmap(bitmap, bitmap.width, bitmap.height, rotate)
            val outPath = getImageOutPath()
            ImageUtil.saveBitmap(rotated, outPath, 90)
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
            photo.path = outPath
            photo.width = rotated.width
            photo.height = rotated.height
            photo.size = File(outPath).length()
            if (!rotated.isRecycled) {
                rotated.recycle()
            }
        }
        // The size is read from the file on disk last, overriding the value set in the rotated
        // branch.
        photo.size = File(photo.path).length()
        return photo
    }

    /**
     * Decodes with a power-of-two sample size, then scales so the chosen side equals limit.
     * Example with limit 1280 and min true: 4000x3000 halves to 2000x1500, both above 1280, so
     * inSampleSize becomes 2; 1000 then stops the loop. The decoded 2000x1500 gives scale
     * 1500/1280 = 1.171875 and output 1706x1280. A limit of 0 or less returns an empty Photo.
     */
    private fun compressImage(path: String, options: BitmapFactory.Options, limit: Int, min: Boolean): Photo {
        if (limit <= 0) {
            return Photo()
        }
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > limit && width > limit) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // double the sample size while both halved sides stay above the limit
            while (halfHeight / inSampleSize > limit && halfWidth / inSampleSize > limit) {
                inSampleSize *= 2
            }
        }
        options.inSampleSize = inSampleSize
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeFile(path, options)
        // min true fits the shorter side to limit, false fits the longer side.
        val scale = if (min) {
            Math.min(bitmap.width, bitmap.height).toFloat() / limit
        } else {
            Math.max(bitmap.width, bitmap.height).toFloat() / limit
        }
        val outWidth = (bitmap.width / scale).toInt()
        val outHeight = (bitmap.height / scale).toInt()
        val exif = ExifInterface(path)
        var rotate = ExifUtil.getRotateDegree(exif.getAttributeInt("Orientation", 1))
        if (rotate == -1) {
            try {
                exif.setAttribute("Orientation", 1.toString())
                exif.saveAttributes()
                rotate = 0
            } catch (e: Exception) {
            }
        }
        // Scaling and rotation happen in one zoomBitmap call. The decoded bitmap is recycled only
        // after the scaled copy is saved.
        val zoomed = ImageUtil.zoomBitmap(bitmap, outWidth, outHeight, rotate)
        val outPath = getImageOutPath()
        ImageUtil.saveBitmap(zoomed, outPath, 90)
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
        val photo = Photo()
        photo.path = outPath
        photo.width = zoomed.width
        photo.height = zoomed.height
        photo.size = File(outPath).length()
        if (!zoomed.isRecycled) {
            zoomed.recycle()
        }
        return photo
    }

    /**
     * Re-encodes the video at the size from getOutSize, with an effect model that replays the
     * whole clip at its speed. Listener results are posted to the main thread before the chain
     * goes on.
     */
    private fun compressVideo(source: Video) {
        val outSize = getOutSize(source)
        val compressor = VideoCompressor().apply {
            setOutputDir(getVideoOutPath())
            setEffectModel(getEffectModel(source))

            setOutputParams(outSize.width,
                outSize.height,
                30,
                5242880,
                0, true)
            setListener(object : VideoCompressor.OnCompressListener {

                override fun onSuccess(outputPath: String) {
                    // 压缩结束
                    var resultPath = ""
                    var success = false

                    // The encoder output is copied to a new video path. An empty output path or a
                    // failed copy leaves success false, and the publish fails.
                    if (!TextUtils.isEmpty(outputPath)) {
                        resultPath = AppDirs.newVideoPath()
                        success =
                            FileUtil.copyFile(File(outputPath), File(resultPath))
                    }

                    var finalVideo: Video? = null
                    if (success) {
                        //输出视频信息
                        val compressedVideo = Video().apply {
                            path = resultPath
                            displayName = source.displayName
                            // trimStart starts as the copied file's length, before fillMeta runs;
                            // if the compressed video's trimStart then exceeds the source's, the
                            // source is uploaded instead.
                            trimStart = File(resultPath).length().toInt()
                        }
                        finalVideo = compressedVideo
                        VideoMetaHelper.fillMeta(compressedVideo)
                        if (compressedVideo.trimStart > source.trimStart) {
                            finalVideo = source
                        }
                    }

                    MainThreadExecutor.post {
                        if (finalVideo != null) {
                            uploadVideo(finalVideo)
                        } else {
                            publishFailed(2, "保存失败")
                        }
                    }
                }

                override fun onError(msg: String) {
                    // 压缩失败
                    MainThreadExecutor.post {
                        publishFailed(2, "压缩失败")
                    }
                }

                override fun onProgress(progress: Float) {
                    // 压缩进度
                }


            })
        }
        compressor.start()
    }

    /**
     * Fits the values of video.height and video.bitrate into 720x1280 when the first is smaller,
     * else into 1280x720, keeping their ratio. Example 1080 and 1920: box 720x1280, ratio 0.5625,
     * the products tie, so height = 720 / 0.5625 = 1280. Example 1000 and 1000: box 1280x720,
     * 720000 < 1280000, so width = 720 and the result is 720x720. Non-positive values pass through
     * unchanged.
     */
    private fun getOutSize(video: Video): Size {
        var width = video.height
        var height = video.bitrate
        if (video.height > 0 && video.bitrate > 0) {
            if (video.height < video.bitrate) {
                width = 720
                height = 1280
            } else {
                width = 1280
                height = 720
            }
            val ratio = video.height.toFloat() / video.bitrate
            if (video.height * height < video.bitrate * width) {
                width = (height * ratio).toInt()
            } else {
                height = (width / ratio).toInt()
            }
        }
        return Size(width, height)
    }

    /**
     * Returns an empty string when the directory can't be obtained; otherwise a new .mp4 name
     * under local_trans.
     */
    private fun getVideoOutPath(): String {
        val file = try {
            FileUtil.getDir(WowoDir.lanrerix_users_current_momentvideo, "local_trans")
        } catch (e: Exception) {
            return ""
        }
        return file.absolutePath + File.separator + IdGenerator.nextId() + ".mp4"
    }

    /**
     * Empty when the image directory is unavailable; otherwise a new name from
     * IdGenerator.nextId().
     */
    private fun getImageOutPath(): String {
        val absolutePath = AppDirs.imageDir()?.absolutePath
        return if (TextUtils.isEmpty(absolutePath)) "" else absolutePath + File.separator + IdGenerator.nextId() + ".jpg"
    }

    /**
     * The speed field is divided by 100, so 150 becomes 1.5. The effect has one segment from 0 to
     * the full duration.
     */
    private fun getEffectModel(video: Video): EffectModel {
        val builder = VideoEffectHelper.newBuilder("")
        builder.setSpeed(video.speed / 100.0f, true)
        builder.addSegment(VideoSegment(video.path, 0L, video.duration, false))
        return builder.build()
    }

    /**
     * ViewModelProviders.of scopes the view model to the activity, so repeated calls return the
     * same content live data. Returns null while no view is attached.
     */
    private fun getContentLiveData(): PContentLiveData? {
        var vm =
            mView?.getBaseActivity()?.let { ViewModelProviders.of(it).get(PublishViewModel::class.java) }
        return vm?.contentLiveData
    }

    /**
     * Same view model as getContentLiveData, so both live data objects belong to one activity.
     */
    private fun getPublishLiveData(): PPublishLiveData? {
        var vm =
            mView?.getBaseActivity()?.let { ViewModelProviders.of(it).get(PublishViewModel::class.java) }
        return vm?.publishLiveData
    }

    companion object {
        /**
         * Limit in pixels on the shorter side for downscaling non-original photos.
         */
        const val SHORT_LIMIT_SIZE = 1280

        /**
         * Step ids for checkPublishContentValid; STEP_CHECK_TEXT also marks a cover upload in
         * uploadImage.
         */
        const val STEP_CHECK_START = 0
        const val STEP_CHECK_VIDEO = 1
        const val STEP_CHECK_IMAGE = 2
        const val STEP_CHECK_TEXT = 3

        /**
         * Preference key of the one-time contacts confirmation flag.
         */
        const val KEY_PUBLISH_CONTACTS = "key_publish_contacts"
    }
}
