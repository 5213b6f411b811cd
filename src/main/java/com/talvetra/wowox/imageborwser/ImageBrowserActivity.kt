/*
 * Shows a full-screen, swipeable pager of images taken from the shared ImageBrowserSourcehelper
 * list, which must be filled before launch. It animates out of the source rectangle on entry and
 * back into it on exit. Each page loads a thumbnail or a GIF, checks Glide's disk cache for the
 * original, and lets the user fetch the original with percentage progress. Tall images are shown
 * in a LargeImageView, and QR codes found in bitmaps feed the long-press menu. Pages, loaders and
 * callbacks share state through maps keyed by originPath, and the enabled/animator pair gates
 * input while a transition runs.
 */
package com.talvetra.wowox.imageborwser

import android.animation.Animator
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.zxing.Result
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.isPreviewLong
import com.talvetra.framework.utils.Rx
import com.talvetra.framework.utils.ViewAnimUtils
import com.talvetra.framework.utils.image.ImageBrowserSourcehelper
import com.talvetra.framework.utils.image.ProgressView
import com.talvetra.framework.utils.image.SimpleLoader
import com.talvetra.framework.view.largeimageview.LargeImageView
import com.talvetra.framework.view.photoview.PhotoView
import com.talvetra.wowox.R
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.NetworkUtils
import com.talvetra.wwutil.StatusBarUtils
import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import kotlinx.android.synthetic.main.activity_layout_browser.*
import pl.droidsonroids.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import unnamed.GifDownloader
import unnamed.ItemClickListener
import unnamed.ListDialog
import unnamed.LoadListener
import unnamed.QrCodeDecoder
import unnamed.QrCodeHelper
import unnamed.QrDecodeCallback
import com.alibaba.android.arouter.facade.annotation.Route
import unnamed.DownloadProcessManager
import unnamed.ImageDownloadProcess
import unnamed.MainThreadExecutor
import unnamed.ToastManager
import unnamed.FileUtil
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Acts as its own TransitionAnimator listener. The four transition callbacks below drive the
 * enabled flag, the saved animator and the final window close.
 */
@Route(path = "/app/imageBrowser")
class ImageBrowserActivity : BaseActivity(), TransitionAnimator.TransitionListener {
    /**
     * True between onOpenStart/onOpenEnd and false after onCloseStart. While it is true, taps,
     * long presses and back presses are ignored.
     */
    private var enabled = false
    /**
     * The transition animator currently running. Back presses check it, and doExitTransition
     * cancels it before starting the exit animation.
     */
    private var animator: Animator? = null
    /**
     * Set once in onCloseEnd. Until then updateOriginStateView keeps the current page's origin
     * button hidden during the entry animation.
     */
    private var isEnterFinish = false
    private var currentIndex = 0
    private val adapter: ImageBrowserAdapter by lazy {
        ImageBrowserAdapter()
    }
    private val loader: SimpleLoader by lazy {
        SimpleLoader()
    }
    private val animHelper: TransitionAnimator by lazy {
        TransitionAnimator().apply {
            setListener(this@ImageBrowserActivity)
            setTransitionEnabled(true)
        }
    }
    /**
     * getAndSet(false) makes sure the transition placeholder is applied only to the first
     * instantiation of the start page, not to later re-creations.
     */
    private val firstShow = AtomicBoolean(true)
    private val imageList = mutableListOf<DbGuidBean>()
    /**
     * Maps originPath to weak references to each page's views. Every use goes through ?.get(), so
     * a load that finishes after its page was destroyed does nothing. Two beans with the same
     * originPath share one entry, and the later page wins.
     */
    private var mapImageInfo = mutableMapOf<String, ImageItem>()

    /**
     * Holds the downloaded original per originPath, either a File for tall images or a Drawable.
     * fetchOriginImage reuses it while the garbage collector has not cleared it.
     */
    private var mapResources = mutableMapOf<String, WeakReference<Any>>()
    /**
     * Weakly holds the GifDrawable for each page, so page changes and exit can start or stop
     * playback.
     */
    private var mapGif = mutableMapOf<String, WeakReference<GifDrawable>>()

    /**
     * One dialog is shared by all pages. Its items are replaced on every long press.
     */
    private val dialog: ListDialog by lazy {
        ListDialog(thisActivity(), mutableListOf<String>())
    }

    /**
     * Makes the window translucent and lays content under the status bar, so the transition can
     * animate over the previous screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFormat(PixelFormat.TRANSLUCENT)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_layout_browser)
        StatusBarUtils.setTransparent(this)
        slideImageLayout.setSupportTransition(true)
        initView()
        initEvent()

    }


    /**
     * With nothing to show, super.finish() closes at once and skips the exit animation.
     */
    private fun initView() {
        if (CollectionUtils.isEmpty(ImageBrowserSourcehelper.list)) {
            super.finish()
            return
        }
        // The pager keeps its own copy of the list, so later changes to the helper's list do not
        // affect the adapter.
        imageList.addAll(ImageBrowserSourcehelper.list)

        viewpager.adapter = adapter
        // Set by hand because the page-change listener is only added in initEvent, so no
        // onPageSelected call would set it.
        currentIndex = ImageBrowserSourcehelper.index
        viewpager.currentItem = ImageBrowserSourcehelper.index

    }

    private fun initEvent() {
        slideImageLayout.setCallback(object : SlideImageLayout.SlideCallback {
            override fun isSlideEnabled(): Boolean {
                // For tall images, the slide-to-dismiss gesture is allowed only when the
                // LargeImageView exists and is scrolled to the top (canScrollVertically(-1) is
                // false). Otherwise the slide would steal vertical scrolling. The origin button is
                // hidden once sliding is allowed.
                val imageBean = imageList[currentIndex]
                val imageItem = mapImageInfo[imageBean.originPath]
                val largeImageView = imageItem?.largeImageViewRef?.get()
                val textView = mapImageInfo[imageBean.originPath]?.textViewRef?.get()
                return if (imageBean.isPreviewLong(imageBean.width, imageBean.height)) {
                    val canSlide = largeImageView != null && !largeImageView.canScrollVertically(-1)
                    if (canSlide && textView != null) {
                        textView.visibility = View.GONE
                    }
                    canSlide
                }else {
                    textView?.visibility = View.GONE
                    true
                }
            }

            override fun onSlideProgress(progress: Float) {
            }

            override fun onSlideOut() {
                finish()
            }

            // A slide that snaps back restores the origin button that isSlideEnabled hid.
            override fun onSlideBack() {
                val imageBean = imageList[currentIndex]
                val textView = mapImageInfo[imageBean.originPath]?.textViewRef?.get()
                updateOriginStateView(textView, imageBean, currentIndex)
            }

        })

        // Runs on the first pre-draw only. The listener removes itself first, so the entry
        // animation is not restarted on every frame, and by then the pager has its measured size
        // for the animation.
        viewpager.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                viewpager.viewTreeObserver.removeOnPreDrawListener(this)
                animHelper.animateBackToRect(
                    slideImageLayout, viewpager, ImageBrowserSourcehelper.rects[ImageBrowserSourcehelper.index]
                )
                return true
            }

        })

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {


            }

            // Keeps the counter in step and plays only the selected page's GIF, stopping all the
            // others. Entries whose drawable has been collected are skipped.
            override fun onPageSelected(position: Int) {
                currentIndex = position
                updateProviderIndex(position)
                val bean = imageList[currentIndex]
                mapGif.entries.forEach {
                    val originPath = it.key
                    val gifDrawable = it.value
                    if (TextUtils.equals(bean.originPath, originPath)) {
                        gifDrawable.get()?.start()
                    } else {
                        gifDrawable.get()?.stop()
                    }
                }

            }
        })

        // The positions match the order of actionList in the long-press listeners. Index 0 is
        // always the save entry, and index 1 exists only when qrMessage is not empty.
        dialog.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                when (position) {
                    0 -> {
                        // This lookup works because instantiateItem sets each page view's id to
                        // its position.
                        val view = viewpager.findViewById<View>(viewpager.currentItem)
                        view?.let {
                            val imageView = view.findViewById<ImageView>(R.id.imageview)
                            val bean = imageList[currentIndex]
                            // A GIF that decoded without error is saved as the downloaded GIF
                            // file. Every other case falls through to the static save below.
                            if (bean.isGif == 1 && !bean.gifError) {
                                GifDownloader.load(
                                    WowoAppHelper.getGifUrl(
                                        bean.imageId,
                                        bean.zipStatus == 1
                                    ),
                                    {
                                        runOnBackground {
                                            FileUtil.save(
                                                WowoAppHelper.getContext(),
                                                it.path,
                                                FileUtil.getOutputPath(
                                                    WowoAppHelper.getGifUrl(
                                                        bean.imageId,
                                                        bean.zipStatus == 1
                                                    ), true
                                                )
                                            )
                                        }
                                    }, {}
                                )
                                return@let
                            }
                            // For example, a GIF with gifError saves its poster's big URL, a
                            // downloaded still saves originPath, and a still that was not
                            // downloaded saves the big URL of imageId.
                            val originPath =
                                if (bean.isGif == 1) {
                                    WowoAppHelper.getBigImageUrl(bean.poster)
                                } else if (bean.download) {
                                    bean.originPath
                                } else {
                                    WowoAppHelper.getBigImageUrl(bean.imageId)
                                }
                            saveImageToCallery(imageView, originPath)
                        }
                    }
                    1 -> {
                        val bean = imageList[viewpager.currentItem]
                        if (!TextUtils.isEmpty(bean.qrMessage)) {
                            // The scan result is handed on only when getParameterT extracts a
                            // non-empty value. Otherwise a toast is shown.
                            if (!TextUtils.isEmpty(QrCodeHelper.getParameterT(bean.qrMessage))) {
                                QrCodeHelper.handleQrCodeScanResult(bean.qrMessage, 3, thisActivity())
                            } else {
                                ToastManager.show("暂不支持此二维码识别")
                            }
                        }

                    }
                }
            }

        })
    }

    /**
     * Shows a one-based counter, for example position 2 of 5 images becomes "3/5". It is hidden
     * when there is only one image.
     */
    private fun updateProviderIndex(position: Int) {
        if (imageList.size > 1) {
            indexProvider.visibility = View.VISIBLE
            indexProvider.text = String.format("%d/%d", position + 1, imageList.size)
        } else {
            indexProvider.visibility = View.GONE
        }
    }

    /**
     * Restores the status bar and blocks input while the exit animation runs.
     */
    override fun onOpenStart(animator: Animator?) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        this.animator = animator
        enabled = true

    }

    /**
     * Called at the end of the exit animation. It drops the caches, closes without a system
     * transition, and resets the shared helper and the download-progress registry, so the next
     * browser starts clean.
     */
    override fun onOpenEnd() {
        enabled = true
        animator = null
        mapGif.clear()
        mapImageInfo.clear()
        mapResources.clear()
        super.finish()
        overridePendingTransition(0, 0)
        ImageBrowserSourcehelper.clear()
        DownloadProcessManager.instance.clear()
    }

    /**
     * Blocks nothing, because enabled becomes false. The animator is kept so a back press during
     * the entry animation can be ignored.
     */
    override fun onCloseStart(animator: Animator?) {
        this.animator = animator
        enabled = false
    }

    /**
     * End of the entry animation. Setting isEnterFinish lets the current page's origin button
     * appear, and the counter is shown only now.
     */
    override fun onCloseEnd() {
        enabled = false
        isEnterFinish = true
        this.animator = null
        updateProviderIndex(currentIndex)
        viewpager.findViewById<View>(viewpager.currentItem)?.let {
            val originTextView = it.findViewById<TextView>(R.id.showOrigin)
            updateOriginStateView(originTextView, imageList[currentIndex], currentIndex)
        }

    }

    /**
     * Wraps the page's views in weak references, so mapImageInfo never keeps a destroyed page
     * alive.
     */
    private fun getImageItem(
        photoView: PhotoView?,
        largeImageView: LargeImageView?,
        originView: TextView?,
        loadingView: ProgressView?,
        bean: DbGuidBean
    ): ImageItem {
        val dbImageBean = bean
        return ImageItem().apply {
            this.bean = dbImageBean
            photoViewRef = WeakReference(photoView)
            textViewRef = WeakReference(originView)
            progressViewRef = WeakReference(loadingView)
            largeImageViewRef = WeakReference(largeImageView)
        }
    }

    /**
     * The button shows only when the bean has an original (isOrigin == 1 or isLong()), a non-zero
     * size, and has not been downloaded. For the current page it also waits until the entry
     * animation has finished. Sizes under 100*1024 bytes show a fixed 0.1M. Otherwise the size is
     * shown in MB to one decimal, for example 2621440 bytes / 1024 / 1024 gives 2.5M.
     */
    private fun updateOriginStateView(originView: TextView?, bean: DbGuidBean, position: Int) {
        if (originView == null) return
        if ((bean.isOrigin == 1 || bean.isLong()) && bean.size != 0L && (isEnterFinish || position != currentIndex) && !bean.download) {
            originView.visibility = View.VISIBLE
            if (bean.download) {
                originView.text = "已完成"
            } else if (bean.size < 100 * 1024) {
                originView.text = "查看原图(0.1M)"
            } else {
                originView.text =
                    String.format("查看原图(%.1fM)", bean.size.toFloat() / 1024f / 1024f)
            }
        } else {
            originView.visibility = View.GONE
        }
    }

    /**
     * Loads the big-image URL of imageId, or of the poster for GIFs, with the spinner shown. On
     * failure, the start page falls back to the transition placeholder and other pages get a flat
     * colour.
     */
    private fun fillThumbImage(bean: DbGuidBean, position: Int) {
        mapImageInfo[bean.originPath]?.progressViewRef?.get()?.setVisibility(View.VISIBLE)
        mapImageInfo[bean.originPath]?.progressViewRef?.get()?.startLoading()
        loader.load(
            thisActivity(),
            WowoAppHelper.getBigImageUrl(if (bean.isGif == 0) bean.imageId else bean.poster),
            object : LoadListener {
                override fun onLoadStarted(placeholder: Drawable?) {}
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    mapImageInfo[bean.originPath]?.progressViewRef?.get()?.stopLoading()
                    mapImageInfo[bean.originPath]?.progressViewRef?.get()
                        ?.setVisibility(View.GONE)
                    if (position == ImageBrowserSourcehelper.index && ImageBrowserSourcehelper.placeholder != null) {
                        mapImageInfo[bean.originPath]?.photoViewRef?.get()
                            ?.setImageDrawable(ImageBrowserSourcehelper.placeholder)
                    } else {
                        mapImageInfo[bean.originPath]?.photoViewRef?.get()
                            ?.setImageResource(R.color.wowo_color_ffebebeb)
                    }

                }

                override fun onResourceReady(drawable: Drawable?) {
                    // A tall still image is fetched again as a file on a background thread, so
                    // LargeImageView can tile it, and the PhotoView is hidden.
                    if (bean.isGif == 0 && bean.isPreviewLong(bean.width, bean.height)) {
                        Rx.background({
                            Glide.with(WowoAppHelper.getContext())
                                .asFile()
                                .load(WowoAppHelper.getBigImageUrl(bean.imageId))
                                .submit()
                                .get()
                        }, {
                            mapImageInfo[bean.originPath]?.progressViewRef?.get()?.stopLoading()
                            mapImageInfo[bean.originPath]?.photoViewRef?.get()?.setVisibility(View.GONE)
                            mapImageInfo[bean.originPath]?.progressViewRef?.get()?.setVisibility(View.GONE)
                            // The thumbnail is drawn only if no original has been downloaded, or
                            // an original load is still running. This keeps an original that is
                            // already shown from being covered.
                            if (bean.download && bean.isLoadingOrigin || !bean.download) {
                                setLongImage(
                                    mapImageInfo[bean.originPath]?.largeImageViewRef?.get(),
                                    it,
                                    bean
                                )
                            }
                        }, {
                            mapImageInfo[bean.originPath]?.progressViewRef?.get()?.stopLoading()
                        })
                    } else {
                        mapImageInfo[bean.originPath]?.progressViewRef?.get()?.stopLoading()
                        mapImageInfo[bean.originPath]?.progressViewRef?.get()?.setVisibility(View.GONE)
                        if (bean.download && bean.isLoadingOrigin || !bean.download) {
                            mapImageInfo[bean.originPath]?.photoViewRef?.get()
                                ?.setImageDrawable(drawable)
                        }
                    }

                    // QR decoding needs a bitmap, so GIF frames and other drawable types are never
                    // scanned.
                    if (drawable is BitmapDrawable) {
                        decodeQr(drawable.bitmap, bean)
                    }

                }

            },
            null,
            bean
        )
    }

    /**
     * Runs at most once per bean, because both the result and the error callbacks set decodeQR.
     * qrMessage stays null when no result has non-empty text.
     */
    private fun decodeQr(bitmap: Bitmap, bean: DbGuidBean) {
        if (bean.decodeQR) return
        QrCodeDecoder().apply {
            setCallback(object : QrDecodeCallback {
                override fun onResult(results: Array<Result>?) {
                    bean.decodeQR = true

                    bean.qrMessage = getCueQrCode(results)?.toString()

                }

                override fun onError(errorCode: Int, msg: String?) {
                    bean.decodeQR = true
                }

            })
            setBitmap(bitmap)
            restart()
        }

    }

    /**
     * Downloads the GIF file and wraps it in a GifDrawable. Only the page that is current when
     * loading finishes starts playing.
     */
    private fun loadGifView(bean: DbGuidBean, position: Int) {
        mapImageInfo[bean.originPath]?.progressViewRef?.get()?.setVisibility(View.VISIBLE)
        mapImageInfo[bean.originPath]?.progressViewRef?.get()?.startLoading()
        if (mapImageInfo[bean.originPath]?.photoViewRef?.get() != null) {
        }

        GifDownloader.load(
            WowoAppHelper.getGifUrl(
                bean.imageId,
                bean.zipStatus == 1
            ),
            {
                try {
                    val gifDrawable = GifDrawable(it)
                    // Registered so that onPageSelected and doExitTransition can control playback
                    // later.
                    mapGif[bean.originPath] = WeakReference(gifDrawable)
                    mapImageInfo[bean.originPath]?.progressViewRef?.get()?.stopLoading()
                    mapImageInfo[bean.originPath]?.progressViewRef?.get()?.setVisibility(View.GONE)
                    mapImageInfo[bean.originPath]?.photoViewRef?.get()
                        ?.setImageDrawable(gifDrawable)
                    if (position == currentIndex) {
                        gifDrawable.start()
                    } else {
                        gifDrawable.stop()
                    }
                } catch (error: Exception) {
                    // gifError also makes the save action use the static poster path instead of
                    // the GIF file.
                    bean.gifError = true
                    // fall back to the static poster image
                    fillThumbImage(bean, position)
                }

            }, {
                mapImageInfo[bean.originPath]?.progressViewRef?.get()?.stopLoading()
                mapImageInfo[bean.originPath]?.progressViewRef?.get()?.setVisibility(View.GONE)
            }
        )
    }

    /**
     * First tries the cached original in mapResources: a File goes to the LargeImageView and a
     * Drawable to the PhotoView. Otherwise it loads the large-image URL, reporting progress into
     * the origin button. needLoad only adds the spinner, and every call in this class uses the
     * default false.
     */
    private fun fetchOriginImage(bean: DbGuidBean, needLoad: Boolean = false) {
        val resource = mapResources[bean.originPath]?.get()
        if (resource != null) {
            mapImageInfo[bean.originPath]?.photoViewRef?.get()?.setVisibility(View.GONE)
            mapImageInfo[bean.originPath]?.textViewRef?.get()?.text = "已完成"
            when (resource) {
                is File -> {
                    setLongImage(mapImageInfo[bean.originPath]?.largeImageViewRef?.get(), resource, bean)
                }
                is Drawable -> {
                    mapImageInfo[bean.originPath]?.photoViewRef?.get()?.setImageDrawable(resource)
                    mapImageInfo[bean.originPath]?.photoViewRef?.get()?.setVisibility(View.VISIBLE)
                }
            }
            return
        }
        if (needLoad) {
            mapImageInfo[bean.originPath]?.progressViewRef?.get()?.setVisibility(View.VISIBLE)
            mapImageInfo[bean.originPath]?.progressViewRef?.get()?.startLoading()
        }
        loader.load(thisActivity(), WowoAppHelper.resolveLargeImageUrl(bean.imageId), object : LoadListener {
            override fun onLoadStarted(placeholder: Drawable?) {
                // While this is true, button taps and the long-press menu are refused, so a second
                // load cannot start.
                bean.isLoadingOrigin = true
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // Resetting both flags lets the user tap the origin button again after a failure.
                bean.download = false
                bean.isLoadingOrigin = false
                if (needLoad) {
                    mapImageInfo[bean.originPath]?.progressViewRef?.get()?.stopLoading()
                    mapImageInfo[bean.originPath]?.progressViewRef?.get()?.setVisibility(View.GONE)
                }
            }

            override fun onResourceReady(drawable: Drawable?) {
                bean.isLoadingOrigin = false
                mapImageInfo[bean.originPath]?.textViewRef?.get()?.text = "已完成"
                // Tall originals are fetched as a file on a background thread and cached as a
                // File. Other images are cached as the Drawable.
                if (bean.isPreviewLong(bean.width, bean.height)) {
                    Rx.background({
                        Glide.with(WowoAppHelper.getContext())
                            .asFile()
                            .load(WowoAppHelper.resolveLargeImageUrl(bean.imageId))
                            .submit()
                            .get()
                    }, {
                        mapImageInfo[bean.originPath]?.photoViewRef?.get()?.setVisibility(View.GONE)
                        bean.isLoadingOrigin = false
                        setLongImage(
                            mapImageInfo[bean.originPath]?.largeImageViewRef?.get(), it, bean
                        )

                        mapResources[bean.originPath] = WeakReference(it)
                    }, {
                        bean.isLoadingOrigin = false
                    })
                    if (needLoad) {
                        mapImageInfo[bean.originPath]?.progressViewRef?.get()?.stopLoading()
                        mapImageInfo[bean.originPath]?.progressViewRef?.get()?.setVisibility(View.GONE)
                    }
                } else {
                    mapImageInfo[bean.originPath]?.photoViewRef?.get()?.setImageDrawable(drawable)
                    mapImageInfo[bean.originPath]?.photoViewRef?.get()?.setVisibility(View.VISIBLE)
                    mapImageInfo[bean.originPath]?.largeImageViewRef?.get()?.setVisibility(View.GONE)

                    mapResources[bean.originPath] = WeakReference(drawable as Any)
                }

                // Marks the original as present, drops its progress record, and fades out the
                // button if it is still showing.
                bean.download = true
                DownloadProcessManager.instance.removeProcess(bean.originPath)
                val view = mapImageInfo[bean.originPath]?.textViewRef?.get()
                if (view != null && view.visibility == View.VISIBLE) {
                    ViewAnimUtils.hideView(mapImageInfo[bean.originPath]?.textViewRef?.get())
                }

            }


        }, object : ImageDownloadProcess {
            // Progress may arrive off the main thread, so the text update is posted to the main
            // thread. An identical value, such as "42%" twice, is skipped.
            override fun onProcess(progress: Int) {
                val view = mapImageInfo[bean.originPath]?.textViewRef?.get()
                view?.apply {
                    val progressText = "$progress%"
                    if (TextUtils.equals(text, progressText)) return
                    if (Looper.getMainLooper() != Looper.myLooper()) {
                        MainThreadExecutor.post { text = progressText }
                    } else {
                        text = progressText
                    }
                }
            }
        }, bean)
    }

    /**
     * Only beans with an original are checked, and checkLocal is set on every path, so each bean
     * is checked once. onlyRetrieveFromCache means no network request: an original that is not
     * cached throws, and download stays false. A cached tall image goes straight to
     * LargeImageView, while other images are loaded through fetchOriginImage from the cache.
     */
    private fun checkOriginHaveCache(imageItem: ImageItem, bean: DbGuidBean, position: Int) {
        if (!(bean.isOrigin == 1 || bean.isLong())) {
            bean.checkLocal = true
            return
        }
        Rx.background(
            {
                var file: File? = null
                try {
                    bean.checkLocal = true
                    bean.isLoadingOrigin = true
                    file = Glide.with(thisActivity() as FragmentActivity).downloadOnly()
                        .load(bean.originPath)
                        .apply(RequestOptions().skipMemoryCache(true).onlyRetrieveFromCache(true))
                        .submit()
                        .get()
                    bean.download = file != null
                    bean.isLoadingOrigin = false
                } catch (error: Exception) {
                    bean.download = false
                    bean.isLoadingOrigin = false
                }


                file
            },
            {
                if (it != null) {
                    if (bean.isPreviewLong(bean.width, bean.height)) {
                        setLongImage(imageItem.largeImageViewRef?.get(), it, bean)
                    } else {
                        fetchOriginImage(bean)
                    }
                    updateOriginStateView(imageItem.textViewRef?.get(), bean, position)
                }
            }, {
                bean.download = false
                bean.isLoadingOrigin = false
                updateOriginStateView(imageItem.textViewRef?.get(), bean, position)
            }
        )
    }

    /**
     * If the page has gone, the view is null and nothing is set.
     */
    private fun setLongImage(largeImageView: LargeImageView?, file: File, bean: DbGuidBean) {
        largeImageView?.setImage(file, 1f, 2f)
    }

    private fun saveImageToCallery(imageView: ImageView, url: String) {
        runOnBackground {
            FileUtil.save(WowoAppHelper.getContext(), url, FileUtil.getOutputPath(url, true))
        }
    }

    /**
     * Runs a task on a background thread and ignores both its result and its errors.
     */
    private fun runOnBackground(background: Function0<Unit>) {
        Rx.background(background, {}, {})
    }

    /**
     * finish() starts the exit animation instead of closing at once. The window really closes
     * through super.finish() in onOpenEnd (the exit animation's end), or directly in
     * doExitTransition when no size can be measured. Every finish() call in this class, including
     * slide-out and taps, takes this path.
     */
    override fun finish() {
        try {
            doExitTransition()
        } catch (e: Exception) {
        }
    }

    /**
     * A back press is dropped while a transition gate is set or an animator is running, so the
     * exit animation cannot overlap the entry animation.
     */
    override fun onBackPressed() {
        val animatorRunning = (animator != null && animator!!.isRunning)
        if (!enabled && !animatorRunning) {
            super.onBackPressed()
        }
    }

    /**
     * Stops all GIFs, then sizes the exit animation from the bitmap's own dimensions. If there is
     * no bitmap, for example with a GifDrawable, it falls back to the view's measured size. If
     * neither size is positive, the window closes without animating.
     */
    private fun doExitTransition() {
        mapGif.entries.forEach {
            it.value.get()?.stop()
        }
        var width = -1
        var height = -1
        viewpager.findViewById<View>(viewpager.currentItem)?.let {
            val view = it.findViewById<ImageView>(R.id.imageview)
            val showOrigin = it.findViewById<View>(R.id.showOrigin)
            // Hidden so the origin button does not ride along with the shrinking image.
            showOrigin.visibility = View.GONE
            if (view?.drawable is BitmapDrawable) {
                width = (view.drawable as BitmapDrawable).bitmap?.width ?: -1
                height = (view.drawable as BitmapDrawable).bitmap?.height ?: -1
            }
            if ((width < 0) || (height < 0)) {
                width = view.measuredWidth
                height = view.measuredHeight
            }
        }
        if (width <= 0 || height <= 0) {
            super.finish()
            return
        }
        // Cancels a running entry animation so the exit animation starts from the current state.
        if (animator != null && animator!!.isRunning) {
            animator!!.cancel()
        }
        animHelper.animateFromRect(
            slideImageLayout, viewpager, ImageBrowserSourcehelper.rects[currentIndex], width, height
        )
    }

    /**
     * Returns the first result whose text is not empty. It returns null for a null array or when
     * every result is empty.
     */
    private fun getCueQrCode(qrCodes: Array<Result>?): Result? {
        if (qrCodes == null) {
            return null
        }
        for (result in qrCodes) {
            if (!TextUtils.isEmpty(result.toString())) {
                return result
            }
        }
        return null
    }

    /**
     * Inflates a fresh page for each position. Views are looked up later by id and through
     * mapImageInfo, not through the returned object.
     */
    inner class ImageBrowserAdapter : PagerAdapter() {

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun getCount(): Int {
            return imageList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(thisActivity())
                .inflate(R.layout.item_image_browser, container, false)
            val photoView = view.findViewById<PhotoView>(R.id.imageview)
            val largeImageView = view.findViewById<LargeImageView>(R.id.large_image_view)
            val loadingView = view.findViewById<ProgressView>(R.id.loading_view)
            val showOrigin = view.findViewById<TextView>(R.id.showOrigin)

            val bean = imageList[position]
            val imageItem = getImageItem(photoView, largeImageView, showOrigin, loadingView, bean)
            // A tap closes the browser through the animated finish(), unless a transition is
            // running.
            photoView.setOnPhotoTapListener { _, _, _ ->
                if (!enabled) {
                    finish()
                }
            }
            // The menu is offered only outside transitions and while no original is loading. The
            // QR entry is added only once decodeQr has found text.
            photoView.setOnLongClickListener { _ ->
                if (!enabled && !bean.isLoadingOrigin) {
                    val actionList = mutableListOf<String>()
                    actionList.add("保存到本地")
                    if (!TextUtils.isEmpty(bean.qrMessage)) {
                        actionList.add("识别图中二维码")
                    }
                    dialog.setItems(actionList)
                    dialog.show()
                    true
                } else {
                    false
                }
            }
            largeImageView.setOnClickListener {
                if (!enabled) {
                    finish()
                }
            }
            largeImageView.setOnLongClickListener { _ ->
                if (!enabled && !bean.isLoadingOrigin) {
                    val actionList = mutableListOf<String>()
                    actionList.add("保存到本地")
                    if (!TextUtils.isEmpty(bean.qrMessage)) {
                        actionList.add("识别图中二维码")
                    }
                    dialog.setItems(actionList)
                    dialog.show()
                    true
                } else {
                    false
                }
            }

            showOrigin.setOnClickListener {
                // Taps are ignored once the original is downloaded or already loading. "0%" shows
                // feedback before the first progress callback.
                if (bean.download || bean.isLoadingOrigin) return@setOnClickListener
                if (NetworkUtils.isConnected()) {
                    showOrigin.text = "0%"
                    fetchOriginImage(bean)
                } else {
                    ToastManager.show("网络异常，请检测网络连接")
                }
            }
            // Gives the page its position as id, which findViewById(viewpager.currentItem) relies
            // on elsewhere.
            view.setId(position)
            // Must be registered before any load starts, because every load callback finds its
            // views through this map.
            mapImageInfo[bean.originPath] = imageItem
            if (!bean.isPreviewLong(bean.width, bean.height) && ImageBrowserSourcehelper.index == position && firstShow.getAndSet(
                    false
                )
            ) {
                // the first page shown starts with the transition placeholder
                mapImageInfo[bean.originPath]?.photoViewRef?.get()?.setImageDrawable(ImageBrowserSourcehelper.placeholder)
            }
            updateOriginStateView(showOrigin, bean, position)
            // GIFs and stills use different loaders. A GIF that fails to decode later falls back
            // to fillThumbImage.
            if (bean.isGif == 1) {
                loadGifView(bean, position)
            } else {
                fillThumbImage(bean, position)
            }
            // A page recreated after its original was fetched, or while the fetch is running,
            // shows the original again, from mapResources when it is still cached.
            if (bean.download || bean.isLoadingOrigin) {
                fetchOriginImage(bean)
            }
            // The cache check runs once per non-GIF bean, guarded by checkLocal.
            if (bean.isGif == 0 && !bean.checkLocal) {
                checkOriginHaveCache(imageItem, bean, position)
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes the pager recreate every page whenever the data set changes.
            return POSITION_NONE
        }
    }

    override fun isLightTheme(): Boolean {
        return true
    }

    fun isSetBackground(): Boolean {
        return false
    }
}
