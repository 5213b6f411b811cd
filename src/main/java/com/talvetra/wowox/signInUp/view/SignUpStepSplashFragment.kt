/*
 * Shows the first sign-up screen, which offers a WeChat route, a phone route and a hidden debug
 * toggle. The WeChat click checks that the app is installed, then the network, then the activity's
 * main permission, and only then tracks an event and enters the face flow. The phone click
 * switches the activity to another step. Taps on the root view share lastTime and clickTime to
 * count ten taps within a rolling window.
 */
package com.talvetra.wowox.signInUp.view

import android.app.Activity
import android.view.View
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.utils.ActivityUtils
import com.talvetra.wowox.R
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import kotlinx.android.synthetic.main.fragment_sign_in_up.*
import unnamed.JsonBuilder
import unnamed.ToastManager
import unnamed.WeChatShare

class SignUpStepSplashFragment : SignUpBaseFragment() {
    /**
     * Start of the current tap window, in epoch milliseconds; 0 makes the first tap always open a
     * new window.
     */
    private var lastTime = 0L
    private var clickTime = 0
    override fun getLayout(): Int {
        return R.layout.fragment_sign_in_up
    }

    override fun onStepIn() {
        // Prepares the activity before the base step-in logic runs.
        ActivityUtils.prepare(currentActivity as Activity)
        super.onStepIn()
    }

    override fun onLoad() {

    }

    override fun isStepInEnabled(): Boolean {
        return false
    }

    override fun initViews(contentView: View?) {

        weChat.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                // The first check that fails shows its toast; if mainPermissionSuc returns false,
                // nothing further happens here.
                if (!WeChatShare.getInstance().isAppInstalled) {
                    ToastManager.show("当前手机未安装微信")
                } else if (!NetworkUtils.isNetworkAvailable()) {
                    ToastManager.show("网络连接异常，请检测网络")
                } else {
                    if (currentActivity.mainPermissionSuc()) {
                        GrowingIO.getInstance().track("startWeChatLogin", JsonBuilder().toJson())
                        currentActivity.entryFace()
                    }
                }
            }
        })

        phoneLogin.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                currentActivity.switch(3)
            }

        })

        // Ten taps within ten seconds toggle the debug setting
        rootView.setOnClickListener {
            // For example, a first tap at 0 s opens a window, and a tenth tap at 9 s toggles. If
            // the tenth tap comes at 11 s, that tap resets the window and counts as 1.
            if (System.currentTimeMillis() - lastTime > 10 * 1000L) {
                lastTime = System.currentTimeMillis()
                clickTime = 0
            }
            clickTime++
            if (clickTime == 10) {
                // Resets both values so another ten taps are needed.
                clickTime = 0
                lastTime = System.currentTimeMillis()
                // Only a stored value of 2 is treated as on; any other value switches the setting
                // on.
                if (ObjectBoxUtils.getDebugSetting() == 2) {
                    ObjectBoxUtils.setDebugSetting(false)
                    ToastManager.show("Debug 开关关闭了")
                } else {
                    ObjectBoxUtils.setDebugSetting(true)
                    ToastManager.show("Debug 开关打开了")
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
