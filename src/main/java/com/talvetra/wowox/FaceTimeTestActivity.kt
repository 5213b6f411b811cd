/*
 * A test screen for a video call: it drives the shared FaceTimeHelper and shows the elapsed call
 * time that FaceStateManager reports. onCreate sets the layout, then wires the buttons, attaches
 * this screen to the helper and registers a time listener. The lifecycle callbacks forward resume
 * and pause to the helper, and onDestroy removes the listener and releases video. Media pushing
 * starts when the permission check passes on a click, or later when the result for request 10010
 * arrives. Pressing back opens a floating window filled from the model and the current time.
 */
package com.talvetra.wowox

import android.os.Bundle
import android.view.ViewGroup
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.floatview.FaceTimeFloatView
import com.talvetra.framework.floatview.FloatWindowManager
import com.talvetra.wwutil.CollectionUtils
import kotlinx.android.synthetic.main.activity_face_time_test.*
import unnamed.FaceStateListener
import unnamed.FaceStateManager
import unnamed.FaceTimeContract
import unnamed.FaceTimeHelper
import unnamed.FaceTimeModel
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/app/facetime")
class FaceTimeTestActivity : BaseActivity(), FaceTimeContract.FaceTimeView {
    /**
     * Built only on first access, which happens only in onBackPressed when the floating window is
     * filled.
     */
    private val model: FaceTimeModel by lazy { FaceTimeModel("0", "1605", "2", 3) }

    /** The call time's listener, taken off FaceStateManager when the screen is destroyed. */
    private lateinit var timeListener: FaceStateListener

    override val view: BaseActivity get() = this
    /**
     * Looked up on each access, and passed as the container whenever media pushing starts.
     */
    override val rootView: ViewGroup get() = findViewById(R.id.rootView)

    override fun onNetworkQuality(isSelf: Boolean, isWeak: Boolean) {}
    override fun onConnectionError() {}

    override fun onPeerOffline() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_time_test)
        initEvent()
    }

    private fun initEvent() {
        start.setOnClickListener {
            // If checkOrReqPermissions returns false, takeIf yields null and the safe call skips
            // the push, so the start is left to onRequestPermissionsResult.
            if (checkState.isChecked) FaceTimeHelper.getInstance().takeIf { it.checkOrReqPermissions() }?.startPushMedias(rootView)
            else FaceTimeHelper.getInstance().releaseVideo(false)
        }
        change.setOnClickListener {
            // The inverted value is sent before the box is toggled, so afterwards the box equals
            // the value just passed, and the start button reads that same state.
            FaceTimeHelper.getInstance().setFrontCamera(!checkState.isChecked)
            checkState.isChecked = !checkState.isChecked
        }
        FaceTimeHelper.getInstance().attachView(this)
        // The instance is kept through also so that onDestroy can remove exactly this listener.
        FaceStateManager.getInstance().addListener(object : FaceStateListener {
            override fun onTimeUpdated(elapsedTime: Long) {
                timeTx.text = "$elapsedTime"
            }

            override fun onTimeFinished(totalTime: Long) {}
            override fun onStateReset() {}
        }.also { timeListener = it })
    }

    // Back does not leave the screen; it only opens the floating call window once.
    override fun onBackPressed() {
        // The tag lookup stops a second window: while one exists, back does nothing at all.
        if (FloatWindowManager.getWindow("TAG_FCE_TIME") == null) {
            val floatView = FaceTimeFloatView(WowoAppHelper.getContext()).apply {
                // The time is read once here, so the window starts from the value at the moment of
                // creation.
                setData(model.getItems(), FaceStateManager.getTime())
            }
            FloatWindowManager.createDisplay(WowoAppHelper.getContext())
                .setX(-2)
                .setView(floatView).setTag("TAG_FCE_TIME")
                .build().show()
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 10010 is handled here, and the push starts only when the permission
        // check passes.
        if (requestCode == 10010 && CollectionUtils.isAllGranted(permissions)) {
            FaceTimeHelper.getInstance().startPushMedias(rootView)
        }
    }

    override fun onResume() {
        super.onResume()
        FaceTimeHelper.getInstance().onResume()
    }

    override fun onPause() {
        super.onPause()
        FaceTimeHelper.getInstance().onPause()
    }

    // The helper and the timer outlive the screen, so both let go of it here.
    override fun onDestroy() {
        FaceStateManager.getInstance().removeListener(timeListener)
        FaceTimeHelper.getInstance().releaseVideo(false)
        super.onDestroy()
    }
}
