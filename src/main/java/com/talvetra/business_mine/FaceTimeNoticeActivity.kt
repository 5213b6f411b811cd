/*
 * Shows one switch that sets whether calls from a target user raise a notice, sends each change to
 * the server and returns the final switch state to the caller. The target id and the starting
 * state come from intent extras. Each flip of the switch posts the new value, and on an error the
 * switch is put back without running the listener again. Finishing the screen, including through
 * the toolbar back button, puts the current state into the result under the same key it was read
 * from.
 */
package com.talvetra.business_mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.http.SimpleApiResult4Kotlin
import com.talvetra.momo.android.view.MomoSwitchButton
import com.lanrerix.wwhttp.exception.ApiException
import unnamed.ApiPaths
import unnamed.HttpRequest
import unnamed.JsonBuilder
import unnamed.ToastManager
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/mine/notice")
class FaceTimeNoticeActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_face_time_notice)

        findViewById<ImageView>(R.id.toolbarBtnBack).setOnClickListener {
            finish()
        }

        initEvent()
    }

    private fun initEvent() {
        val wowoId = intent.getStringExtra("key_targer_wowoid")
        // The state defaults to true when the caller passed none, so the switch then starts
        // checked.
        var isDisturb = intent.getBooleanExtra("key_face_time_notice", true)

        // The state is set before the listener is attached, so showing the starting value sends no
        // request.
        findViewById<MomoSwitchButton>(R.id.switch_btn).setChecked(isDisturb)

        findViewById<MomoSwitchButton>(R.id.switch_btn).setOnCheckedChangeListener { compoundButton, b ->
            changeNoticePermission(wowoId, b)
        }
    }

    /**
     * The result carries the switch as it is shown; a failed request has put it back to the state
     * the server kept.
     */
    override fun finish() {
        val intent = Intent()

        val isAvaliable = findViewById<MomoSwitchButton>(R.id.switch_btn).isChecked;
        intent.putExtra("key_face_time_notice", isAvaliable)

        setResult(Activity.RESULT_OK, intent)

        super.finish()
    }

    private fun changeNoticePermission(wowoId: String, isCheck: Boolean) {
        HttpRequest
            .post("/v1/setting/config/setOtherConfig")
            .baseUrl(ApiPaths.getBaseUrl())
            .params("targetWowoxId", wowoId)
            .params("callNotice", if (isCheck) "1" else "0")
            .execute(object: SimpleApiResult4Kotlin<String>() {
                override fun onSuccess(result: String) {
                    // Only switching on is tracked as an ignoreFaceTime event. Switching off is
                    // still sent to the server but is not recorded.
                    if (isCheck) {
                        GrowingIO.getInstance().track("ignoreFaceTime", JsonBuilder().toJson())
                    }
                }

                // The server kept the old state, so the switch goes back to it, unheard.
                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                    findViewById<MomoSwitchButton>(R.id.switch_btn).setChecked(!isCheck, false)
                }

            })
    }
}
