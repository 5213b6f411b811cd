/*
 * Drives a camera capture page inside an album pager. It builds a RecordPresenter on the surface
 * view and starts preview only when camera and microphone permission, visibility and resume state
 * all allow it. Button events go to RecordController. Pager visibility changes call onResume and
 * onPause directly, and tryStartPreview starts the preview once until onPause clears its flag.
 * Recording callbacks post UI work through MainThreadExecutor to hide or restore the host
 * activity's line, navigation and pager paging, while photo results open the image preview route
 * and permanently denied permissions open a settings guide dialog.
 */
package com.talvetra.wowox.publish.view

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.bean.PublishInfo
import com.talvetra.framework.utils.CameraFocusCalculator
import com.talvetra.framework.utils.permission.PermissionManager
import com.talvetra.framework.view.progress.RoundProgressBarWidthNumber
import com.talvetra.framework.view.viewpager.NoScrollViewPager
import com.talvetra.wowox.R
import com.talvetra.wowox.publish.view.widget.RecordButton
import com.talvetra.wwutil.CollectionUtils
import java.util.concurrent.atomic.AtomicBoolean
import unnamed.BaseAlbumPagerFragment
import unnamed.FaceStateManager
import unnamed.IRecordInterface
import unnamed.IRecorderHandleListener
import unnamed.ListUtils
import unnamed.MainThreadExecutor
import unnamed.RecordController
import unnamed.RecordPresenter
import unnamed.Router
import unnamed.SelectedPhotos
import unnamed.WCommonDialog

/**
 * 拍摄界面
 */
class RecordFragment : BaseAlbumPagerFragment(), IRecordInterface.IView, IRecorderHandleListener {

    override fun getLayout() = R.layout.fragment_record_layout

    /**
     * Set in onResume unless FaceStateManager is active, and cleared in onPause; tryStartPreview
     * requires it.
     */
    private var isResumed = false
    /**
     * Stops preview from starting twice. It is set only after prepare succeeds, so a failed
     * prepare is tried again on the next resume or permission grant.
     */
    private var isPreviewStarted = false
    private var isRecordBlocked = false
    private val PERMISSION_CODE = 10001
    /**
     * Lets the first visibility callback pass without resuming or pausing, leaving startup to
     * onViewCreated and onResume.
     */
    private val isFirst = AtomicBoolean(true)
    private var isVisibleToUser = false
    /**
     * Host activity views, looked up in onViewCreated. They stay null if the activity lacks them,
     * and each use is null-safe.
     */
    private var line: View? = null
    private var navigation: View? = null
    private var viewPager: NoScrollViewPager? = null
    private var photo: Photo? = null
    private var presenter: IRecordInterface.IPresenter? = null

    //录制控制对象
    private val recordController by lazy {
        // Lazy because it needs requireView(). The first access, in initViews, creates it, so
        // reaching it before the view exists would throw.
        RecordController(
            requireView().findViewById<RecordButton>(R.id.recorder_button),
            requireView().findViewById<RoundProgressBarWidthNumber>(R.id.record_progress),
            this
        )
    }

    override fun setVisiableToUser(isVisibility: Boolean) {
        super.setVisiableToUser(isVisibility)
        this.isVisibleToUser = isVisibility
        // getAndSet swaps in false atomically, so only the first call returns here.
        if (isFirst.getAndSet(false)) {
            return
        }
        if (isVisibleToUser) {
            // Calls the lifecycle method by hand. If permission is missing, the request goes out
            // instead, and onRequestPermissionsResult starts the preview.
            if (checkPermissions(true)) {
                onResume()
            }
        } else {
            onPause()
        }
    }

    override fun onRestart() {
        super.onRestart()
        checkPermissions(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        line = activity?.findViewById(R.id.line)
        viewPager = activity?.findViewById(R.id.viewPager)
        navigation = activity?.findViewById(R.id.navigation)

        // Covers a page that is already visible when its view is built, since the first
        // setVisiableToUser call is skipped.
        if (isVisibleToUser) {
            checkPermissions(true)
        }
    }

    override fun initViews(contentView: View) {
        super.initViews(contentView)

        (requireView().findViewById(R.id.surface) as SurfaceView).holder.let {
            // The presenter is built around the surface's holder, so it must exist before
            // attachView and before any preview call.
            presenter = RecordPresenter(it)
        }

        presenter?.attachView(this)

        recordController.init()
        val rightText = requireView().findViewById<TextView>(R.id.rightText);
        // The extra defaults to true, so the skip text shows unless the caller passes false;
        // stopRecording and onRecordFailed apply the same rule again.
        rightText.visibility =
            if (activity?.intent?.getBooleanExtra("show_jump", true) == true) View.VISIBLE else View.GONE

        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(R.id.btnSwitch).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.rightText).setOnClickListener(clickListener)
    }

    private val clickListener = object : BaseClickListener() {
        override fun onViewClick(view: View) {
            when (view.id) {
                R.id.btnClose -> activity?.let {
                    it.onBackPressed()
                }
                R.id.btnSwitch -> presenter?.switchCamera()
                R.id.rightText -> {
                    val intent = Intent()
                    // Forwards the caller's publish_info, if present, to PublishActivity, then
                    // finishes this screen so back does not return to it.
                    activity?.intent?.getParcelableExtra<PublishInfo>("publish_info")?.let {
                        intent.putExtra("publish_info", it)
                    }
                    intent.component = ComponentName(
                        activity!!,
                        PublishActivity::class.java
                    )
                    startActivity(intent)
                    activity?.finish()
                }
            }
        }
    }

    private val hitRect = Rect()
    fun onTouchEvent(event: MotionEvent?) {
        event?.let {
            // Only non-down events, such as move or up, lead to a focus change.
            if (event.action == MotionEvent.ACTION_DOWN) {
                return
            }

            // 无Presenter或前置摄像头时不对焦
            if (presenter?.isFrontCamera() != false) {
                return
            }

            val focusAreaX = event.x
            val focusAreaY = event.y

            val view = requireView().findViewById<RecordButton>(R.id.recorder_button)
            // Touches inside the record button's hit rect are left to the button and do not
            // refocus.
            view.getHitRect(hitRect)
            if (hitRect.contains(focusAreaX.toInt(), focusAreaY.toInt())) {
                return
            }

            // The touch point is mapped against the surface's current width and height, and the
            // resulting rect goes to the presenter as the new focus area.
            val focusRect = CameraFocusCalculator.calculateFocusRect(
                requireView().findViewById<SurfaceView>(R.id.surface).width.toFloat(),
                requireView().findViewById<SurfaceView>(R.id.surface).height.toFloat(),
                focusAreaX,
                focusAreaY,
                1.0f,
                false
            )
            presenter?.onFocusChange(focusRect)
        }
    }

    override fun onResume() {
        super.onResume()

        // Returns before isResumed is set, so while FaceStateManager is active a later
        // tryStartPreview also does nothing.
        if (FaceStateManager.isActive()) {
            return
        }

        isResumed = true
        if (isRecordBlocked) return

        // Passes false so a resume never opens a permission prompt itself; prompts come from
        // visibility changes, onRestart and onViewCreated.
        if (checkPermissions(false)) {
            tryStartPreview()
        }
    }

    override fun onPause() {
        isResumed = false
        // Clearing both flags lets the next resume start the preview again.
        isPreviewStarted = false
        presenter?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
        presenter?.release()
    }

    /**
     * check 相机和录音权限, 不可见或无权限时返回 false，否则 true
     */

    private fun checkPermissions(needReq: Boolean): Boolean {
        // A hidden page returns false without asking, so no prompt appears for a page the user
        // cannot see.
        if (!isVisibleToUser) return false
        val deniedPermissions = PermissionManager.getInstance().getDeniedPermissions(
            WowoAppHelper.getContext(), Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
        if (CollectionUtils.isEmpty(deniedPermissions)) {
            return true
        }

        if (needReq) {
            PermissionManager.getInstance().requestPermissions(this@RecordFragment, deniedPermissions.toTypedArray(), PERMISSION_CODE)
        }

        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The denied list comes from this callback's grant results, not from a fresh check of the
        // system state.
        val deniedPermissions = PermissionManager.getInstance()
            .getDeniedPermissions(permissions, grantResults)
        if (CollectionUtils.isEmpty(deniedPermissions)) {
            tryStartPreview()
        } else {
            val permissionSet: MutableList<String> = ArrayList()
            for (permission in deniedPermissions) {
                // A denied permission that no longer warrants a rationale cannot be prompted
                // again, so it is collected for the settings dialog. If every denied permission
                // can still be asked, the screen just backs out.
                if (!PermissionManager.getInstance().shouldShowRationale(this, permission)) {
                    permissionSet.add(permission)
                }
            }
            if (!CollectionUtils.isEmpty(permissionSet)) {
                showPermissionDeniedMessage(permissionSet)
            } else {
                activity?.onBackPressed()
            }
        }
    }

    private fun tryStartPreview() {
        // Preview starts only when the page is resumed, visible and not already previewing.
        // presenter.onResume runs before prepare, and startPreview runs only after prepare returns
        // true.
        if (!isResumed) return
        if (isPreviewStarted) return
        if (!isVisibleToUser) return
        presenter?.onResume()

        var result: Boolean = presenter?.prepare() == true

        if (result) {
            isPreviewStarted = true

            presenter?.startPreview()
        }
    }

    override fun takePhoto() {
        presenter?.takePhoto()
    }

    override fun takePhotoFinish(photos: ArrayList<Photo>) {
        // Only the first captured photo goes to the photo preview. An empty list opens nothing.
        photo = ListUtils.first(photos)
        photo?.let {
            // The preview shows the shared selection, as the publish screen hands its photos over; its
            // confirm returns them to the media screen as this request's images.
            SelectedPhotos.selectedPhotos = arrayListOf(it)
            // Opened for a result with request code 20001, using the same animation for enter and
            // exit.
            Router.getInstance().build("/image/preview")
                .withTransition(R.anim.activity_arote, R.anim.activity_arote).navigation(activity, 20001)
        }
    }


    override fun startRecording() {
        presenter?.startRecording()
        // Locks the pager and hides the close, skip, line and navigation views while recording;
        // stopRecording and onRecordFailed undo each of these.
        viewPager?.setNoScroll(true)
        line?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.btnClose).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.rightText).visibility = View.GONE
        navigation?.visibility = View.GONE
    }

    override fun stopRecording(needGoto: Boolean) {
        viewPager?.setNoScroll(false)
        // The presenter gets the inverse flag: stopping with a move to preview passes false, and
        // stopping without it passes true.
        presenter?.stopRecording(!needGoto)
        line?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.btnClose).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.rightText).visibility =
            if (activity?.intent?.getBooleanExtra("show_jump", true) == true) View.VISIBLE else View.GONE
        navigation?.visibility = View.VISIBLE
        if (needGoto) {
            presenter?.gotoVideoPreviewActivity()
        }
    }

    override fun onRecordStart() {
        // Posted rather than run inline, so the controller update runs through MainThreadExecutor
        // whichever thread reports the event.
        MainThreadExecutor.post(Runnable {
            recordController.onStart()
        })
    }

    override fun onRecordStop() {
        MainThreadExecutor.post(Runnable {
            recordController.onStop()
        })
    }

    override fun onRecordFailed(errMsg: String) {
        MainThreadExecutor.post(Runnable {
            // Restores the same UI as stopRecording but makes no presenter call, then resets the
            // controller.
            line?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnClose).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.rightText).visibility =
                if (activity?.intent?.getBooleanExtra("show_jump", true) == true) View.VISIBLE else View.GONE
            navigation?.visibility = View.VISIBLE
            viewPager?.setNoScroll(false)
            recordController.onReset()
        })
    }


    private fun showPermissionDeniedMessage(cancelPermissions: List<String>) {
        var message = ""
        var title = ""
        // Size 2 means both camera and microphone were permanently denied. With one entry, camera
        // is checked first; for example, [RECORD_AUDIO] gives the microphone title and text. Any
        // other single permission leaves both strings empty.
        if (cancelPermissions.size == 2) {
            title = "权限申请"
            message =
                "使用拍摄之前，需要开启\"相机\"权限、\"麦克风\"权限。\n请在设置-应用-Cue-权限中开启相关权限。"
        } else {
            if (cancelPermissions.contains(Manifest.permission.CAMERA)) {
                title = "无法获取\"相机\"权限"
                message = "在设置-应用-Cue-权限中开启相机权限，以正常使用Cue的拍摄功能。"
            } else if (cancelPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
                title = "无法获取\"麦克风\"权限"
                message = "在设置-应用-Cue-权限中开启麦克风权限，以正常使用Cue的拍摄功能。"
            }
        }
        showPermissionSettingGuideDialog(message, title)
    }

    private fun showPermissionSettingGuideDialog(message: String, title: String) {
        var dialog = WCommonDialog(context!!, title, message)

        dialog.setListener(object : WCommonDialog.onClickListener {
            // Confirm opens the system settings and cancel finishes the activity; both dismiss the
            // dialog first.
            override fun sure() {
                dismissDialog()
                gotoAppDetailSetting()
            }

            override fun cancle() {
                dismissDialog()
                activity?.finish()
            }
        })
        showDialog(dialog)
    }

    /**
     * 跳到系统设置
     */
    private fun gotoAppDetailSetting() {
        // Opens the app details settings page for this package. Any failure to launch it is
        // swallowed, and the screen stays as it is.
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", WowoAppHelper.getPackageName(), null)
            startActivity(intent)
        } catch (ignored: Exception) {
        }
    }

    fun setRecordButtonGone() {
        // INVISIBLE keeps the button's layout space, so its hit rect still blocks focus touches in
        // onTouchEvent.
        requireView().findViewById<RecordButton>(R.id.recorder_button).visibility = View.INVISIBLE
    }
}
