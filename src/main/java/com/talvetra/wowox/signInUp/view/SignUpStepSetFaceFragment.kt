/*
 * Runs the face-capture step of sign-up: a camera preview on a SurfaceView, driven by a
 * SignUpRecordImpl presenter that calls back here to update tip text, toggle loading and mark the
 * ring complete. Preview starts only while the fragment is resumed, not hidden and not already
 * previewing. Hiding and showing the fragment route through onPause and onResume, so the recorder
 * pauses and restarts with visibility. The recorder is paused on pause, stopped on step out and
 * released with the view.
 */
package com.talvetra.wowox.signInUp.view

import android.app.Activity
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.wowox.R
import com.talvetra.wowox.signInUp.contract.SignUpRecordContract
import com.talvetra.wowox.signInUp.presenter.SignUpRecordImpl
import com.talvetra.wowox.signInUp.view.widget.CustomRingView
import com.dorviria.scan.bean.MNImage
import unnamed.PageRouter

class SignUpStepSetFaceFragment: SignUpBaseFragment(), SignUpRecordContract.View {

    private var mHasResume = false
    private var mIsPreview = false
    /**
     * Mirrors the last onHiddenChanged value so startPreview can skip starting while hidden.
     */
    private var hidden = false

    /**
     * Lazy because requireView() throws until the view exists; initViews touches it first.
     */
    private val recordImpl by lazy {
        SignUpRecordImpl(
            currentActivity as Activity,
            currentActivity.getRecordHelper(),
            requireView().findViewById<SurfaceView>(R.id.surfaceView),
            this
        )
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
        // hidden is stored before onResume runs, so startPreview sees the fragment as visible when
        // it is shown again.
        if (hidden){
            onPause()
        } else {
            onResume()
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_sign_up_set_face
    }

    override fun initViews(contentView: View?) {
        requireView().findViewById<TextView>(R.id.faceAgreement).setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View?) {
                PageRouter.getInstance()
                    .build("/app/webview")
                    .withString("webview.url", "https://policy.example/privacy.html")
                    .withString("from_title", "用户协议和隐私政策")
                    .navigation(context)
            }
        })
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener(View.OnClickListener {
            goBack()
        })
        // create the recorder now that the surface view exists
        recordImpl
    }

    override fun onLoad() {

    }

    override fun updateTipText(text: String) {
        requireView().findViewById<TextView>(R.id.faceTips).text = text
    }

    override fun processDialog(show: Boolean) {
        if (show){
            currentActivity.showLoading()
        } else {
            currentActivity.hideLoading()
        }
    }

    override fun updateFaceRect(mnImage: MNImage) {

    }

    override fun finishFaceEntry(suc: Boolean) {
        if (suc){
            goBack()
        } else {
            goBack()
        }
    }

    override fun updateRangPoint() {
        requireView().findViewById<TextView>(R.id.faceTips).text = "拍摄完成"
        requireView().findViewById<CustomRingView>(R.id.ringView).showComplete()
    }

    /**
     * Sets the resumed flag first because startPreview checks it.
     */
    override fun onResume() {
        super.onResume()
        mHasResume = true
        startPreview()
    }

    /**
     * Re-runs onResume so that preview can start once permission has been granted.
     */
    fun haveRecordPermission() {
        onResume()
    }

    override fun onPause() {
        // Clearing mIsPreview lets the next onResume call prepare and startRecord again.
        mHasResume = false
        mIsPreview = false
        recordImpl.pauseRecord()
        super.onPause()
    }

    override fun onStepOut() {
        recordImpl.stopRecord()
        super.onStepOut()
    }

    override fun onDestroyView() {
        recordImpl.release()
        super.onDestroyView()
    }

    override fun isRetainInstance(): Boolean {
        return false
    }

    // only starts while resumed, visible and not already previewing
    private fun startPreview() {
        if (mHasResume && !mIsPreview && !hidden){
            // Returning here leaves mIsPreview false, so a later onResume or haveRecordPermission
            // retries.
            if (!currentActivity.checkRecordPermission()){
                return
            }
            recordImpl.prepare()
            // If preparing fails, mIsPreview stays false and the next resume tries again.
            if (recordImpl.isPrepared()){
                mIsPreview = true
                recordImpl.startRecord()
            }
        }
    }
}
