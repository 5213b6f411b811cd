/*
 * Runs a full-screen camera screen for taking a photo or recording video, with an empty step over
 * the camera and an album step that can replace it. onCreate calls initialize, which binds the
 * presenter to the surface holder, wires the buttons and opens the empty step. Whether the camera
 * preview runs depends on three flags: mHasResume, mIsPreviewShowing and mIsPreview. startPreview
 * only starts it while resumed and not already showing, and onResume re-runs the permission check
 * outside photo preview. A finished photo is either returned as the activity result or forwarded
 * to PublishActivity.
 */
package com.talvetra.wowox.publish.view

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.base.BaseStepFragment
import com.talvetra.framework.base.BaseStepGroupActivity
import com.talvetra.framework.bean.PublishInfo
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.utils.permission.PermissionManager
import com.talvetra.framework.view.progress.RoundProgressBarWidthNumber
import com.talvetra.wowox.R
import com.talvetra.wowox.publish.view.widget.RecordButton
import com.talvetra.wwutil.CollectionUtils
import unnamed.IRecordInterface
import unnamed.IRecorderHandleListener
import unnamed.MainThreadExecutor
import unnamed.RecordController
import unnamed.RecordPresenter
import unnamed.Router
import unnamed.WCommonDialog

/**
 * 拍摄录制页面
 */
@Route(path = "/app/Record")
class RecordActivity : BaseStepGroupActivity(), IRecordInterface.IView, IRecorderHandleListener {

    /**
     * Request code for the camera and microphone permission request; onRequestPermissionsResult
     * only acts on this code.
     */
    val LOCATION_CODE = 10001
    /**
     * Request code for the image edit screen; onActivityResult only handles results carrying it.
     */
    val REQ_CODE_IMAGE_EDIT = 10002
    /**
     * True between onResume and onPause, so a startPreview call that comes before the activity
     * resumes does nothing.
     */
    private var mHasResume: Boolean = false
    /**
     * Set once the presenter starts the preview, and cleared wherever the presenter is paused, so
     * startPreview neither starts it twice nor skips a restart.
     */
    private var mIsPreviewShowing: Boolean = false
    /**
     * True while a captured photo is on screen; onResume skips the permission check and preview
     * restart while it is set.
     */
    private var mIsPreview: Boolean = false
    /**
     * Photo being previewed, set only by takePhotoFinish; while it is null the edit button does
     * nothing.
     */
    private var photo: Photo? = null

    private var mPresenter: IRecordInterface.IPresenter? = null

    /**
     * Lazy, so its findViewById calls run on first use (initialize calls init after
     * setContentView), not while the activity is being constructed.
     */
    private val mRecordController by lazy {
        RecordController(
                findViewById<RecordButton>(R.id.recorder_button),
                findViewById<RoundProgressBarWidthNumber>(R.id.record_progress), this)
    }

    /**
     * One listener for the five buttons, dispatched by view id.
     */
    private val mOnClickListener = object : BaseClickListener() {
        override fun onViewClick(view: View) {
            when (view.id) {
                R.id.btnClose -> {
                    onBtnCloseClick()
                }
                R.id.btnEdit -> {
                    // The edited photo comes back through onActivityResult under
                    // REQ_CODE_IMAGE_EDIT.
                    photo?.let {
                        Router.getInstance()
                                .build("/app/imageEdit")
                                .withParcelable("key_edit_media", it)
                                .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                                .navigation(this@RecordActivity, REQ_CODE_IMAGE_EDIT)
                    }
                }
                R.id.btnSwitch -> {
                    mPresenter?.switchCamera()
                }
                R.id.btnAlbum -> {
                    val intent = intent
                    // An empty bundle is used when the launching intent has no extras, so
                    // "show_origin" always reaches the album step.
                    val extras = intent?.extras ?: Bundle()
                    extras.putBoolean("show_origin", true)
                    // Opening the album step triggers onStepAttached, which pauses the camera.
                    navigateTo(PublishAlbumFragment::class.java, extras)
                }
                R.id.photoPreviewComplete -> {
                    setPreviewResult()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Full-screen flag is set before super.onCreate and setContentView.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record)
        initialize()
    }

    private fun onBtnCloseClick() {
        // In photo preview, close throws away the preview layout and goes back to the camera,
        // restarting it through the permission check; otherwise it leaves the screen.
        if (mIsPreview) {
            mIsPreview = false
            switchImagePreviewViews(false)
            checkPermissions()
        } else {
            finish()
        }
    }

    /**
     * Packs the photo as a one-item list of type IMAGE. When launched with publish_info, it opens
     * PublishActivity with that info instead of setting a result, then finishes either way.
     */
    private fun setPreviewResult() {
        val intent = Intent()
        intent.putParcelableArrayListExtra(
                "EXTRA_KEY_IMAGE_DATA",
                arrayListOf(photo)
        )
        intent.putExtra("EXTRA_KEY_MEDIA_TYPE", "IMAGE")
        intent.putExtra("key_result_is_publish", true)
        val publishInfo = getIntent()?.getParcelableExtra<PublishInfo>("publish_info")
        if (publishInfo == null) {
            setResult(Activity.RESULT_OK, intent)
        } else {
            intent.putExtra("publish_info", publishInfo)
            intent.component = ComponentName(this, PublishActivity::class.java)
            startActivity(intent)
        }
        finish()
    }

    override fun startRecording() {
        mPresenter?.startRecording()
    }

    override fun takePhoto() {
        mPresenter?.takePhoto()
    }

    override fun stopRecording(needGoto: Boolean) {
        // The presenter gets the opposite of needGoto; the video preview screen opens only when
        // needGoto is true.
        mPresenter?.stopRecording(!needGoto)
        if (needGoto) {
            mPresenter?.gotoVideoPreviewActivity()
        }
    }

    override fun onRecordStart() {
        // While recording, the album entry is hidden and disabled so the album step can't be
        // opened mid-recording.
        MainThreadExecutor.post(Runnable {
            findViewById<FrameLayout>(R.id.albumLayout).visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.albumLayout).isEnabled = false
            mRecordController.onStart()
        })
    }

    override fun onRecordStop() {
        MainThreadExecutor.post(Runnable {
            findViewById<FrameLayout>(R.id.albumLayout).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.albumLayout).isEnabled = true
            mRecordController.onStop()
        })
    }

    /**
     * Restores the album entry like onRecordStop, but resets the record controller instead of
     * stopping it.
     */
    override fun onRecordFailed(errMsg: String) {
        MainThreadExecutor.post(Runnable {
            findViewById<FrameLayout>(R.id.albumLayout).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.albumLayout).isEnabled = true
            mRecordController.onReset()
        })
    }

    /**
     * Only the first photo is shown. An empty list still switches to preview mode with the old
     * photo kept. The camera is then paused and mIsPreviewShowing cleared so it restarts later.
     */
    override fun takePhotoFinish(photos: ArrayList<Photo>) {
        switchImagePreviewViews(true)
        val photo = photos.firstOrNull()
        photo?.let {
            ImageLoader.display(WowoAppHelper.getContext(), findViewById<ImageView>(R.id.photoPreview), it.path)
            this.photo = it
        }
        mIsPreviewShowing = false
        mIsPreview = true
        mPresenter?.onPause()
    }

    private fun initialize() {
        // The presenter draws into the surface holder and must be attached to this view before the
        // other presenter calls.
        mPresenter = RecordPresenter(findViewById<SurfaceView>(R.id.surface).holder)
        mPresenter?.attachView(this)
        // The album button shows a thumbnail delivered through this callback.
        mPresenter?.getAlbumFirstPhoto {
            ImageLoader.display(thisActivity(), findViewById<ImageView>(R.id.btnAlbum), it)
        }
        mRecordController.init()
        findViewById<TextView>(R.id.btnEdit).setOnClickListener(mOnClickListener)
        findViewById<ImageView>(R.id.btnClose).setOnClickListener(mOnClickListener)
        findViewById<ImageView>(R.id.btnAlbum).setOnClickListener(mOnClickListener)
        findViewById<ImageView>(R.id.btnSwitch).setOnClickListener(mOnClickListener)
        findViewById<TextView>(R.id.photoPreviewComplete).setOnClickListener(mOnClickListener)
        // Starts in camera layout. Opening the empty step calls startPreview, but mHasResume is
        // still false in onCreate, so the camera actually starts from onResume.
        switchImagePreviewViews(false)
        navigateTo(PublishEmptyFragment::class.java)
    }

    /**
     * true hides the record bar, switch and album entry and shows the edit button and photo
     * layout; false does the reverse.
     */
    private fun switchImagePreviewViews(isPreview: Boolean) {
        if (isPreview) {
            findViewById<FrameLayout>(R.id.recordBar).visibility = View.GONE
            findViewById<ImageView>(R.id.btnSwitch).visibility = View.GONE
            findViewById<FrameLayout>(R.id.albumLayout).visibility = View.GONE
            findViewById<TextView>(R.id.btnEdit).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.photoPreviewLayout).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.recordBar).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btnSwitch).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.albumLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnEdit).visibility = View.GONE
            findViewById<FrameLayout>(R.id.photoPreviewLayout).visibility = View.GONE
        }
    }

    /**
     * If both camera and microphone are granted, the preview starts; otherwise only the denied
     * ones are requested.
     */
    private fun checkPermissions() {
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val list = PermissionManager.getInstance().getDeniedPermissions(WowoAppHelper.getContext(), *permissions)
        if (CollectionUtils.isEmpty(list)) {
            startPreview()
        } else {
            PermissionManager.getInstance().requestPermissions(this, list.toTypedArray(), LOCATION_CODE)
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        // Denied permissions come from the grant results. Those for which shouldShowRationale is
        // false go to the settings dialog. If every denied one returns true, the screen just
        // finishes.
        if (requestCode == LOCATION_CODE) {
            val list =
                    PermissionManager.getInstance().getDeniedPermissions(permissions, grantResults)
            if (CollectionUtils.isEmpty(list)) {
                startPreview()
            } else {
                val newList = ArrayList<String>()
                for (permission in list) {
                    if (!PermissionManager.getInstance().shouldShowRationale(this, permission)) {
                        newList.add(permission)
                    }
                }

                if (CollectionUtils.isEmpty(newList)) {
                    finish()
                } else {
                    onPermissionDenied(newList)
                }
            }
        }
    }

    /**
     * Only camera and microphone are requested, so a size of 2 means both were denied and they get
     * one combined message. A list holding only CAMERA gets the camera title. If neither branch
     * matches, title and message stay empty.
     */
    private fun onPermissionDenied(permissions: List<String>) {
        var message = ""
        var title = ""
        if (permissions.size == 2) {
            title = "权限申请"
            message = "使用拍摄之前，需要开启\"相机\"权限、\"麦克风\"权限。\n请在设置-应用-Cue-权限中开启相关权限。"
        } else if (permissions.contains(Manifest.permission.CAMERA)) {
            title = "无法获取\"相机\"权限"
            message = "在设置-应用-Cue-权限中开启相机权限，以正常使用Cue的拍摄功能。"
        } else if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
            title = "无法获取\"麦克风\"权限"
            message = "在设置-应用-Cue-权限中开启麦克风权限，以正常使用Cue的拍摄功能。"
        }
        showPermissionSettingGuideDialog(message, title)
    }

    /**
     * Cancel closes the dialog and finishes; confirm closes it and opens the app's system settings
     * page.
     */
    private fun showPermissionSettingGuideDialog(message: String, title: String) {
        val dialog = WCommonDialog(this, title, message)
        dialog.setListener(object : WCommonDialog.onClickListener {
            override fun cancle() {
                closeDialog()
                finish()
            }

            override fun sure() {
                closeDialog()
                gotoAppDetailSetting()
            }
        })
        showDialog(dialog)
    }

    /**
     * Opens the system details page for this package; any exception from building or launching the
     * intent is caught.
     */
    private fun gotoAppDetailSetting() {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", WowoAppHelper.getPackageName(), null)
            intent.data = uri
            startActivity(intent)
        } catch (e: Exception) {

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Edit results are used only when the result is OK and carries data.
        if (requestCode == REQ_CODE_IMAGE_EDIT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                onImageEditResult(data)
            }
        }
    }

    private fun onImageEditResult(data: Intent) {
        val photo = data.getParcelableExtra<Photo>("EXTRA_KEY_IMAGE_DATA")
        // The edited path is copied only if the returned photo has the same path as the current
        // one, for example both "/a.jpg". The finished result is then sent at once, which ends
        // this screen.
        if (TextUtils.equals(this.photo?.path, photo?.path)) {
            this.photo?.let {
                it.editedPath = photo.editedPath
            }
            setPreviewResult()
        }
    }

    override fun onResume() {
        super.onResume()
        mHasResume = true
        // Outside photo preview, the camera restarts on every resume, for example after coming
        // back from settings. It is skipped while the album step is current or a dialog is
        // showing.
        if (!mIsPreview) {
            if (getCurrentStep().javaClass == PublishAlbumFragment::class.java) {
                return
            }
            if (isDialogShowing()) {
                return
            }
            checkPermissions()
        }
    }

    override fun onPause() {
        // Clearing both flags before pausing lets the next startPreview restart the camera.
        mHasResume = false
        mIsPreviewShowing = false
        mPresenter?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter before detaching the view.
        mPresenter?.release()
        mPresenter?.detachView()
    }

    override fun onStepAttached(fragment: BaseStepFragment?) {
        // The empty step fades out the background and starts the camera. The album step fades it
        // in and pauses the camera.
        if (fragment is PublishEmptyFragment) {
            animFragmentBg(false)
            startPreview()
        } else if (fragment is PublishAlbumFragment) {
            animFragmentBg(true)
            mIsPreviewShowing = false
            mPresenter?.onPause()
        }
    }

    private fun animFragmentBg(show: Boolean) {
        if (show) {
            // Clearing first stops a fade still running before the new one starts; visibility
            // changes right away, not at the animation's end.
            findViewById<View>(R.id.fragmentBg).clearAnimation()
            findViewById<View>(R.id.fragmentBg).startAnimation(
                    AnimationUtils.loadAnimation(
                            this, R.anim.layout_alpha_in
                    )
            )
            findViewById<View>(R.id.fragmentBg).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.fragmentBg).clearAnimation()
            findViewById<View>(R.id.fragmentBg).startAnimation(
                    AnimationUtils.loadAnimation(
                            this, R.anim.layout_alpha_out
                    )
            )
            findViewById<View>(R.id.fragmentBg).visibility = View.GONE
        }
    }

    private fun startPreview() {
        // Requires resumed and not already showing. The preview starts only if prepare returns
        // true; otherwise mIsPreviewShowing stays false, so a later call retries.
        if (mHasResume && !mIsPreviewShowing) {
            mPresenter?.onResume()
            if (mPresenter?.prepare() == true) {
                mIsPreviewShowing = true
                mPresenter?.startPreview()
            }
        }
    }

    /**
     * Step transitions use the publish in/out animations, and pops reuse the same pair.
     */
    override fun getExitAnimation(): Int {
        return R.anim.anim_publish_fragment_out
    }

    override fun getEnterAnimation(): Int {
        return R.anim.anim_publish_fragment_in
    }

    override fun getPopEnterAnimation(): Int {
        return R.anim.anim_publish_fragment_in
    }

    override fun getPopExitAnimation(): Int {
        return R.anim.anim_publish_fragment_out
    }
}
