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
import unnamed.FaceTimeContract
import unnamed.FaceTimeManager
import unnamed.FaceTimeSwitchEvent
import unnamed.FtSwitchAgreedEvent
import unnamed.IChatView

/**
 * The two-person chat screen. Its views are driven by ChatPresenter (list, title bar) and the
 * ChatExpandPanelController the presenter builds (input bar, panels, shared-screen dialogs).
 */
@Route(path = "/chat/twomanchat")
class ChatActivity : BaseActivity(), IChatView, FaceTimeContract.FaceTimeView,
    ImageBrowserLauncher.BrowserFactory {

    var presenter: ChatPresenter? = null
        private set

    override val view: Activity get() = this
    override val rootView: ViewGroup get() = findViewById(R.id.chat_root_view)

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
