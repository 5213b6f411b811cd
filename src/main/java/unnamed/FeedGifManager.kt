/*
 * Plays the animated images of a feed one at a time, in queue order, wrapping from the last entry
 * back to the first. prepare fills the queue and starts the first download. When a download ends,
 * loadGif calls notifyPlay, which starts playback only if nothing is playing. Otherwise the entry
 * waits until the current animation's completion listener calls notifyPlay on the next entry.
 * playingEntry and each entry's playState and downloadState are shared across these callbacks, so
 * exit must be called to stop the current animation and drop the queue.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import com.talvetra.framework.R
import com.talvetra.framework.utils.ImageOptions
import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable
import java.io.File

/**
 * 帖子动画加载和播放管理类
 */
class FeedGifManager {

    /**
     * Holds the entries in play order; getNextGifEntry wraps its indices around, and playDrawable
     * removes entries that cannot be shown.
     */
    private val playingQueue by lazy<MutableList<GifEntry>> { ArrayList() }
    private var playingEntry: GifEntry? = null
    /**
     * Key for the view tag under which loadImage stores the URL it requested.
     */
    val sImageViewTagId = R.id.image_view_tag_id

    /**
     * Replacing the list keeps the current animation running when its entry is still present.
     * Entries before it are marked played, and notifyPlay is called again for it.
     */
    fun prepare(pendingList: List<GifEntry>) {
        playingQueue.clear()
        playingQueue.addAll(pendingList)
        val index = playingEntry?.run { playingQueue.indexOf(this) } ?: -1
        if (index < 0) {
            playingEntry = null
            playingQueue.firstOrNull()?.also { loadGif(it) }
        } else {
            playingQueue.forEachIndexed { i, entry ->
                if (i < index) {
                    entry.playState = GifEntry.PLAY_PLAYED
                }
            }
            playingEntry?.also { notifyPlay(it) }
        }
    }

    fun exit() {
        playingQueue.clear()
        val view = playingEntry?.viewWrap?.get()
        val drawable = view?.drawable
        if (drawable != null && drawable is GifDrawable) {
            drawable.stop()
        }
        playingEntry = null
    }

    /**
     * As loadGif sets them, download states are 1 while loading, 2 on failure and 3 on success.
     * With nothing playing, the queue head is handled instead of the trigger. A play state of 1
     * leaves the trigger waiting for the completion listener.
     */
    private fun notifyPlay(triggerEntry: GifEntry) {
        val playingEntry = playingEntry
        if (playingEntry != null) {
            when (playingEntry.playState) {
                0 -> {
                    this.playingEntry = null
                    handleFirstGif()
                }
                1 -> {
                    // do nothing
                }
                else -> {
                    // A failed download (state 2) leaves the chain idle here.
                    when (triggerEntry.downloadState) {
                        0 -> {
                            loadGif(triggerEntry)
                        }
                        1 -> { //已经在下载了
                        }
                        2 -> { //下载失败了

                        }
                        3 -> { //下载成功了
                            playDrawable(triggerEntry)
                        }
                        else -> {
                        }
                    }
                }
            }
        } else {
            handleFirstGif()
        }
    }

    private fun handleFirstGif() {
        playingQueue.firstOrNull()?.also { entry ->
            when (entry.downloadState) {
                0 -> {
                    loadGif(entry)
                }
                1 -> { //已经在下载了
                }
                2 -> { //下载失败了

                }
                3 -> { //下载成功了
                    playDrawable(entry)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Attaching the drawable and listener happens only when both the view and a readable file
     * exist. Otherwise the entry is dropped from the queue.
     */
    private fun playDrawable(targetEntry: GifEntry) {
        val view = targetEntry.viewWrap?.get()
        val gifDrawable = getGifDrawable(targetEntry.gifFile)
        if (view != null && gifDrawable != null) {
            playingEntry = targetEntry
            targetEntry.playState = GifEntry.PLAY_PLAYING
            GifEntry.updateGifTips(targetEntry, false)
            gifDrawable.addAnimationListener(object : AnimationListener {
                override fun onAnimationCompleted(loopNumber: Int) {
                    // The drawable loops once (see getGifDrawable), so the first completed loop
                    // ends this entry's turn. Its successor is then found from playingEntry's
                    // current queue position.
                    if (loopNumber == 0) {
                        targetEntry.playState = GifEntry.PLAY_PLAYED
                        GifEntry.updateGifTips(targetEntry, true)
                        playingEntry?.also {
                            val index = playingQueue.indexOf(it)
                            val nextEntry = getNextGifEntry(index)
                            if (nextEntry != null) {
                                notifyPlay(nextEntry)
                            }
                        }
                    }
                }
            })
            view.setImageDrawable(gifDrawable)
            // Preloads the successor while this one plays. The inequality skips a one-entry queue,
            // where the successor wraps to the same entry.
            val nextEntry = getNextGifEntry(playingQueue.indexOf(targetEntry))
            if (nextEntry != null && nextEntry != playingEntry) {
                loadGif(nextEntry)
            }
        } else {
            targetEntry.playState = GifEntry.PLAY_NONE
            var index = playingQueue.indexOf(targetEntry)
            playingQueue.remove(targetEntry)
            // Stepping back one makes getNextGifEntry return the entry that slid into the removed
            // slot. For example, removing B from [A,B,C] gives index 0, and the next entry is C.
            if (index >= 0) index -= 1
            val nextEntry = getNextGifEntry(index)
            if (nextEntry != null && nextEntry != playingEntry) {
                loadGif(nextEntry)
            }
        }
    }

    /**
     * Indices at or past the last position, or any index when the queue is empty, fall back to the
     * head, or to null if there is none. For size 3, index 2 yields entry 0, and index -1 yields
     * entry 0.
     */
    private fun getNextGifEntry(index: Int): GifEntry? {
        return if (index < (playingQueue.size - 1)) {
            playingQueue[index + 1]
        } else {
            playingQueue.firstOrNull()
        }
    }

    /**
     * Wraps the loader's callback so a finished static image does not replace a running animation.
     */
    fun loadImage(gifEntry: GifEntry, imageLoader: ImageOptions, imgUrl: String? = null, feedItemImage: Boolean = false) {
        //记录对应的图片url，放在view的tag中
        gifEntry.viewWrap?.get()?.setTag(sImageViewTagId, imgUrl)
        val originalCallback = imageLoader.callback
        Log.i("forTest_bl", "blurImage --- 4  callback: $originalCallback")
        imageLoader.callback = object : LoadListener {
            override fun onResourceReady(drawable: Drawable?) {
                if (gifEntry.playState != GifEntry.PLAY_PLAYING) {
                    gifEntry.viewWrap?.get()?.apply {
                        val failedToSet = getTag(sImageViewTagId)
                        // A tag holding another URL means a newer request owns the view, so this
                        // stale result is not shown.
                        if (failedToSet == null || failedToSet == imgUrl) {
                            setImageDrawable(drawable)
                        }
                        if (failedToSet != null) {
                            setTag(sImageViewTagId, null)
                        }
                    }
                }
                originalCallback?.onResourceReady(drawable)
            }

            override fun onLoadFailed(drawable: Drawable?) {
                if (gifEntry.playState != GifEntry.PLAY_PLAYING) {
                    gifEntry.viewWrap?.get()?.apply {
                        setImageDrawable(drawable)
                    }
                    GifEntry.updateGifTips(gifEntry, gifEntry.isValid)
                }
                originalCallback?.onLoadFailed(drawable)
            }

            override fun onLoadCleared(drawable: Drawable?) {
                gifEntry.viewWrap?.get()?.apply {
                    if (gifEntry.playState != GifEntry.PLAY_PLAYING) {
                        setImageDrawable(drawable)
                    }
                    val failedToSet = getTag(sImageViewTagId)
                    if (failedToSet != null) {
                        setTag(sImageViewTagId, null)
                    }
                }
                originalCallback?.onLoadCleared(drawable)
            }
        }

        // Feed images with no gif id take the dedicated feed load path.
        if (feedItemImage && TextUtils.isEmpty(gifEntry.gifImageId)) {
            imageLoader.loadFeedImage(imgUrl)
        } else {
            imageLoader.load(imgUrl)
        }
    }

    /**
     * Marking state 1 before the request lets notifyPlay and handleFirstGif skip entries already
     * loading.
     */
    private fun loadGif(gifEntry: GifEntry) {
        gifEntry.downloadState = 1
        GifDownloader.load(gifEntry.gifImageId, { file ->
            gifEntry.downloadState = 3
            gifEntry.gifFile = file
            notifyPlay(gifEntry)
        }, { exception ->
            gifEntry.downloadState = 2
            gifEntry.gifFile = null
            notifyPlay(gifEntry)
        })
    }

    private fun getGifDrawable(file: File?): GifDrawable? {
        if (file != null) {
            try {
                if (file.exists()) {
                    // A loop count of 1 makes the animation end after one pass, which fires the
                    // completion listener that advances the queue.
                    return GifDrawable(file).apply {
                        loopCount = 1
                    }
                }
            } catch (e: Exception) {
                LogUtils.logException(e)
            }

        }
        return null
    }

}
