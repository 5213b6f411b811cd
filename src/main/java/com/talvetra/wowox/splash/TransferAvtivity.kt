package com.talvetra.wowox.splash

import android.os.Bundle
import android.text.TextUtils

import com.talvetra.framework.base.BaseActivity
import com.talvetra.wowox.R
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils

import unnamed.GotoDispatcher
import unnamed.ez
import unnamed.fh

@ez(a = "/app/transfer")
class TransferAvtivity : BaseActivity() {

    override fun onCreate(bundle: Bundle?) {
        window.decorView.setBackgroundResource(R.color.transparent)
        super.onCreate(bundle)
        setupWindow()
        dispatchIntent()
    }

    private fun dispatchIntent() {
        // A logged-out user is routed to sign-in/up and this activity finishes.
        if (!ObjectBoxUtils.isUserLogin()) {
            fh.a().a("/app/signInUp").a(this)
            finish()
        }
        // Finishes when there is no intent or no goto_info extra to dispatch.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("goto_info"))) finish()
        GotoDispatcher.dispatch(intent.getStringExtra("goto_info"), this)
    }
}
