package com.talvetra.wowox.signInUp.view

import android.view.View
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.wowox.R
import kotlinx.android.synthetic.main.fragment_sign_up_finish.*
import unnamed.SignUpUploadUserProfileContract
import unnamed.SignUpUploadUserProfileImpl

/**
 * The last sign-up step (index 5): the user gives a nickname and the registration is sent with
 * what the earlier steps collected.
 */
class VideoStepFragment : SignUpBaseFragment(), SignUpUploadUserProfileContract.View {

    private val presenter by lazy {
        SignUpUploadUserProfileImpl(currentActivity, currentActivity.getSignUpModel(), this)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_sign_up_finish
    }

    override fun initViews(contentView: View?) {
        signNext.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                processDialog(true)
                presenter.commitUserProfile()
            }
        })
        back.setOnClickListener { parentFrame.goBack() }
    }

    override fun onLoad() {
    }

    override fun processDialog(show: Boolean) {
        if (show) {
            currentActivity.showProcessDialog()
        } else {
            currentActivity.dismissProcessDialog()
        }
    }

    override fun getNickName(): String {
        return nickName.text.toString().trim()
    }
}
