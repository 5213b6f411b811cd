/*
 * Runs a one-to-one video call over an ijkConferenceStreamer, acting as presenter for a
 * FaceTimeContract view, as video-channel listener and as RTC event handler in one lazily built
 * instance. A caller attaches a view, then startPushMedias or startPullMedias builds the streamer
 * on first use and fills the view's rootView with either the local camera SurfaceView or the
 * remote one. Role changes come through canSwitch or peer video-mute events into changeRole, which
 * flips between pushing and pulling according to FaceStateManager.state and records the new state.
 * Streamer callbacks post UI work under TAG, and releaseVideo(true) cancels that work, resets room
 * state and drops the streamer so the next call starts over.
 */
package unnamed

import android.Manifest
import android.hardware.Camera
import android.text.TextUtils
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.core.glcore.video.VideoChannelListener
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.baseutil.MediaConfigsForIJK
import com.talvetra.baseutil.SimpleMediaLogsUpload
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.http.SimpleApiResult4Kotlin
import com.talvetra.framework.utils.permission.PermissionUtils
import com.talvetra.ijkConferenceStreamer
import com.talvetra.mediacore.coninf.MRtcEventHandler
import com.talvetra.mediacore.coninf.MRtcQualityHandler
import com.talvetra.wwutil.CollectionUtils
import com.lanrerix.wwhttp.exception.ApiException
import tv.danmaku.ijk.media.streamer.ijkMediaStreamer

/**
 * 面对面视频通话--辅助类
 * 封装了整个流程
 */
 class FaceTimeHelper private constructor() : VideoChannelListener, FaceTimeContract.FaceTimePresenter, MRtcEventHandler {
     companion object {
         //存放实例
         private val ins: FaceTimeHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
             val mediaConfigsForIJK = MediaConfigsForIJK.getInstance()
             mediaConfigsForIJK.isEnableV3LogReport = true
             FaceTimeHelper()
         }

         fun getInstance(): FaceTimeHelper = ins

         //切换间隔时间限制
         const val FACE_TIME_SWITCH_INTERVAL = 5000L
         //权限申请code
         const val FACE_TIME_PERMISSION_CODE = 10010
         /**
          * Read by startPreview for both the codec and the camera frame rate, so a change takes
          * effect at the next preview.
          */
         var fps = 20//帧率
         /**
          * In megabits per second: initialize multiplies it by 1000 * 1000, so the default 3 gives
          * 3,000,000. It is only read when a streamer is built.
          */
         var bitRate = 3//码率
         private const val TYPE_AGORA = 1 //声网
         private const val APPID_AGORA = "YOUR_AGORA_APP_ID" //声网
         private val TAG = FaceTimeHelper::class.java.name

     }

     var loggedOut = false // set when the user signs out
     /**
      * True once surfaceCreated has started a preview for the current local surface;
      * startPushMedias and surfaceDestroyed clear it, and onResume reads it to avoid pushing
      * again.
      */
     private var isSurfaceCreated = false

     /**
      * Millisecond timestamp checked by canSwitch; it is also stamped when the peer mutes video
      * and reset to 0 by a finishing releaseVideo.
      */
     private var lastChangeRoleTime = 0L//上次角色切换时间
     /**
      * Set by the streamer's error listener and consumed by startPreview, which releases the
      * camera before previewing again.
      */
     private var haveError = false
     fun attachView(faceTimeView: FaceTimeContract.FaceTimeView?) {
         this.faceTimeView = faceTimeView
     }

     //切换结束后才可再次切换
     private var switchEnded = true

     fun setSwitchEnded(ended: Boolean) {
         switchEnded = ended
     }

     /**
      * A switch is allowed once the last one ended and FACE_TIME_SWITCH_INTERVAL has passed since
      * the last role change.
      */
     fun canSwitch(isViewer: Boolean): Boolean {
         // With the last change at 10000 ms and now at 13000 ms, the gap of 3000 is under 5000, so
         // the switch is refused without touching any state.
         if (!switchEnded || System.currentTimeMillis() - lastChangeRoleTime < FACE_TIME_SWITCH_INTERVAL) return false
         lastChangeRoleTime = System.currentTimeMillis()
         // switchEnded stays false even if changeRole returns false, until setSwitchEnded(true) is
         // called.
         switchEnded = false
         return changeRole(isViewer)
     }

     private var surfaceView: SurfaceView? = null
     private var remoteSurface: SurfaceView? = null

     private fun initialize() {
         // The setup runs once per streamer. After releaseVideo(true) nulls it, the next push or
         // pull builds a new one.
         if (streamer != null) return
         // The return inside run leaves initialize, so with no room model the streamer stays null
         // and every later streamer?. call does nothing; with the debug setting on it throws
         // instead.
         val roomModel = FaceTimeManager.instance.getCurrentModel() ?: run {
             if (WowoAppHelper.isDebugSettingOn()) {
                 throw  NullPointerException("streamer room model  cant be null")
             }
             return
         }

         // Uses the current activity first, falling back to the attached view.
         streamer = ijkConferenceStreamer(
             WowoAppHelper.getCurrentActivity() ?: faceTimeView?.view,
             TYPE_AGORA,
             APPID_AGORA,
             false
         )
         streamer?.setHost(true)
         // Identity and channel come from the room model: userId as user id, token as channel key
         // and roomId as channel name.
         streamer?.setUserID(roomModel.userId)
         streamer?.setChannelkey(roomModel.token)
         streamer?.setChannalName(roomModel.roomId)
         streamer?.setRole(1)
         Logger.d(TAG, "-------fps" + fps + "----bitRate" + bitRate + "----uid" + roomModel.userId + "-----roomId" + roomModel.roomId)
         streamer?.setCustZoomFlag(true)
         streamer?.setMediaCodecEnable(true)
         // Local audio is muted from the start, and nothing in this class unmutes it.
         streamer?.muteLocalAudioStream(true)
         streamer?.enableMulPusherInRoom(true)
         streamer?.setVideoEncodingBitRate(bitRate * 1000 * 1000)
         streamer?.setAudioChannelNum(2)
         streamer?.setAudioSamplingRate(44100)
         streamer?.enableAudioVolumeIndication(400, 3)
         streamer?.setVideoChannelListener(this)
         streamer?.addEventHandler(this)
         // 准备
         streamer?.setOnPreparedListener { Logger.d(TAG, "onPrepared") }
         // 录制停止
         streamer?.setOnRecordStoped { Logger.d(TAG, "onRecordStoped") }
         // 帧率改变
         streamer?.setOnFPSChangeListener { fpsInfo, fps ->
             Logger.i(
                 TAG, "setOnFPSChangeListener----" + fpsInfo + "----" + fps
             )
         }
         streamer?.setOnErrorListener(object : ijkMediaStreamer.OnErrorListener {
             override fun onError(
                 mediaStreamer: ijkMediaStreamer?,
                 what: Int,
                 extra: Int
             ) {
                 haveError = true
                 Logger.d(TAG, "onError----what:$what-----extra:$extra")
             }
         })
         /**
          * 通话网络质量
          */
         streamer?.addMRtcQualityHandler(object : MRtcQualityHandler() {
             override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
                 Logger.i(TAG, "----uid---$uid------txQuality--$txQuality-----rxQuality----$rxQuality")
                 MainThreadExecutor.executeToUIThread(TAG) {
                     // The first argument is whether the report is for uid 0, the second whether
                     // either direction is above 3; for example, tx 4 and rx 2 gives true and also
                     // sends an FtNetWork event with type 4. The work is posted under TAG so
                     // releaseVideo can drop it.
                     faceTimeView?.onNetworkQuality(uid == 0, txQuality > 3 || rxQuality > 3)
                     if (txQuality > 3) {
                         GrowingIO.getInstance().track("FtNetWork", JsonBuilder().put("type", txQuality).toJson())
                     }
                 }
             }

             override fun onAudioQuality(uid: Int, quality: Int, level: Short, extra: Short) {

             }
         })
         /**
          * 上传通话日志
          * 3000 日志生成时间
          * 30    合并日志上传时间
          */
         streamer?.setSimpleMediaLogsUpload(3000, 30, object : SimpleMediaLogsUpload() {
             override fun upload3(publisherType: String?, type: String?, log: String?) {
                 super.upload3(publisherType, type, log)
                 // TextUtils.isEmpty is true for null, so the !! assertions below never meet a
                 // null.
                 if (TextUtils.isEmpty(publisherType) || TextUtils.isEmpty(log) || TextUtils.isEmpty(type))
                     return
                 uploadLogcat(publisherType!!, type!!, log!!)
             }
         })
     }

     private var faceTimeView: FaceTimeContract.FaceTimeView? = null
     //直播流
     private var streamer: ijkConferenceStreamer? = null

     /**
      * 检测权限
      */
     override fun checkOrReqPermissions() =
         CollectionUtils.isEmpty(PermissionUtils.getInstance().checkPermissions(
             WowoAppHelper.getContext(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
         ))

     /**
      * 开始推流
      */
     override fun startPushMedias(viewGroup: ViewGroup) {
         Logger.d(TAG, "startPushMedias---------")
         initialize()
         // Cleared so that the next surfaceCreated starts a preview again, also when the
         // SurfaceView is reused.
         isSurfaceCreated = false
         faceTimeView?.rootView?.removeAllViews()
         if (surfaceView == null) {
             surfaceView = SurfaceView(faceTimeView?.view?.applicationContext)
             surfaceView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
             surfaceView?.holder?.run {
                 // The buffer size matches the 720x1280 that startPreview sets for the target, the
                 // encoder and the preview.
                 setFixedSize(720, 1280)
                 addCallback(object : SurfaceHolder.Callback {
                     override fun surfaceCreated(holder: SurfaceHolder) {
                         Logger.d(TAG, "surfaceCreated")
                         // The preview display is rebound on every creation, but the preview
                         // itself starts only once per cycle, until surfaceDestroyed clears the
                         // flag.
                         streamer?.setPreviewDisplay(holder)
                         if (isSurfaceCreated) return
                         isSurfaceCreated = true
                         startPreview()
                     }

                     override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                     }

                     override fun surfaceDestroyed(holder: SurfaceHolder) {
                         isSurfaceCreated = false
                     }
                 })
             }
         } else {
             // A reused view gets its layout reset to fill the parent and is detached from its
             // previous parent before being added to rootView, since an Android View can have only
             // one parent.
             val params = surfaceView?.layoutParams
             params?.width = ViewGroup.LayoutParams.MATCH_PARENT
             params?.height = ViewGroup.LayoutParams.MATCH_PARENT
             surfaceView?.layoutParams = params
             releaseView(surfaceView)
         }
         faceTimeView?.rootView?.addView(surfaceView)
         // Recording starts right after attaching, while the preview begins later from
         // surfaceCreated.
         streamer?.startRecording()
     }

     //预览用的摄像头，默认后置
     private var cameraId = Camera.CameraInfo.CAMERA_FACING_BACK

     /**
      * Picks the camera of the next preview.
      */
     fun setFrontCamera(front: Boolean) {
         // Only startPreview reads this, so the camera changes at the next preview.
         cameraId = if (front) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
     }

     /**
      * 开始预览
      */
     private fun startPreview() {
         // Runs only once the local surface exists.
         if (!isSurfaceCreated) return
         if (haveError) {
             releaseCamera()
             haveError = false
         }
         streamer?.setTargetVideoSize(720, 1280)
         streamer?.setEncoderSize(720, 1280)
         streamer?.setPreviewSize(720, 1280)
         streamer?.setFrameRate_codec(fps)
         streamer?.setFrameRate_Camera(fps)
         streamer?.startPreview(cameraId, surfaceView)
         streamer?.muteLocalVideoStream(false)
     }

     private fun releaseView(surfaceView: SurfaceView?) {
         if (surfaceView?.parent != null) {
             val parent = surfaceView.parent as ViewGroup
             // Removes every child of that parent, not only this view.
             parent.removeAllViews()
         }
     }

     /**
      * 开始拉流
      */
     override fun startPullMedias() {
         Logger.d(TAG, "startPullMedias---------")
         initialize()
         // The camera is freed and local video muted, so only the remote stream is shown.
         releaseCamera()
         streamer?.muteLocalVideoStream(true)
         streamer?.startRecording()
         // Set only by onVideoChannelAdded; if no remote channel has arrived yet, rootView is left
         // as it is until that callback adds one.
         remoteSurface?.apply {
             faceTimeView?.rootView?.removeAllViews()
             releaseView(this)
             visibility = View.VISIBLE
             layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
             faceTimeView?.rootView?.addView(this)
         }
     }

     /**
      * 角色切换需要考虑的情况
      * 1、推流切拉流   拉流切推流
      * 2、推流切推流  拉流切拉流场景。
      */
     override fun changeRole(isAuthor: Boolean): Boolean {
         faceTimeView?.apply {
             // isAuthor false while in AUTHOR_VIDEO leads to pulling and AUDIENCE_VIDEO; isAuthor
             // true while already in AUTHOR_VIDEO matches neither branch and returns false.
             if (!isAuthor && (FaceStateManager.state == FaceState.AUTHOR_VIDEO
                         || FaceStateManager.state == FaceState.AUTHOR_VIDEO_SWITCHING)) {//拉流切推流不考虑时间，但是不能在打开相机中(只考虑作者静音麦克拉流--->作者开启麦克风)，推流切推流不能无效切换
                 Logger.d(TAG, "----------changeRole----isAuthor----$isAuthor")
                 startPullMedias()
                 FaceStateManager.updateState(FaceState.AUDIENCE_VIDEO)
                 return true
             }
             if (isAuthor && (FaceStateManager.state == FaceState.AUDIENCE_VIDEO ||
                         FaceStateManager.state == FaceState.AUDIENCE_VIDEO_SWITCHING)) {
                 Logger.d(TAG, "----------changeRole----isAuthor----$isAuthor")
                 startPushMedias(rootView)
                 FaceStateManager.updateState(FaceState.AUTHOR_VIDEO)
                 return true
             }
         }
         // Also reached when no view is attached.
         return false
     }

     /**
      * 摄像头和麦克风在暂停时保持开启。
      */
     override fun onPause() {
     }

     /**
      * An author with no surface yet starts pushing again only if both permissions are held, and
      * an author whose surface exists is left alone; an audience member always pulls again.
      */
     override fun onResume() {
         faceTimeView?.let {
             if (FaceStateManager.isAuthorRole && !isSurfaceCreated) {
                 if (checkOrReqPermissions()) {
                     startPushMedias(faceTimeView!!.rootView)
                 }
             } else if (FaceStateManager.isAudienceRole) {
                 startPullMedias()
             }
         }
     }

     override fun onVideoChannelAdded(uid: Long, surfaceView: SurfaceView?, width: Int, height: Int) {
         Logger.d(TAG, "onVideoChannelAdded--------uid---$uid")
         faceTimeView?.rootView?.let {
             it.removeAllViews()
             // Kept so that startPullMedias can reattach the remote view later; it is stored only
             // when a rootView exists.
             remoteSurface = surfaceView
             surfaceView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
             it.addView(surfaceView)
         }
     }

     override fun onFirstRemoteVideoDecoded(uid: Long, width: Int, height: Int, elapsed: Int) {
         Logger.d(TAG, "onFirstRemoteVideoDecoded-----$uid")
     }

     override fun onUserMuteVideo(uid: Int, muted: Boolean) {
         Logger.d(TAG, "onUserMuteVideo------uid---$uid-------muted-----$muted")
         // Only the peer's mutes act here; with no room model the own id falls back to -1.
         if (uid != (FaceTimeManager.instance.getCurrentModel()?.userId ?: -1)) {
             // Stamped so that canSwitch's interval counts from the peer's change.
             lastChangeRoleTime = System.currentTimeMillis()
             MainThreadExecutor.executeToUIThread(TAG) {
                 // When the peer mutes video this side becomes author and starts pushing, and when
                 // the peer unmutes it this side becomes audience. The state is written after
                 // changeRole whether or not a switch happened.
                 if (changeRole(muted)) {
                     FaceTimeManager.instance.onSwitchSuccess()
                 }
                 FaceStateManager.updateState(if (muted) FaceState.AUTHOR_VIDEO else FaceState.AUDIENCE_VIDEO)
             }
         }
     }


     override fun onUserMuteAudio(uid: Int, muted: Boolean) {
         Logger.d(TAG, "onUserMuteAudio")
     }

     override fun onJoinChannelfail(channel: String?, uid: Long, elapsed: Int) {
         Logger.d(TAG, "onJoinChannelfail-------$uid")
         FaceTimeManager.instance.getCurrentModel()?.let {
             // Only a failure for the own uid, compared after toInt, ends the call and resets room
             // state.
             if (uid.toInt() == it.userId) {
                 faceTimeView?.onConnectionError()
                 FaceStateManager.reset()
             }
         }
     }

     override fun onJoinChannelSuccess(channel: String?, uid: Long, elapsed: Int) {
         Logger.d(TAG, "onJoinChannelSuccess ----uid" + uid + "----roomId" + channel)
         if (faceTimeView == null) return
         // Acts only on the own join.
         if ((FaceTimeManager.instance.getCurrentModel()?.userId
                 ?: -1) == uid.toInt()
         ) {//再次加入的时候可能是另外一个频道号。
             // The manager's room id is updated first, then read back from the model into
             // FaceStateManager.
             FaceTimeManager.instance.setRoomId(channel)
             FaceTimeManager.instance.getCurrentModel()?.let {
                 FaceStateManager.setRoomId(it.roomId)
             }
             FaceTimeManager.instance.onJoinRoomSuccess(channel)
             // The event type records whether FaceStateManager.isMine is set.
             GrowingIO.getInstance().track("onJoinSuccess", JsonBuilder().put("type", if (FaceStateManager.isMine) "shareMine" else "shareHis").toJson())
             // Reports the room entry to the server.
             roomEnter()
         }
     }

     override fun onUserOffline(uid: Long, reason: Int) {
         Logger.d(TAG, "onUserOffline------uid----$uid")
         faceTimeView?.onPeerOffline()
     }

     override fun onVideoChannelRemove(uid: Long, reason: Int) {
         Logger.d(TAG, "onVideoChannelRemove-----" + uid + "------" + reason)
     }

     override fun onAudioMixingFinished() {
         Logger.d(TAG, "onAudioMixingFinished")
     }

     override fun onError(err: Int) {
         Logger.d(TAG, "onError----$err")
     }

     override fun onConnectionLost() {
         Logger.d(TAG, "onConnectionLost(加入房间超时)")
         faceTimeView?.onConnectionError()
     }

     override fun onWarning(warn: Int) {
         Logger.d(TAG, "onWarning")
     }

     private fun releaseCamera() {
         streamer?.unSelectCamera()
     }

     override fun releaseVideo(finish: Boolean) {
         Logger.d(TAG, "-----------finish---$finish")
         surfaceView = null
         faceTimeView?.rootView?.removeAllViews()
         this.faceTimeView = null
         // A non-finishing release drops only the local surface and the view; the streamer, the
         // remote surface and the room state stay for the next attach.
         if (!finish) return
         remoteSurface = null
         // Zero lets the first canSwitch of the next call pass the interval check.
         lastChangeRoleTime = 0
         streamer?.setPreviewDisplay(null)
         FaceStateManager.reset()//这里重置房间内状态
         // This cancels pending network-quality and mute handlers that were posted under TAG.
         MainThreadExecutor.removeByTag(TAG)//主线程任务队列中移除其任务
         // The field is nulled right away and the old streamer is released off the main thread,
         // so a new initialize builds a fresh one.
         val oldStreamer = streamer
         streamer = null
         TaskRunner.execute(2) {
             oldStreamer?.release()
         }
     }

     private fun uploadLogcat(pubType: String, type: String, log: String) {
         // Logs are sent only while a view is attached and the room model has a non-empty roomId;
         // the request result is ignored.
         if (faceTimeView == null) return
         if (FaceTimeManager.instance.getCurrentModel() == null) return
         if (TextUtils.isEmpty(FaceTimeManager.instance.getCurrentModel()?.roomId)) return
         // sessionTime is the time of this request in milliseconds.
         HttpRequest.post(" /v1/upload/log/liveLogExternal").baseUrl(ApiPaths.getBaseUrl())
             .addParam("channelId", FaceTimeManager.instance.getCurrentModel()?.roomId)
             .addParam("userId", "${FaceTimeManager.instance.getCurrentModel()?.userId}")
             .addParam("body", log)
             .addParam("type", type)
             .addParam("sessionTime", System.currentTimeMillis().toString())
             .addParam("provider", "0")
             .addParam("publisherType", pubType).execute(object : SimpleApiResult4Kotlin<String>() {
                 override fun onError(e: ApiException) {

                 }

                 override fun onSuccess(result: String) {

                 }
             })
     }

     /**
      * 房间人数上报
      */
     private fun roomEnter() {
         // Unlike uploadLogcat, this needs no attached view; it sends the channel, the own id from
         // WowoAppHelper and the model's bWowoxId, and ignores the result.
         if (FaceTimeManager.instance.getCurrentModel() == null) return
         if (TextUtils.isEmpty(FaceTimeManager.instance.getCurrentModel()?.roomId)) return
         HttpRequest.post("  /v1/upload/log/roomEnter").baseUrl(ApiPaths.getBaseUrl())
             .addParam("channelId", FaceTimeManager.instance.getCurrentModel()?.roomId)
             .addParam("aWowoxId", WowoAppHelper.getWowoxId())
             .addParam("bWowoxId", FaceTimeManager.instance.getCurrentModel()?.bWowoxId)

             .execute(object : SimpleApiResult4Kotlin<String>() {
                 override fun onError(e: ApiException) {

                 }

                 override fun onSuccess(result: String) {

                 }
             })
     }
 }
