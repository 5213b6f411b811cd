/*
 * Collects an 11-character phone number for either sign-in or account binding, chosen by the
 * KEY_BIND_FROM argument. The next button is enabled only when the text is exactly 11 characters
 * and the privacy box is checked. Both the text watcher and the checkbox listener recompute this.
 * Next hands the number to SignInUpActivity.requestPhoneCode or BindActivity.getVerifyCode. The
 * field is prefilled from AbTestConfig, and the keyboard is shown on init and whenever the step is
 * entered.
 */
package com.talvetra.wowox.signInUp.view

import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import com.talvetra.framework.base.NoDoubleClickListener
import com.talvetra.framework.utils.KeyboardUtils
import com.talvetra.framework.view.animviews.AnimatedClickHandler
import com.talvetra.wowox.R
import kotlinx.android.synthetic.main.fragment_input_phone_num.*
import unnamed.AbTestConfig
import unnamed.Router

class SignUpStepPhoneFragment : SignUpBaseFragment() {

    /**
     * True means sign-in. initViews overwrites it from the arguments and falls back to true when
     * the arguments or the key are missing.
     */
    private var isSign: Boolean = true
    override fun getLayout(): Int {
        return R.layout.fragment_input_phone_num
    }

    override fun onStepIn() {
        // The synthetic lookup can yield null when no view is bound, so the keyboard is requested
        // only when the field exists.
        if(phoneNum!=null){
            KeyboardUtils.showKeyboard(activity, phoneNum)
        }
        super.onStepIn()
    }


    override fun initViews(contentView: View?) {
        isSign = arguments?.getBoolean("KEY_BIND_FROM", true) ?: true



        // It stays disabled until 11 characters meet a checked box; for example, 10 digits keep it
        // off even with the box checked.
        signNext.setEnabled(false)
        phoneNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                signNext.isEnabled = if (s.toString().length == 11) privacy.isChecked else false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        signNext.setOnClickListener(object : AnimatedClickHandler() {
            override fun onAfterClick(v: View?) {
                if (isSign) {
                    currentActivity.requestPhoneCode(phoneNum.text.toString())

                } else {
                    bindActivity.getVerifyCode(phoneNum.text.toString())
                }
            }

        })
        back.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                // Back calls needsToolbar only for its side effect of clearing the number; the
                // returned value is discarded.
                needsToolbar()
            }
        })
        privacy.setOnCheckedChangeListener { _, isChecked ->
            signNext.isEnabled = phoneNum.text.length == 11 && isChecked
        }
        // When this changes the state, the listener above re-evaluates next against the current
        // text.
        privacy.setChecked(true)
        userSignUpAgreement.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                Router.getInstance().build("/app/webview")
                    .withString("webview.url", "https://m.app.example/privacyPolicy.html")
                    .withString("from_title", "用户协议和隐私政策")
                    .navigation(context)
            }

        })
        // Setting the prefill runs the watcher, so an 11-character stored number with the box
        // checked enables next at once.
        phoneNum.setText(AbTestConfig.getString("phone_num",""))
        KeyboardUtils.showKeyboard(activity, phoneNum)
    }


    override fun needsToolbar(): Boolean {
        // Clearing the text runs the watcher, which disables next.
        phoneNum.setText("")
        return super.needsToolbar()
    }

    override fun onLoad() {
        // Colors the trailing agreement link text
        val agreement = userSignUpAgreement.text.toString()
        SpannableString(agreement).run {
            setSpan(
                ForegroundColorSpan(resources.getColor(R.color.wowo_main_text_color)),
                agreement.length - 9,
                agreement.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            userSignUpAgreement.setText(this)
        }
    }
}
