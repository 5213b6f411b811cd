/*
 * Shows the step where the user types a six-digit SMS code and either signs in or binds a phone,
 * depending on the isSign flag read from the fragment arguments. A complete code is submitted as
 * soon as it is typed, and the Next button submits the same code again. A 60-second CountDownTimer
 * is started on step-in and on resend, and it controls whether the countdown label or the resend
 * button is shown. onStepOut cancels the timer, clears the input and restores the countdown views,
 * so the next onStepIn begins from a clean state.
 */
package com.talvetra.wowox.signInUp.view

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.utils.KeyboardUtil
import com.talvetra.framework.view.animviews.AnimatedClickHandler
import com.talvetra.wowox.R
import kotlinx.android.synthetic.main.fragment_input_verify_code.*

class SignUpStepVerifyCodeFragment:SignUpBaseFragment() {

    // True routes every action to currentActivity (login and code request); false routes them to
    // bindActivity.
    private var isSign = true

    override fun onStepIn() {
        countdown.start()
        if (this.verifyCode != null) {
            KeyboardUtil.showSoftInput(activity, this.verifyCode)
        }
        super.onStepIn()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_input_verify_code
    }

    override fun initViews(contentView: View?) {
        // If the arguments or the "KEY_BIND_FROM" key are missing, the value is true, so the
        // fragment falls back to the sign-in flow.
        isSign = arguments?.getBoolean("KEY_BIND_FROM", true) ?: true

        signNext.isEnabled = false
        verifyCode.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The button is enabled only at exactly six characters, so a seven-character paste
                // disables it again.
                signNext.isEnabled = s.toString().length == 6
                // A full six-digit code is submitted right away
                if (s.toString().length == 6) {
                    if (isSign) {
                        currentActivity.mobileLogin(verifyCode.text.toString())
                    } else {
                        bindActivity.bindPhone(verifyCode.text.toString())
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        signNext.setOnClickListener(object : AnimatedClickHandler() {
            override fun onAfterClick(v: View?) {
                if (isSign) {
                    currentActivity.mobileLogin(verifyCode.text.toString())
                } else {
                    bindActivity.bindPhone(verifyCode.text.toString())
                }
            }
        })

        back.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                needsToolbar()
            }
        })

        reSend.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                // revert runs before start so the label reads "59s" and resend stays hidden until
                // the first tick updates the label.
                revert()
                countdown.start()
                if (isSign) {
                    currentActivity.requestPhoneCode(currentActivity.getSignUpModel().getMobile())
                } else {
                    bindActivity.getVerifyCode("")
                }
            }
        })
        KeyboardUtil.showSoftInput(activity, this.verifyCode)
    }

    override fun onLoad() {}

    override fun onDestroyView() {
        countdown.cancel()
        super.onDestroyView()
    }

    override fun onStepOut() {
        countdown.cancel()
        // Clearing the text fires afterTextChanged with length 0, which disables the button
        // without submitting anything.
        this.verifyCode.setText("")
        revert()
        super.onStepOut()
    }

    // Runs for 60 seconds and ticks once per second. For example, a tick at 59999 ms left shows
    // "59s" through integer division. On finish, the label is hidden and the resend button
    // appears. The null checks skip the view updates once the synthetic views are gone.
    private val countdown = object : CountDownTimer(60*1000L, 1000L){
        override fun onFinish() {
            if (reSend != null) {
                reSend.visibility = View.VISIBLE
                countDown.visibility = View.GONE
            }
        }

        override fun onTick(count: Long) {
            if (countDown != null) {
                countDown.text = String.format("%ds", count / 1000)
            }
        }
    }

    private fun revert(){
        countDown.text = "59s"
        reSend.visibility = View.GONE
        countDown.visibility = View.VISIBLE
    }
}
