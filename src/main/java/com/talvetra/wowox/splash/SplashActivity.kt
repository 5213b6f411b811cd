package com.talvetra.wowox.splash

import android.os.Bundle

import com.talvetra.framework.base.BaseActivity
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils

import com.alibaba.android.arouter.facade.annotation.Route
import unnamed.Router

/**
 * The launch page (the manifest's launcher; PushNotificationReceiver opens it while no
 * MainActivity is shown): the home for a signed-in user, sign-in for anyone else, then it finishes.
 */
@Route(path = "/app/splash")
class SplashActivity : BaseActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        Router.getInstance().build(if (ObjectBoxUtils.isUserLogin()) "/app/main" else "/app/signInUp").navigation(this)
        finish()
    }
}
