/*
 * Runs the screen that links a mobile number to the account: the user types an 11-digit number,
 * requests a code, types the 6-digit code and submits. Text watchers show or hide the resend
 * button and enable or disable the next button. A successful code request moves focus to the code
 * field and starts a 60-second countdown, and when the countdown ends the resend button comes
 * back. A successful bind stores the number locally and leaves through jumpHome. A layout listener
 * resizes the scroll content when the visible window height changes, and the finish override stops
 * the timer and pending tasks on every exit.
 */
package com.talvetra.wowox.signInUp.bind

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.utils.KeyboardUtil
import com.talvetra.framework.view.animviews.AnimatedClickHandler
import com.talvetra.wowox.R
import com.talvetra.wwutil.DisplayUtil
import com.talvetra.wwutil.NetworkUtil
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.wwhttp.exception.ApiException

import kotlin.math.abs

import unnamed.ApiPaths
import unnamed.HttpRequest
import unnamed.JsonBuilder
import unnamed.MainThreadExecutor
import unnamed.Router
import unnamed.ToastManager

@Route(path = "/app/mobile")
class BindMobileActivity : BaseActivity() {


    /**
     * 是否显示X号
     */
    private var showCloseImage = false

    /**
     * 软键盘弹出或收起时调整内容区域高度
     */
    private val mOnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The old height is read before the frame is refreshed. On the first call the Rect is
            // empty, so height is 0 and no resize happens. Example: 1800 before and 1100 after
            // gives a difference of 700, which is above a bar total of 200, so the scroll view
            // becomes 1100 tall.
            val height = mLastWindowVisibleDisplayFrame.height()
            findViewById<FrameLayout>(R.id.container)!!.getWindowVisibleDisplayFrame(mLastWindowVisibleDisplayFrame)
            val heightDiff = height - mLastWindowVisibleDisplayFrame.height()
            val statusBarHeight = DisplayUtil.getStatusBarHeight() + DisplayUtil.getNavigationBarHeight()
            // The status bar plus navigation bar height is the threshold, so smaller shifts of the
            // visible frame leave the layout as it is.
            if (height > 0 && abs(heightDiff) > statusBarHeight) {
                findViewById<ScrollView>(R.id.layout_content)?.let {
                    val layoutParams = it.layoutParams
                    layoutParams.height = mLastWindowVisibleDisplayFrame.height()
                    it.layoutParams = layoutParams
                }
            }
        }
    }


    /**
     * Holds the last visible frame between onGlobalLayout calls. The listener object is built
     * before this field, but it only reads the field once layout runs, after construction.
     */
    private var mLastWindowVisibleDisplayFrame = Rect()


    /**
     * 重新获取验证码的倒计时
     */
    private val countdown = object : CountDownTimer(60000, 1000) {
        // Shows the remaining whole seconds, so 45300 ms becomes "45s".
        override fun onTick(millisUntilFinished: Long) {
            if (findViewById<TextView>(R.id.countDown) != null) {
                findViewById<TextView>(R.id.countDown).text = String.format("%ds", millisUntilFinished / 1000)
            }

        }

        // Lets the user resend and edit the phone field again, which was locked when the last code
        // request succeeded.
        override fun onFinish() {
            if (findViewById<TextView>(R.id.reSend) != null) {
                findViewById<TextView>(R.id.reSend).visibility = View.VISIBLE
                findViewById<TextView>(R.id.countDown).visibility = View.GONE
                findViewById<EditText>(R.id.phoneNum)?.let { changeEditFocus(it,true) }

            }

        }
    }

    /**
     * Filled from the KEY_BIND_FROM extra and sent as bindType in the analytics events. It can be
     * null if the extra is absent.
     */
    private var openFrom: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_mobile)
        initView()
        // Registered after the content view exists and removed again in onDestroy.
        findViewById<FrameLayout>(R.id.container)!!.viewTreeObserver.addOnGlobalLayoutListener(mOnGlobalLayoutListener)
    }

    private fun initView() {
        openFrom = intent.getStringExtra("KEY_BIND_FROM")
        // When true, the screen was opened for a result: the image close button is used, and
        // jumpHome returns RESULT_OK instead of routing to the main screen.
        showCloseImage = intent.getBooleanExtra("on_result_value", false)
        // Starting state: only the phone field can take focus, next is disabled and the countdown
        // is hidden.
        changeEditFocus(findViewById<EditText>(R.id.phoneNum), true)
        changeEditFocus(findViewById(R.id.verifyCode), false)
        findViewById<ImageView>(R.id.signNext)!!.isEnabled = false
        findViewById<TextView>(R.id.reSend).text = "获取验证码"
        findViewById<TextView>(R.id.countDown).visibility = View.GONE
        findViewById<EditText>(R.id.phoneNum).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only exactly 11 characters reveal the resend button. Any other length cancels a
                // running countdown, disables next and locks the code field again.
                if (s.toString().length == 11) {
                    findViewById<TextView>(R.id.reSend)!!.visibility = View.VISIBLE
                } else {
                    countdown.cancel()
                    findViewById<TextView>(R.id.reSend)!!.visibility = View.GONE
                    findViewById<ImageView>(R.id.signNext)!!.isEnabled = false
                    changeEditFocus(findViewById(R.id.verifyCode), false)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        findViewById<EditText>(R.id.verifyCode).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Next is enabled only when the code has 6 characters and the phone still has 11.
                findViewById<ImageView>(R.id.signNext).isEnabled = s.toString().length == 6 && findViewById<EditText>(R.id.phoneNum)!!.text.toString().length == 11
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        findViewById<TextView>(R.id.reSend).setOnClickListener {
            getVerifyCode(findViewById<EditText>(R.id.phoneNum).text.toString())
        }
        // Both fields are locked while the bind request runs, and bindPhone's error path unlocks
        // them.
        findViewById<ImageView>(R.id.signNext).setOnClickListener(object : AnimatedClickHandler() {
            override fun onAfterClick(v: View?) {
                KeyboardUtil.hideKeyboard(getActivity())
                findViewById<EditText>(R.id.phoneNum)?.let { changeEditFocus(it,false) }
                findViewById<EditText>(R.id.verifyCode)?.let { changeEditFocus(it,false) }
                bindPhone(findViewById<EditText>(R.id.verifyCode).text.toString(), findViewById<EditText>(R.id.phoneNum).text.toString() + "")
            }
        })
        // The text close button goes through jumpHome, so it routes to the main screen or sets
        // RESULT_OK. The image close button below only finishes, with no result set.
        findViewById<TextView>(R.id.close).setOnClickListener {
            GrowingIO.getInstance().track("bindPhoneSkip", JsonBuilder().put("bindType", openFrom).toJson())
            jumpHome()
        }
        findViewById<ImageView>(R.id.imageClose).setOnClickListener {
            GrowingIO.getInstance().track("bindPhoneSkip", JsonBuilder().put("bindType", openFrom).toJson())
            finish()
        }
        if (showCloseImage) {
            findViewById<TextView>(R.id.close).visibility = View.GONE
            findViewById<ImageView>(R.id.imageClose).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.close).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imageClose).visibility = View.GONE
        }
        // The keyboard is shown after 200 ms, once the window is laid out. The task is tagged with
        // hashCode so that finish can remove it if the screen closes first.
        MainThreadExecutor.postDelayed(hashCode(), Runnable {
            KeyboardUtil.showKeyboard(getActivity(), findViewById<EditText>(R.id.phoneNum))
        }, 200)
    }

    /**
     * 显示倒计时，隐藏重新获取按钮
     */
    private fun revert() {
        // Resets the countdown label before countdown.start() is called, and renames the resend
        // button for later rounds.
        findViewById<TextView>(R.id.countDown).text = "59s"
        findViewById<TextView>(R.id.reSend).text = "重新获取"
        findViewById<TextView>(R.id.reSend).visibility = View.GONE
        findViewById<TextView>(R.id.countDown).visibility = View.VISIBLE
    }

    /**
     * 绑定手机号
     */
    private fun bindPhone(verifyCode: String, mobile: String) {
        // Checked again here even though next is only enabled for 6 digits. The network check then
        // avoids sending a request that cannot succeed.
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length != 6) {
            ToastManager.show("请输入有效的验证码信息")
            return
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }
        // The country code is fixed to "86", and the device id is sent along with the number and
        // the trimmed code.
        val request = HttpRequest
                .create("/v1/account/bind/mobileBind")
                .baseUrl(ApiPaths.getBaseUrl())
                .param("mobile", mobile)
                .param("verifyCode", verifyCode.trim())
                .param("countryCode", "86")
                .param("deviceId", WowoAppHelper.readDeviceId())
        request.execute(object : HttpCallback<String>() {
            // A failed bind stops the countdown, shows resend at once and makes both fields
            // editable again so the user can correct them.
            override fun onError(e: ApiException) {
                ToastManager.show(e.message)
                countdown.cancel()
                findViewById<TextView>(R.id.countDown).visibility = View.GONE
                findViewById<TextView>(R.id.reSend).visibility = View.VISIBLE
                findViewById<EditText>(R.id.phoneNum)?.let { changeEditFocus(it,true) }
                findViewById<EditText>(R.id.verifyCode)?.let { changeEditFocus(it,true) }
                GrowingIO.getInstance().track("bindPhoneFail", JsonBuilder().put("reason", e.message).toJson())
            }

            override fun onSuccess(s: String) {
                // The bound number is stored before leaving, and the success event is tracked
                // after jumpHome has called finish.
                ObjectBoxUtils.setMobileBind(mobile)
                jumpHome()
                GrowingIO.getInstance().track("bindPhoneSuccess", JsonBuilder().put("bindType", openFrom).toJson())
            }
        })
    }


    /**
     * 获取验证码
     */
    private fun getVerifyCode(phone: String) {
        // Rejects any number that is not exactly 11 characters before any network call is made.
        if (TextUtils.isEmpty(phone) || phone.length != 11) {
            ToastManager.show("请输入有效的手机号信息")
            return
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }
        val request = HttpRequest
                .create("/v1/common/verify/getPhoneCode")
                .baseUrl(ApiPaths.getBaseUrl())
                .param("mobile", phone)
                .param("type", "2")
                .param("countryCode", "86")
        request.execute(object : HttpCallback<String>() {
            override fun onError(e: ApiException) {
                ToastManager.show(e.message)
                GrowingIO.getInstance().track("bindPhoneFail", JsonBuilder().put("reason", e.message).toJson())
            }

            // After a code is sent, the phone field is locked and focus moves to the code field.
            // The lock lasts until the countdown ends or a bind fails.
            override fun onSuccess(s: String) {
                changeEditFocus(findViewById(R.id.phoneNum), false)
                changeEditFocus(findViewById(R.id.verifyCode), true)
                findViewById<EditText>(R.id.verifyCode).requestFocus()
                revert()
                countdown.start()

            }
        })

    }

    /**
     * 设置获取焦点
     */
    private fun changeEditFocus(edit: EditText, isChange: Boolean) {
        // Both flags are set together, so the field is either fully focusable, including by touch,
        // or not focusable at all.
        edit.isFocusable = isChange
        edit.isFocusableInTouchMode = isChange
    }


    private fun jumpHome() {
        // Either hands RESULT_OK back to the caller or opens the main screen, and it finishes in
        // both cases.
        if (showCloseImage) {
            setResult(Activity.RESULT_OK)
        } else {
            Router.getInstance().build("/app/main").navigation(getActivity())
        }
        finish()
    }

    /**
     * Back behaves like the text close button, so it never just pops the screen without setting a
     * result or routing.
     */
    override fun onBackPressed() {
        jumpHome()
    }

    /**
     * Every exit path ends here, so the timer cannot tick on a closing screen and the delayed
     * keyboard task is dropped.
     */
    override fun finish() {
        countdown.cancel()
        MainThreadExecutor.removeByTag(hashCode())
        KeyboardUtil.hideKeyboard(this)
        super.finish()
    }

    override fun needProcessLocalCueQrCode(): Boolean = false

    override fun onDestroy() {
        super.onDestroy()
        // A safe call is used because the container may no longer be found while the activity is
        // being destroyed.
        findViewById<FrameLayout>(R.id.container)?.let {
            it.viewTreeObserver.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
        }
    }
}
