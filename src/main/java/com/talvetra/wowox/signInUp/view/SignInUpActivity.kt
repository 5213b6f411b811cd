/*
 * Hosts the sign-in and sign-up flow as a sequence of step fragments and hands login,
 * verification-code and face-entry work to SignInUpImpl, which calls back through
 * SignInUpContract.View. onCreate must set the layout and create signInUpImpl before the first
 * switch(0), because switch reads the sign-up model. currentStepClass is updated by switch and
 * onStepChanged, and it drives both back handling and the status bar style. Permission results
 * update hasMainPermission or show a dialog that leads to system settings. A layout listener
 * resizes the content area as the visible window height changes.
 */
package com.talvetra.wowox.signInUp.view

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseStepFragment
import com.talvetra.framework.base.BaseStepGroupActivity
import com.talvetra.framework.utils.permission.PermissionManager
import com.talvetra.wowox.view.FaceTimeSplash
import com.talvetra.wowox.R
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil

import kotlinx.android.synthetic.main.activity_sign_in_up.*

import kotlin.math.abs

import unnamed.MProcessDialog
import unnamed.SignInUpContract
import unnamed.SignInUpImpl
import unnamed.SignUpSplashDialog
import unnamed.WCommonDialog
import unnamed.ISignUpModel

@Route(path = "/app/signInUp")
class SignInUpActivity : BaseStepGroupActivity(), SignInUpContract.View {
    /**
     * Set by showPermissionSettingGuideDialog to the dialog it last showed.
     */
    private var permissionDiaolog: WCommonDialog? = null
    private lateinit var signInUpImpl: SignInUpImpl
    /**
     * Only the splash step makes onBackPressed finish the activity. Every other step defers to the
     * step group's own back handling.
     */
    private var currentStepClass: Class<out BaseStepFragment> = SignUpStepSplashFragment::class.java
    /**
     * Holds the request code of the last denied request, or -1 after a grant. onRestart rechecks
     * the main permission only when this equals CODE_MAIN_PERMISSION, which covers the user
     * returning from settings.
     */
    private var lastCode: Int? = -1
    /**
     * Keeps the visible frame from the previous layout pass. It starts empty, so the first pass
     * reads a height of 0 and only records the frame.
     */
    private var mLastWindowVisibleDisplayFrame = Rect()
    private var hasMainPermission = false
    /**
     * Lazy creation delays building these dialogs until first use, after the activity exists.
     */
    private val dialog: SignUpSplashDialog by lazy { SignUpSplashDialog(thisActivity()) }
    private val processDialog: MProcessDialog by lazy { MProcessDialog(thisActivity()) }

    // Resizes the content area when the soft keyboard shows or hides
    private val mOnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // Compares the old height with the new one. For example, old 2000, new 1200 and bars 150
        // give reduce 800, which is over 150, so the content height becomes 1200.
        val windowHeight = mLastWindowVisibleDisplayFrame.height()
        container.getWindowVisibleDisplayFrame(mLastWindowVisibleDisplayFrame)
        val reduce = windowHeight - mLastWindowVisibleDisplayFrame.height()
        val allReduce = DisplayUtil.getStatusBarHeight() + DisplayUtil.getNavigationBarHeight()
        // Changes no larger than the status bar plus navigation bar height are ignored. The
        // windowHeight > 0 check skips the first pass.
        if (windowHeight > 0 && abs(reduce) > allReduce) {
            val layoutParams = layout_content.layoutParams as ViewGroup.LayoutParams
            // A negative reduce means the visible area grew, so the content fills the parent
            // again. A positive reduce limits the content to the visible height.
            if (reduce < 0) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                layoutParams.height = mLastWindowVisibleDisplayFrame.height()
            }
            layout_content.layoutParams = layoutParams
        }
    }

    override fun getSignUpDialog(): SignUpSplashDialog {
        return dialog
    }

    /**
     * Returns the flag as last set by onCreate, onRestart or a granted main-permission request.
     */
    fun mainPermissionSuc(): Boolean {
        return hasMainPermission
    }

    override fun shouldKeepStepState(): Boolean {
        return false
    }

    override fun needProcessLocalCueQrCode(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in_up)
        setStatusBarTransaprant()
        signInUpImpl = SignInUpImpl(this, this)
        signInUpImpl.registerSignInReceiver()
        // This must come after signInUpImpl is assigned, because updateStatusBar calls
        // getSignUpModel.
        switch(0)
        hasMainPermission = signInUpImpl.checkMainPermission()
        // Removed again in onDestroy.
        container.viewTreeObserver.addOnGlobalLayoutListener(mOnGlobalLayoutListener)
        preLoadFaceTimeVideo()
    }

    private fun updateStatusBar(index: Int) {
        // While the model reports the status bar as locked, steps leave the window flags
        // unchanged.
        if (getSignUpModel().isStatusBarLocked()) {
            return
        }
        initStatusBar()
        window.statusBarColor = Color.TRANSPARENT
        // Only step 0, the splash step, runs full screen.
        if (index == 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val deniedPermissions = PermissionManager.getInstance()
                .getDeniedPermissions(permissions, grantResults)
        // An empty denied list counts as a full grant.
        if (CollectionUtils.isEmpty(deniedPermissions)) {
            onPermissionGranted(requestCode)
        } else {
            lastCode = requestCode
            onPermissionDenied(requestCode, deniedPermissions)
        }
    }

    override fun onBackPressed() {
        if (currentStepClass == SignUpStepSplashFragment::class.java) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // This recheck covers permissions granted in system settings, which produce no result
        // callback.
        if (lastCode == SignInUpImpl.CODE_MAIN_PERMISSION) {
            hasMainPermission = signInUpImpl.checkMainPermission()
        }
    }

    /**
     * A grant of any other request code only resets lastCode.
     */
    private fun onPermissionGranted(requestCode: Int) {
        lastCode = -1
        if (requestCode == SignInUpImpl.CODE_MAIN_PERMISSION) {
            hasMainPermission = true
            preLoadFaceTimeVideo()
        }
    }

    private fun onPermissionDenied(requestCode: Int, permissions: List<String>) {
        var title = ""
        var content = ""
        // When two or more permissions are denied, the text is chosen by request code. A single
        // denied permission is matched in this order: phone state, storage, camera, audio. Any
        // other single permission leaves both strings as initialised, yet the dialog is still
        // shown.
        if (permissions.size >= 2) {
            title = "\u6743\u9650\u7533\u8bf7"
            content = if (requestCode == SignInUpImpl.CODE_MAIN_PERMISSION) {
                "\u4f7f\u7528Cue\u4e4b\u524d\uff0c\u9700\u8981\u5f00\u542f\"\u7535\u8bdd\"\u6743\u9650\u3001\"\u5b58\u50a8\"\u6743\u9650\uff0c\u4ee5\u786e\u4fdd\u8d26\u53f7\u767b\u5f55\u5b89\u5168\u548c\u4fe1\u606f\u5b89\u5168\u3002\n\n\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-Cue-\u6743\u9650\u4e2d\u5f00\u542f\u5f55\u97f3\u6743\u9650\u3002"
            } else {
                "\u4f7f\u7528Cue\u4e4b\u524d\uff0c\u9700\u8981\u5f00\u542f\"\u6444\u50cf\u5934\"\u6743\u9650\u3001\"\u5f55\u97f3\"\u6743\u9650\uff0c\u4ee5\u786e\u4fdd\u5e10\u53f7\u6b63\u5e38\u6ce8\u518c\u3002\n\n\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-Cue-\u6743\u9650\u4e2d\u5f00\u542f\u76f8\u5173\u6743\u9650\u3002"
            }
        } else if (hasPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
            title = "\u65e0\u6cd5\u83b7\u53d6\"\u7535\u8bdd\"\u6743\u9650"
            content = "Cue\u9700\u4f7f\u7528\u7535\u8bdd\u6743\u9650\uff0c\u4ee5\u4fdd\u8bc1\u5e10\u53f7\u767b\u5f55\u7684\u5b89\u5168\u6027\u3002Cue\u4e0d\u4f1a\u62e8\u6253\u5176\u4ed6\u53f7\u7801\u6216\u7ec8\u6b62\u901a\u8bdd\u3002\n\n\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-Cue-\u6743\u9650\u4e2d\u5f00\u542f\u7535\u8bdd\u6743\u9650\u3002"
        } else if (hasPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            title = "\u65e0\u6cd5\u83b7\u53d6\"\u5b58\u50a8\"\u6743\u9650"
            content = "\u5728\u8bbe\u7f6e-\u5e94\u7528-Cue-\u6743\u9650\u4e2d\u5f00\u542f\u5b58\u50a8\u7a7a\u95f4\u6743\u9650\uff0c\u4ee5\u6b63\u5e38\u4f7f\u7528Cue\u7684\u529f\u80fd\u3002"
        } else if (hasPermission(permissions, Manifest.permission.CAMERA)) {
            title = "\u65e0\u6cd5\u83b7\u53d6\"\u6444\u50cf\u5934\"\u6743\u9650"
            content = "Cue\u9700\u4f7f\u7528\u6444\u50cf\u5934\u6743\u9650\uff0c\u4ee5\u4fdd\u8bc1\u80fd\u6b63\u5e38\u4f7f\u7528\u62cd\u6444\u529f\u80fd\u3002\n\n\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-Cue-\u6743\u9650\u4e2d\u5f00\u542f\u6444\u50cf\u5934\u6743\u9650\u3002"
        } else if (hasPermission(permissions, Manifest.permission.RECORD_AUDIO)) {
            title = "\u65e0\u6cd5\u83b7\u53d6\"\u5f55\u97f3\"\u6743\u9650"
            content = "Cue\u9700\u4f7f\u7528\u5f55\u97f3\u6743\u9650\uff0c\u4ee5\u4fdd\u8bc1\u80fd\u6b63\u5e38\u4f7f\u7528\u6ce8\u518c\u7b49\u529f\u80fd\u3002\n\n\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-Cue-\u6743\u9650\u4e2d\u5f00\u542f\u5f55\u97f3\u6743\u9650\u3002"
        }
        // The message is passed first, matching the helper's parameter order.
        showPermissionSettingGuideDialog(content, title)
    }

    override fun finish() {
        // The receiver registered in onCreate is released here, so it is dropped as soon as
        // finishing starts. onDestroy releases it when the activity is destroyed without finishing.
        signInUpImpl.unRegisterSignInReceiver()
        super.finish()
    }

    /**
     * Cancel finishes the activity. Confirm opens the app settings page, and onRestart then
     * rechecks the main permission.
     */
    private fun showPermissionSettingGuideDialog(message: String, title: String) {
        val dialog = WCommonDialog(this, title, message)
        dialog.setListener(object : WCommonDialog.onClickListener {
            override fun cancle() {
                dialog.dismiss()
                finish()
            }

            override fun sure() {
                dialog.dismiss()
                gotoAppDetailSetting()
            }
        })
        dialog.show()
        permissionDiaolog = dialog
    }

    private fun gotoAppDetailSetting() {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // Targets this app's own details page through a package URI.
            val uri = Uri.fromParts("package", WowoAppHelper.getPackageName(), null)
            intent.data = uri
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Returns true if permission appears anywhere in the denied list.
     */
    private fun hasPermission(deniedPermission: List<String>, permission: String): Boolean {
        for (item in deniedPermission) {
            if (permission == item) {
                return true
            }
        }
        return false
    }

    override fun showProcessDialog() {
        // This guard keeps repeated calls from re-showing the dialog or resetting its loading
        // state.
        if (!processDialog.isShowing) {
            processDialog.setLoading(true)
            processDialog.show()
        }
    }

    override fun dismissProcessDialog() {
        processDialog.dismiss()
    }

    fun requestPhoneCode(mobile: String) {
        signInUpImpl.getPhoneCode(mobile)
    }

    fun mobileLogin(code: String) {
        signInUpImpl.mobileLogin(code)
    }

    fun getSignUpModel(): ISignUpModel {
        return signInUpImpl.getSignUpmodel()
    }

    /**
     * Each of these public methods forwards straight to signInUpImpl, so step fragments can
     * trigger flow actions through the activity.
     */
    fun entryFace() {
        signInUpImpl.signIn()
    }

    fun weChatSignInUp() {
        signInUpImpl.showEntryFaceDdialog()
    }

    /**
     * Index 2 or any unmapped index keeps the previous step class, but still updates the status
     * bar and navigates.
     */
    override fun switch(index: Int) {
        when (index) {
            0 -> currentStepClass = SignUpStepSplashFragment::class.java
            1 -> currentStepClass = SignUpStepSetAvatarFragment::class.java
            3 -> currentStepClass = SignUpStepPhoneFragment::class.java
            4 -> currentStepClass = SignUpStepVerifyCodeFragment::class.java
            5 -> currentStepClass = VideoStepFragment::class.java
        }
        updateStatusBar(index)
        navigateTo(currentStepClass)
    }

    override fun onStepChanged(isBackOper: Boolean?, fragment: BaseStepFragment?) {
        // Keeps currentStepClass in step with navigation the step group performs itself, such as
        // going back. Any other fragment leaves the tracked class and the status bar unchanged.
        if (fragment is SignUpStepSetAvatarFragment) {
            currentStepClass = SignUpStepSetAvatarFragment::class.java
            updateStatusBar(1)
        } else if (fragment is SignUpStepSplashFragment) {
            currentStepClass = SignUpStepSplashFragment::class.java
            updateStatusBar(0)
        }
        super.onStepChanged(isBackOper, fragment)
    }

    override fun onDestroy() {
        container.viewTreeObserver.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
        // When finishing, finish() has already unregistered the receiver, so this releases it only
        // in the other case.
        if (!isFinishing) {
            signInUpImpl.unRegisterSignInReceiver()
        }
        super.onDestroy()
    }

    private fun preLoadFaceTimeVideo() {
        // Preloading runs only once the main permission is held: from onCreate if it was already
        // granted, or on a later grant.
        if (hasMainPermission) {
            FaceTimeSplash.preloadFaceTime()
        }
    }

}
