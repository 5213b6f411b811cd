/*
 * Drives a camera Recorder for a capture screen: it takes photos, records video, applies face and
 * sticker filters and feeds preview frames to a face scanner. prepare() creates the Recorder,
 * wires its callbacks and builds CameraParams. surfaceChanged() or an explicit startPreview() then
 * opens and prepares the camera on a TaskExecutor worker, and onPause() releases it on that
 * worker. State is shared across the main thread, the worker and Rx background jobs: recorder, the
 * resume, surface and preview flags, photoPath, flashMode and one mScanConfig. The frame decoder
 * reads and rewrites mScanConfig on every frame.
 */
package unnamed

import android.app.Activity
import android.content.ContentResolver
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.SystemClock
import android.provider.MediaStore
import android.text.TextUtils
import android.view.SurfaceHolder
import com.core.glcore.util.BitmapSaver
import com.core.glcore.util.CameraSizeUtil
import com.talvetra.baseutil.TextureRotationUtil
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.bean.PublishInfo
import com.talvetra.framework.image.bean.Video
import com.talvetra.framework.utils.BitmapUtils
import com.talvetra.framework.utils.AppDirs
import com.talvetra.framework.utils.Rx
import com.talvetra.framework.utils.ScreenUtils
import com.talvetra.moment.Recorder
import com.talvetra.wowox.R
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil
import com.talvetra.wwutil.FileUtil
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.dorviria.mcamera.mask.FaceDetectSingleLineGroup
import com.dorviria.mcamera.mask.StickerAdjustFilter
import com.dorviria.scan.config.MRegisterScanConfig
import com.dorviria.scan.`fun`.MScanManager
import com.welnotec.videoprocessor.VideoInfo
import java.io.File
import java.io.FileNotFoundException

/**
 * IRecordInterface.IPresenter 实现类。
 */
class RecordPresenter(holder: SurfaceHolder?) : SurfaceHolder.Callback, IRecordInterface.IPresenter {
    // fields -------------------------------------------------------------------------------------
    // region Fields
    private val mrConfig: CameraParams by lazy { CameraParams.create() }

    /**
     * Uptime in milliseconds of the last accepted switch; switchCamera ignores calls less than
     * 1000 ms after it.
     */
    private var lastSwitchCameraTime: Long = 0
    private var isResumed: Boolean = false
    /**
     * Set on every surfaceCreated and cleared by the first surfaceChanged that starts preview, so
     * only one change per surface creation starts preview.
     */
    private var isFirstSurfaceCreate: Boolean = false
    private var isSurfaceCreated: Boolean = false
    /**
     * Keeps startPreview from queuing a second camera open; onPause and onResume clear it.
     */
    private var isPreviewStarting: Boolean = false
    /**
     * Read by configureMrConfig to pick the camera id and by the frame decoder to label frames.
     */
    private var frontCameraActive: Boolean = false
    private var isTakingPhoto: Boolean = false
    private var isRecording: Boolean = false
    /**
     * Volatile because transImage writes it on a background thread while the caller thread reads
     * it.
     */
    @Volatile private var isTranslating: Boolean = false
    private var photoPath: String? = null
    private var videoPath: String? = null
    /**
     * Kept even when the recorder can't take it, so takePhoto and stopRecording can reapply it
     * later through setFlashMode(flashMode).
     */
    private var flashMode: Int = 0
    private var recorder: Recorder? = null
    private var surfaceHolder: SurfaceHolder? = null
    private var view: IRecordInterface.IView? = null
    private var scanManager: MScanManager? = null
    private var stickerController: FilterPipeline? = null
    private var stickerAdjustFilter: StickerAdjustFilter? = null
    private var orientationManager: ScreenOrientationManager? = null
    /**
     * -1 means not yet configured; configureMrConfig always replaces it with 0 or 1.
     */
    private var cameraId: Int = -1
    /**
     * One instance, changed by setMRegisterConfig, setupScanManager, switchCamera and the decoder
     * on every frame.
     */
    private val mScanConfig: MRegisterScanConfig by lazy { MRegisterScanConfig.obtain() }
    // endregion

    // init ---------------------------------------------------------------------------------------
    // region init
    init {
        // With a null holder no surface callbacks arrive, isSurfaceCreated stays false and
        // startPreview always returns early.
        holder?.addCallback(this)
    }
    // endregion

    // methods ------------------------------------------------------------------------------------
    override fun attachView(mvpView: IRecordInterface.IView?) {
        this.view = mvpView
        // The listener gets the same mrConfig instance that configureMrConfig later fills in.
        val listener = OrientationListener()
        listener.setCameraParams(mrConfig)
        orientationManager = ScreenOrientationManager.getInstance(WowoAppHelper.getContext())
        orientationManager?.setListener(listener)
        orientationManager?.start()
    }

    override fun detachView() {
        // Callbacks reach the view through view?., so after detach they do nothing.
        view = null
        orientationManager?.stop()
        orientationManager = null
    }

    /**
     * Callback method which is called when this surface is first created.
     *
     * @param surfaceHolder proxy to surface
     */
    override fun surfaceCreated(surfaceHolder: SurfaceHolder?) {
        isSurfaceCreated = true
        isFirstSurfaceCreate = true
        this@RecordPresenter.surfaceHolder = surfaceHolder
    }

    /**
     * Callback method which is called before this surface is destroyed.
     *
     * @param surfaceHolder proxy to surface
     */
    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder?) {
        isSurfaceCreated = false
        this@RecordPresenter.surfaceHolder = null
    }

    /**
     * Callback method which is called when this surface is changed.
     *
     * @param surfaceHolder proxy to surface
     * @param format format of the surface
     * @param width width of the surface
     * @param height height of the surface
     */
    override fun surfaceChanged(surfaceHolder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        // The holder is stored even without a recorder, so a later prepare() or startPreview() can
        // use it.
        this@RecordPresenter.surfaceHolder = surfaceHolder

        // Before prepare() or after onPause released the recorder there is nothing to size, and
        // preview is not started here.
        val recorder = this.recorder ?: return


        recorder.setSize(width, height)

        // If the surface changes while paused, the flag stays set and the first change after
        // resume starts preview.
        if (isFirstSurfaceCreate && isResumed) {
            isFirstSurfaceCreate = false
            startPreview()
        }
    }

    /**
     * 拍照。
     */
    override fun takePhoto() {
        // isTakingPhoto stays true until the failure callback or the catch below clears it, so
        // repeated taps are ignored.
        if (isTakingPhoto || recorder == null) {
            return
        }
        photoPath = AppDirs.newPhotoPath()
        if (TextUtils.isEmpty(photoPath)) {
            ToastManager.show("没有找到SD卡，无法拍照")
            return
        }
        // Reapplies the chosen flash mode, since startPreview resets it to off.
        setFlashMode(flashMode)
        isTakingPhoto = true
        try {
            recorder?.takePhoto(photoPath)
        } catch (e: Exception) {
            // Cleared here so the next tap can try again; on a normal capture, onFailure clears
            // it.
            isTakingPhoto = false
            ToastManager.show("拍照失败")
            try {
                recorder?.setRotation(TextureRotationUtil.getRotationAngle(view?.getActivity()))
            } catch (error: Exception) {
                Logger.error("TakePhoto", "Reset camera error !!", error)
            }

        }

    }

    /**
     * 开始录制视频。
     */
    override fun startRecording() {
        // Stops preview, clears the video directory and picks a new path before the guards;
        // refreshVideoPath keeps the old path when recorder is null.
        removeSavedVideo()
        refreshVideoPath()
        if (isRecording || recorder == null) {
            return
        }
        if (TextUtils.isEmpty(videoPath)) {
            ToastManager.showDebug("没有找到SD卡，无法录制视频")
            return
        }
        recorder?.setOutputPath(videoPath)
        // Only the "on" mode lights the torch during recording; auto and off leave it alone.
        if (flashMode == IRecordInterface.FlashModes.on()) {
            try {
                recorder?.setFlashMode("torch")
            } catch (e1: Exception) {
                Logger.error("zhaoxiang", e1)
            }

        }

        recorder?.start()
        isRecording = true
    }

    override fun stopRecording(reset: Boolean): Boolean {
        // Reapplies the photo flash mode, replacing the torch set in startRecording.
        setFlashMode(flashMode)
        if (recorder == null) {
            return false
        }
        recorder?.stop()
        isRecording = false
        return true
    }

    override fun gotoVideoPreviewActivity() {
        // The most recent clip is the last entry of the recorder's pathList.
        val videoPath = lastRecordedPath
        if (TextUtils.isEmpty(videoPath)) {
            ToastManager.showDebug("视频录制失败")
            return
        }
        // Passes along the publish_info that launched this screen; the result comes back with
        // request code 20002.
        val publishInfo = view?.getActivity()?.getIntent()?.getParcelableExtra<PublishInfo>("publish_info")
        Router.getInstance().build("/app/preview")
                .withParcelable("EXTRA_KEY_VIDEO_DATA", Video(-1, videoPath))
                .withParcelable("publish_info", publishInfo)
                .withInt("preview_type", 0)
                .withInt("result_mode", 20)
                .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                .navigation(view?.getActivity(), 20002)
    }

    override fun gotoImagePreviewActivity() {
        if (isTranslating) {
            return
        }
        // The photo is re-saved first; the callback gets an empty path if that fails.
        transImage { lastPhotoPath ->
            if (!isTranslating && !TextUtils.isEmpty(lastPhotoPath)) {
                val photos = ArrayList<Photo>()
                // inJustDecodeBounds reads only the dimensions, without decoding pixels.
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(lastPhotoPath, options)
                val photo = Photo(-1, lastPhotoPath)
                photo.width = options.outWidth
                photo.height = options.outHeight
                photo.size = File(lastPhotoPath).length()
                photo.type = 1
                photo.isFromCamera = true
                photo.isSelected = true
                photos.add(photo)
                view?.takePhotoFinish(photos)
            } else {
                ToastManager.show("拍照失败")
            }
        }
    }

    override fun switchCamera() {
        // Example: a switch accepted at 5000 ms blocks a call at 5800 ms, but one at 6000 ms
        // passes, since 6000 − 5000 is not below 1000.
        if (SystemClock.uptimeMillis() - lastSwitchCameraTime < 1000) {
            return
        }

        if (recorder == null) {
            return
        }
        // Only blocks going from the back camera to a front one the device lacks; switching back
        // from front is always allowed.
        if (!isFrontCamera() && !FrontCameraSupport.hasFrontCamera()) {
            ToastManager.show("此手机不支持前置摄像头")
            return
        }
        val activity: Activity? = view?.getActivity()
        if (activity != null) {
            recorder?.switchCamera(activity)
        }
        // Read back from the recorder after switching, so the scanner gets the camera actually in
        // use.
        frontCameraActive = isFrontCamera()
        mScanConfig.isFrontCamera = frontCameraActive
        scanManager?.switchCamera()
        lastSwitchCameraTime = SystemClock.uptimeMillis()
    }

    override fun isFrontCamera(): Boolean {
        // Stays false with no recorder, with no front camera on the device, or if reading the
        // recorder throws.
        var isFrontCamera = false
        try {
            if (recorder != null && FrontCameraSupport.hasFrontCamera()) {
                isFrontCamera = recorder?.isFrontCamera == true
            }
        } catch (e: Exception) {

        }
        return isFrontCamera
    }

    override fun onPause() {
        isResumed = false
        isPreviewStarting = false
        if (recorder == null) {
            return
        }

        // Captured so the worker releases only the recorder that was current at pause time.
        val pausedRecorder = recorder
        TaskExecutor.execute(2, Runnable {
            // onResume or prepare may have replaced or cleared recorder in the meantime; skipping
            // then keeps a newer recorder alive.
            if (recorder !== pausedRecorder) {
                return@Runnable
            }
            clearRecorderCallbacks(pausedRecorder)
            pausedRecorder?.release()
            recorder = null
        })
    }

    override fun release() {
        stickerController?.release()
        stickerController = null
        // The scan listener is unbound before release so no callback reaches this presenter
        // afterwards.
        if (scanManager != null) {
            scanManager?.bindScanListener(null)
            scanManager?.release()
            scanManager = null
        }
    }

    override fun getAlbumFirstPhoto(callback: (String) -> Unit) {
        // Queries images newest first by DATE_ADDED and returns the first DATA path; the result is
        // an empty string if there is no activity, no row or a null value.
        Rx.background({
            var result = ""
            var cursor: Cursor? = null
            val cr: ContentResolver? = view?.getActivity()?.getContentResolver()
            if (cr != null) {
                val items = arrayOf(MediaStore.Images.Media.DATA)
                cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, items,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        val firstPhotoPath = cursor.getString(cursor.getColumnIndex(items[0]))
                        if (firstPhotoPath != null) {
                            result = firstPhotoPath
                        }
                    }
                    cursor.close()
                }
            }
            result
        }, { callback.invoke(it) })
    }

    override fun startPreview() {
        // Needs both a resumed screen and a live surface; each path that makes one of them true
        // calls this again.
        if (!isResumed || !isSurfaceCreated) {
            return
        }

        if (isPreviewStarting) {
            return
        }

        // Runs on the worker, so the checks are repeated in case pause or surface loss happened
        // after queuing.
        TaskExecutor.execute(2, Runnable {
            if (!isResumed || !isSurfaceCreated) {
                return@Runnable
            }
            try {
                // Sets flashMode to off as well, so a chosen mode must be reapplied before a
                // photo.
                setFlashMode(IRecordInterface.FlashModes.off())
                recorder?.open()
                recorder?.setHolder(surfaceHolder)
                recorder?.prepare()
                setupStickerFilter()
                recorder?.setFaceDetectEnabled(true)
                setupScanManager()
            } catch (e: Throwable) {
                Logger.error("Moment", e)
            }
        })
        // Set on the caller thread right after queuing, before the worker has opened anything.
        isPreviewStarting = true
    }

    private fun setupScanManager() {
        if (scanManager == null) scanManager = MScanManager()

        mScanConfig.maxFace = 1
        mScanConfig.saveFeatures = true
        // scan area: the screen inset by a sixth on each side
        mScanConfig.rightRect = floatArrayOf((DisplayUtil.getScreenWidth() / 6).toFloat(), (DisplayUtil.getScreenHeight() / 6).toFloat(),
            (DisplayUtil.getScreenWidth() - DisplayUtil.getScreenWidth() / 6).toFloat(), (DisplayUtil.getScreenHeight() / 6 * 5).toFloat())

        recorder?.setFrameDecoder(object : CameraCallbacks.FrameDecoder {
            // Returns an empty FrameInfo while paused, null when the scanner gives no VideoInfo,
            // and otherwise a FrameInfo that carries it.
            override fun decode(bs: ByteArray?): FrameInfo? {
                val result = FrameInfo()
                if (!isResumed) {
                    return result
                }
                recorder?.let {
                    // Rotation and camera facing are copied on every frame, so changes after a
                    // switch apply at once.
                    mScanConfig.restoreDegree = it.restoreDegree
                    mScanConfig.rotateDegree = it.rotateDegree
                    mScanConfig.isFrontCamera = frontCameraActive
                    mScanConfig.resetFeatureId = -1
                }

                val videoInfo: VideoInfo? = scanManager?.processVideoFrameBuffer(mScanConfig, bs)

                videoInfo?.let {
                    result.setVideoInfo(videoInfo)
                }

                return if (videoInfo == null) {
                    return null
                }else {
                    result
                }
            }
        })
    }

    private fun setupStickerFilter() {
        // Builds a new StickerAdjustFilter and FilterPipeline each time preview starts; the old
        // pipeline is not released here.
        val recorder: Recorder = recorder ?: return
        if (!isResumed) {
            return
        }
        stickerAdjustFilter = StickerAdjustFilter(WowoAppHelper.getContext())
        stickerAdjustFilter?.setIsUseStickerOptimization(true)
        // Scales to encodeSize, 720×1280 once configureMrConfig has run.
        stickerAdjustFilter?.setScaleWidth(mrConfig.encodeSize.width)
        stickerAdjustFilter?.setScaleHeight(mrConfig.encodeSize.height)
        stickerAdjustFilter?.setDefaultCameraDirection(recorder.isFrontCamera)

        var faceGroup: FaceDetectSingleLineGroup? = null
        stickerController = FilterPipeline(view?.getActivity(), stickerAdjustFilter)
        faceGroup = stickerController?.getFaceDetectGroup()

        if (faceGroup != null) {
            recorder.setFilter(faceGroup)
        }
        if (stickerController != null) {
            // Applies skin level 0.6 and skin light level 0.15 through the pipeline, which also
            // turns on face detection.
            setSkinLevel(floatArrayOf(0.6f, 0.15f))
        }
        recorder.setFilterType(9)
        // The recorder's own skin and eye values are zeroed, leaving beauty to the pipeline.
        recorder.setSkinLevel(0.0f)
        recorder.setEyeScale(0.0f)
    }

    private fun setSkinLevel(faceBeauArgs: FloatArray) {
        if (stickerController != null) {
            setAngleEnabled(true)
            stickerController?.setSkinLevel(faceBeauArgs[0])
            stickerController?.setSkinLightLevel(faceBeauArgs[1])
        }
    }

    private fun setAngleEnabled(angleEnabled: Boolean) {
        if (recorder == null) {
            return
        }
        recorder?.setFaceDetectEnabled(angleEnabled)
        // Split mode is 150 (30 × 5) when enabled and 0 when disabled.
        recorder?.setSplitMode(if (angleEnabled) 30 * 5 else 0)
    }

    private fun configureMrConfig(): CameraParams {
        // The first call (-1) gives 0; after that, 1 only when frontCameraActive. For example,
        // after switching to front and preparing again, cameraId becomes 1.
        cameraId = if (cameraId == -1 || !frontCameraActive) 0 else 1
        frontCameraActive = cameraId == 1
        mrConfig.setCameraId(cameraId)
        mrConfig.setFrameRate(30)
        mrConfig.setEncodeSize(PixelSize(720, 1280))
        mrConfig.setTargetSize(PixelSize(720, 1280))
        mrConfig.setSoftEncode(false)
        mrConfig.setRecordMode(1)
        // Preview is requested as 1280×720 landscape, while encode and target sizes are 720×1280
        // portrait.
        setPreviewSize(PixelSize(1280, 720))
        // The scanner is always set up as front-facing here; the frame decoder overwrites this
        // with the real facing on each frame.
        setMRegisterConfig(true, 1280, 720)
        return mrConfig
    }

    /**
     * 点击手动对焦
     */
    override fun onFocusChange(rect: Rect) {
        recorder?.focus(rect, null)
    }

    private fun setPreviewSize(requestedSize: PixelSize) {
        // Chooses a preview size for the screen with a 16:9 ratio (1.7777778) and falls back to
        // the requested size when none is found.
        var previewSurface: PixelSize? = CameraSizeUtil.selectPreviewSize(ScreenUtils.getScreenSize(), requestedSize, 0, 1.7777778f)
        if (previewSurface == null) {
            previewSurface = requestedSize
        }
        // The bit rate is 5 × 1024 × 1024.
        mrConfig.setBitRate(5242880)
        mrConfig.setPreviewSize(previewSurface)
    }

    private fun setMRegisterConfig(isFront: Boolean, w: Int, h: Int) {
        mScanConfig.width = w
        mScanConfig.height = h
        mScanConfig.isFrontCamera = isFront
        mScanConfig.mobileLevel = 2
        mScanConfig.isNeedDecodeBitamp = false
        // Scanner debug output is on only when the stored setting equals 2.
        mScanConfig.debug = ObjectBoxUtils.getScanDebugSetting() == 2
    }

    /**
     * Synchronized because onPause calls it on the worker while prepare and onResume call it on
     * the caller thread.
     */
    @Synchronized
    private fun clearRecorderCallbacks(recorder: Recorder?) {
        if (recorder == null) {
            return
        }
        recorder.setPreviewStartListener(null)
        recorder.setFrameReadyCallback(null)
        recorder.setFrameAvailableCallback(null)
        recorder.setFileCallback(null)
        recorder.setStatusCallback(null)
        recorder.setLifecycleCallback(null)
        // The holder and frame decoder are detached as well, so a released recorder keeps no link
        // to the surface or the scanner.
        recorder.setHolder(null)
        recorder.setFrameDecoder(null)
    }

    private fun addRecordCallBack() {
        // Reuses an existing recorder after clearing its callbacks; a new Recorder is made only
        // when none exists.
        clearRecorderCallbacks(recorder)
        if (recorder == null) {
            recorder = Recorder()
        }
        recorder?.setFlagCallback(object : CameraCallbacks.FlagCallback {
            override fun onFlag(result: Boolean) {
                // A true flag means recording started; false is reported to the view as a failure.
                if (result) {
                    view?.onRecordStart()
                } else {
                    view?.onRecordFailed("录制失败")
                }
            }
        })

        recorder?.setLifecycleCallback(object : CameraCallbacks.LifecycleCallback {
            /**
             * 关闭
             */
            override fun onClose() {
                view?.onRecordStop()
            }

            /**
             * 启动
             */
            override fun onOpen() {
                // The open event is also reported as onRecordStop, so the view gets the same call
                // on open and on close.
                view?.onRecordStop()
            }
        })

        recorder?.setFailureCallback(object : CameraCallbacks.FailureCallback {
            // Serves as the photo-completion signal: a null error with an existing file counts as
            // success and opens the image preview.
            override fun onFailure(res: Int, error: Exception?) {
                var err = error
                isTakingPhoto = false
                    if (err == null && !File(photoPath).exists()) {
                        err = FileNotFoundException()
                    }
                val finalErr = err
                // Posted to the main thread because it shows toasts and may reach the view.
                MainThreadExecutor.post(Runnable {
                    if (finalErr == null) {
                        gotoImagePreviewActivity()
                        ToastManager.showDebug("拍照成功")
                    } else {
                        ToastManager.show("拍照失败")
                    }
                })

            }

        })
    }

    private fun transImage(callback: (String) -> Unit) {
        // Decodes the captured file and re-saves it at quality 100 as a new .jpg; any failure
        // yields an empty path. The flag is cleared on the background thread before the callback
        // runs.
        isTranslating = true
        Rx.background({
            var lastPhotoPath: String = ""
            if (!TextUtils.isEmpty(photoPath)) {
                val bitmap: Bitmap? = BitmapSaver.decode(photoPath)
                if (bitmap != null && !bitmap.isRecycled()) {
                    lastPhotoPath = buildPhotoPath()
                    val saved = BitmapUtils.saveBitmap(bitmap, lastPhotoPath, 100)
                    if (!saved) {
                        lastPhotoPath = ""
                    }
                }

            }
            isTranslating = false
            lastPhotoPath
        }, { callback.invoke(it) })
    }

    private fun refreshVideoPath() {
        // With no recorder, videoPath keeps its previous value.
        if (recorder == null) {
            return
        }
        videoPath = AppDirs.newVideoPath()
    }

    /**
     * 获取最后录制的视频路径。
     *
     * @return 返回最后录制的视频路径。
     */
    private val lastRecordedPath: String
        get() {
            // Empty when there is no recorder or its pathList is null or empty.
            if (recorder == null) {
                return ""
            }
            val paths: List<String>? = recorder?.pathList
            return if (CollectionUtils.isEmpty(paths)) {
                ""
            } else paths!![paths.size - 1]
        }

    private fun buildPhotoPath(): String {
        val outputDir: File? = AppDirs.imageDir()
        val outputDirPath = outputDir?.absolutePath
        // An empty string means no image directory, and transImage then fails to save.
        return if (TextUtils.isEmpty(outputDirPath)) {
            ""
        } else outputDirPath + File.separator + IdGenerator.nextId() + ".jpg"
    }


    /**
     * Stops preview before deleting the whole video directory.
     */
    private fun removeSavedVideo() {
        if (recorder != null) {
            recorder?.stopPreview()
        }
        FileUtil.deleteFile(AppDirs.videoDir())
    }

    private fun setFlashMode(mode: Int) {
        // The field is updated first, so the mode is kept even when the recorder is missing or not
        // ready.
        flashMode = mode
        if (recorder == null || !isRecorderReady) {
            return
        }
        // Auto is skipped when the recorder reports no flash support; on and off are still passed
        // through.
        if (mode == IRecordInterface.FlashModes.auto() && recorder?.isFlashSupported != true) {
            return
        }
        recorder?.setFlashMode(getFlashMode(mode))
    }

    private fun getFlashMode(mode: Int): String {
        // Any value other than on or auto maps to "off".
        return if (mode == IRecordInterface.FlashModes.on()) {
            "on"
        } else if (mode == IRecordInterface.FlashModes.auto()) {
            "auto"
        } else {
            "off"
        }
    }

    /**
     * Releases a leftover recorder at once, on this thread; prepare() creates a new one.
     */
    override fun onResume() {
        val recorder: Recorder? = recorder
        if (recorder != null) {
            recorder.release()
            isPreviewStarting = false
            clearRecorderCallbacks(recorder)
            this.recorder = null
        }
        isResumed = true
    }

    override fun prepare(): Boolean {
        // Order matters: the recorder must exist with its callbacks before the holder and config
        // are applied and initialize runs.
        addRecordCallBack()

        recorder?.setHolder(surfaceHolder)
        val mrConfig: CameraParams = configureMrConfig()
        // Returns initialize's result for the current activity and the fresh config.
        return recorder?.initialize(view?.getActivity(), mrConfig) ?: false
    }

    private val isRecorderReady: Boolean
        get() {
            // Reports false when there is no recorder or when reading isReady throws.
            try {
                if (recorder != null) {
                    return recorder?.isReady == true
                }
            } catch (e: Exception) {
                return false
            }

            return false
        }
}
