/*
 * Runs a stack of step fragments that starts at PublishFriendFragment, fading in the fragmentBg
 * view when created and hiding it when the activity finishes. BaseStepGroupActivity drives the
 * transitions and asks the four animation getters for resources. Here those depend on whichever
 * step currentStep reports at that moment, and a result of 0 means that transition gets no
 * animation.
 */
package com.talvetra.wowox.publish.view

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import com.talvetra.framework.base.BaseStepGroupActivity
import com.talvetra.wowox.R
import com.talvetra.wowox.contacts.ContactsFragment
import com.talvetra.wwutil.StatusBarUtils
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 使用栈 + fragment的方式管理多个fragment的切换
 */
@Route(path = "/app/choseUser")
class ChoseUserActivity : BaseStepGroupActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because showFragmentBg looks up fragmentBg inside it.
        setContentView(R.layout.activity_chose_user)
        setStatusBarTransaprant()
        StatusBarUtils.applyStatusBarStyle(this)
        showFragmentBg()
        navigateTo(PublishFriendFragment::class.java)
    }



    override fun getEnterAnimation() = R.anim.anim_publish_fragment_in
    override fun getExitAnimation() = if (currentStep is PublishFriendFragment) 0 else R.anim.anim_publish_fragment_out
    override fun getPopEnterAnimation() = if (currentStep is ChoseUserStepFragment || currentStep is ContactsFragment) 0 else R.anim.anim_publish_fragment_in
    override fun getPopExitAnimation() = R.anim.anim_publish_fragment_out


    override fun finish() {
        findViewById<View>(R.id.fragmentBg)?.let {
            it.visibility = View.GONE
        }
        super.finish()
    }

    private fun showFragmentBg(){
        findViewById<View>(R.id.fragmentBg).apply {
            clearAnimation()
            startAnimation(AnimationUtils.loadAnimation(this@ChoseUserActivity, R.anim.layout_alpha_in))
        }
    }
}
