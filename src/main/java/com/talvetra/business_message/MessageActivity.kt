/*
 * Shows the notification screen: on a fresh start it adds a MessageFragment to the container, then
 * sets up the toolbar so that back finishes the activity, the title is set and the next button is
 * hidden.
 */
package com.talvetra.business_message

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.talvetra.framework.base.BaseActivity
import com.talvetra.wwutil.UIUtils

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/message/message")
class MessageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)

        // The fragment manager restores the fragment after recreation, so adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            val fragment = MessageFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.container, fragment, "profile")
            transaction.commit()
        }

        UIUtils.findView<View>(this, R.id.toolbarBack).setOnClickListener { finish() }
        UIUtils.findView<TextView>(this, R.id.toolbarTitle).text = "通知"
        UIUtils.findView<TextView>(this, R.id.toolbarNext).visibility = View.GONE
    }
}
