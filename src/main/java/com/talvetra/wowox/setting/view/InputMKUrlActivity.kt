/*
 * Screen for typing a URL and opening it through the router. The toolbar's back button finishes
 * the activity, and the next button is hidden. The jump button checks the field's text before it
 * navigates, and shows a toast when the check fails.
 */
package com.talvetra.wowox.setting.view

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talvetra.framework.base.BaseActivity
import com.talvetra.wowox.setting.R
import com.talvetra.wwutil.UIUtils
import unnamed.Router
import unnamed.ToastManager

@Route(path = "/setting/mkUrl")
class InputMKUrlActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_mk_url)

        UIUtils.findView<View>(this, R.id.toolbarBack).setOnClickListener {
            this.finish()
        }

        UIUtils.findView<TextView>(this, R.id.toolbarTitle).apply {
            text = "MKInputUrl"
        }
        UIUtils.findView<TextView>(this, R.id.toolbarNext).apply {
            visibility = View.GONE
        }

        this.findViewById<TextView>(R.id.jumpMk).setOnClickListener {
            // This is a plain substring test, so any text that contains "http" anywhere passes
            // (for example "xhttp"), and an empty field fails.
            if (this.findViewById<EditText>(R.id.urlEdit).text.contains("http")) {
                // Sends the typed text under the key mkUrl and navigates with this activity and
                // request code 10001, so a result can come back here tagged with that code.
                Router.getInstance().build("/base/mk")
                        .withString("mkUrl", this.findViewById<EditText>(R.id.urlEdit).text.toString())
                        .navigation(this, 10001)
            } else {
                ToastManager.show("请输入有效的url地址")
            }

        }
    }
}
