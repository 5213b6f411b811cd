package com.lanrerix.wowochat.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.talvetra.framework.IntentKeys
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.utils.image.ImageBrowserLauncher
import com.lanrerix.wowochat.R

import unnamed.AlbumFragment
import unnamed.DownAgreeEvent
import unnamed.DownHangUpEvent
import unnamed.FaceTimeContract
import unnamed.FaceTimeHelper
import unnamed.FaceTimeManager
import unnamed.FaceTimeSwitchEvent
import unnamed.FtSwitchAgreedEvent
import unnamed.IChatView
import unnamed.ShowMessageEvent
import unnamed.ToastManager
import unnamed.UpAgreeEvent
import unnamed.UpHangUpEvent

/**
 * The two-person chat screen. Its views are driven by ChatPresenter (list, title bar) and the
 * ChatExpandPanelController the presenter builds (input bar, panels, shared-screen dialogs).
 * It hosts the shared screen's video (behind the messages) when a call with this user is agreed.
 */
@Route(path = "/chat/twomanchat")
class ChatActivity : BaseActivity(), IChatView, FaceTimeContract.FaceTimeView,
    ImageBrowserLauncher.BrowserFactory {

    var presenter: ChatPresenter? = null
        private set

    override val view: Activity get() = this
    override val rootView: ViewGroup get() = findViewById(R.id.chat_face_time_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        setSoftInputResizeMode()

        val sessionId = intent.getStringExtra(IntentKeys.ChatSessionKeys.CHAT_SESSION_ID_KEY) ?: ""
        val headPhoto = intent.getStringExtra(IntentKeys.ChatSessionKeys.CHAT_SESSION_HEAD_KEY) ?: ""
        val nickName = intent.getStringExtra(IntentKeys.ChatSessionKeys.CHAT_SESSION_NICK_KEY) ?: ""

        presenter = ChatPresenter(this, sessionId, headPhoto, nickName).also {
            it.attachView(this)
            it.onInit()
            it.registerData()
        }
        de.greenrobot.event.EventBus.getDefault().register(this)
    }

    /**
     * The switch panel's choice: ask the peer to switch whose screen is shared.
     */
    fun onEventMainThread(event: FaceTimeSwitchEvent) {
        FaceTimeManager.instance.onSwitchClicked()
    }

    /**
     * The peer's switch request, agreed from its row in the list.
     */
    fun onEventMainThread(event: FtSwitchAgreedEvent) {
        FaceTimeManager.instance.onAgreeSwitch()
    }

    /**
     * The peer agreed to my invitation, or I agreed to the peer's: the room's media starts, my
     * camera when I share my screen (with its permissions granted), else the peer's video.
     */
    fun onEventMainThread(event: DownAgreeEvent) = startFaceTime()

    fun onEventMainThread(event: UpAgreeEvent) = startFaceTime()

    private fun startFaceTime() {
        if (!FaceTimeManager.instance.isTheSameSession(presenter?.getSessionId())) return
        val helper = FaceTimeHelper.getInstance()
        helper.attachView(this)
        if (!FaceTimeManager.instance.isAnchor()) helper.startPullMedias()
        else if (helper.checkOrReqPermissions()) helper.startPushMedias(rootView)
    }

    /** The call is hung up, by me or by the peer: the media is released. */
    fun onEventMainThread(event: UpHangUpEvent) = FaceTimeHelper.getInstance().releaseVideo(true)

    fun onEventMainThread(event: DownHangUpEvent) = FaceTimeHelper.getInstance().releaseVideo(true)

    fun onEventMainThread(event: ShowMessageEvent) = ToastManager.show(event.message)

    override fun onResume() {
        super.onResume()
        // An invitation from this user doesn't open the incoming page while the chat shows.
        FaceTimeManager.instance.chatSessionId = presenter?.getSessionId()
        FaceTimeHelper.getInstance().onResume()
    }

    override fun onPause() {
        super.onPause()
        FaceTimeManager.instance.chatSessionId = null
        FaceTimeHelper.getInstance().onPause()
    }

    override fun onDestroy() {
        de.greenrobot.event.EventBus.getDefault().unregister(this)
        presenter?.unregisterData()
        presenter?.detachView()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ChatPresenter.CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            presenter?.sendImageFromCamera()
        }
        // The chat album in the image panel starts its preview from this activity.
        (supportFragmentManager.findFragmentById(R.id.fragment_container) as? AlbumFragment)?.onResult(requestCode, resultCode, data)
    }

    fun setSoftInputPanMode() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    fun setSoftInputResizeMode() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun create(): ImageBrowserLauncher = ImageBrowserLauncher.create(this)

    override fun onNetworkQuality(isSelf: Boolean, isWeak: Boolean) {}

    override fun onConnectionError() {}

    override fun onPeerOffline() {}
}
