/*
 * Offers phone-number binding from the bind flow. Tapping the mobile view opens
 * SignUpStepPhoneFragment inside BindActivity in bind mode, and back closes the activity.
 */
package com.talvetra.wowox.signInUp.bind

import android.os.Bundle
import android.view.View
import com.talvetra.framework.base.BaseStepFragment
import com.talvetra.framework.base.NoDoubleClickListener
import com.talvetra.wowox.R
import com.talvetra.wowox.signInUp.view.SignUpStepPhoneFragment
import kotlinx.android.synthetic.main.fragment_bind_mobile.*

class BindMobileFragment:BaseStepFragment() {
    override fun getLayout(): Int {
       return  R.layout.fragment_bind_mobile;
    }

    override fun onLoad() {

    }

    override fun initViews(contentView: View?) {
        mobile.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(view: View?) {
                var bundle:Bundle=Bundle()
                // False puts SignUpStepPhoneFragment in bind mode, so its next button calls
                // BindActivity.getVerifyCode; without this key it defaults to sign-in.
                bundle.putBoolean("KEY_BIND_FROM",false)
                (activity as BindActivity).navigateTo(SignUpStepPhoneFragment::class.java,bundle)

            }

        })

        toolbarBtnBack.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
              activity?.finish()
            }
        })
    }
}
