/*
 * Hosts an account-binding flow as a group of steps. onCreate makes the window translucent and
 * lays it out full screen, runs the base setup, loads the layout, then opens the mobile step when
 * the intent extra KEY_BIND_FROM equals 2 and the WeChat step otherwise. bindPhone and
 * getVerifyCode just forward to a presenter that is created lazily on first call.
 */
package com.talvetra.wowox.signInUp.bind

import android.graphics.PixelFormat
import android.os.Bundle
import android.view.View
import com.talvetra.framework.base.BaseStepGroupActivity
import com.talvetra.wowox.R
import unnamed.BindConstract
import unnamed.BindPresenter
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/app/bind")
class BindActivity : BaseStepGroupActivity(), BindConstract.View {

    private val bindPresenter: BindConstract.Presenter by lazy { BindPresenter(this, this) }

    override fun needProcessLocalCueQrCode(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFormat(PixelFormat.TRANSLUCENT)
        this.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in_up)

        showInitialStep()
    }

    private fun showInitialStep() {
        // A missing extra reads as 0 and falls to the WeChat step, as does any other value such as
        // 1; only exactly 2 selects BindMobileFragment.
        val showMobile = intent.getIntExtra("KEY_BIND_FROM", 0) == 2
        if (showMobile) {
            navigateTo(BindMobileFragment::class.java)
        } else {
            navigateTo(BindWeChatFragment::class.java)
        }
    }

    fun bindPhone(code: String) {
        bindPresenter.bindPhone(code)
    }

    fun getVerifyCode(mobile: String) {
        bindPresenter.getVerifyCode(mobile)
    }

}
