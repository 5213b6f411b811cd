/*
 * Routed screen with a transparent background that sends a logged-out user to the sign-in route,
 * otherwise passes the "goto_info" extra to Navigator, and finishes itself on every path.
 */
package com.talvetra.wowox.splash

import android.os.Bundle
import android.text.TextUtils

import com.talvetra.framework.base.BaseActivity
import com.talvetra.wowox.R
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils

import unnamed.Navigator
import com.alibaba.android.arouter.facade.annotation.Route
import unnamed.Router

@Route(path = "/app/transfer")
class TransferAvtivity : BaseActivity() {

    override fun onCreate(bundle: Bundle?) {
        window.decorView.setBackgroundResource(R.color.transparent)
        super.onCreate(bundle)
        setStatusBarTransaprant()
        dispatchIntent()
    }

    private fun dispatchIntent() {
        // Login is checked first, so a logged-out user never reaches the target in the extra.
        if (!ObjectBoxUtils.isUserLogin()) {
            Router.getInstance().build("/app/signInUp").navigation(this)
            finish()
            return
        }
        // A null intent or an empty extra closes the screen without navigating.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("goto_info"))) {
            finish()
            return
        }
        Navigator.navigate(intent.getStringExtra("goto_info"), this)
        // Finishing after navigating keeps this screen off the back stack.
        finish()
    }
}
