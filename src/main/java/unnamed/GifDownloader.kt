/*
 * Resolves a GIF URL to a local file and reports the result through success and failure callbacks.
 * Paths under external storage are returned as they are. Other URLs are grouped by URL in a
 * pending queue, so that concurrent requests for the same URL share one task. A cached file is
 * reused only if its last-modified time matches an entry in a properties record file; otherwise it
 * is downloaded again, and its timestamp is appended to the record. Background work runs on one
 * worker thread under a shared job, while queue edits and callbacks run on the main thread.
 */
package unnamed

import android.os.Environment
import android.text.TextUtils
import com.talvetra.framework.utils.CacheFileUtil
import com.talvetra.wwutil.FileUtil
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.util.Properties
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object GifDownloader {
    private val externalRoot = Environment.getExternalStorageDirectory().absolutePath
    /**
     * Changed only from main-thread code: load, cancel and the runOnUiThread or Dispatchers.Main
     * blocks.
     */
    private val mPendingQueue by lazy { ArrayList<DownloadTask>() }
    /**
     * Parent of every launched coroutine, so cancel() stops them all at once.
     */
    private var downloadJob = Job()
    /**
     * One worker thread, so cache checks, file creation and record writes from different tasks run
     * one after another.
     */
    private val downloadDispatcher =
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Shared by all record writes under a lock, and cleared after each store so every append
     * carries only one entry.
     */
    private val writeProperties = Properties()

    /**
     * 取消加载
     */
    @androidx.annotation.MainThread
    fun cancel() {
        // Clearing the queue first drops the stored callbacks, so a download still in flight
        // cannot reach them.
        mPendingQueue.clear()
        downloadJob.cancel()
        // A fresh job is needed because coroutines launched under a cancelled parent are cancelled
        // at once.
        downloadJob = Job()
    }

    /**
     * 加载GIF
     * 区分本地和网络
     */
    @androidx.annotation.MainThread
    fun load(
        gifUrl: String?,
        success: (File) -> Unit,
        failed: (Throwable) -> Unit
    ) {
        // Fails at once on a null or empty URL.
        if (TextUtils.isEmpty(gifUrl)) {
            failed(NullPointerException("gifUrl is null"))
            return
        }

        // 判断是否是本地文件
        if (gifUrl?.startsWith(externalRoot) == true) {
            val file = File(gifUrl)
            if (file.exists()) {
                success(file)
            } else {
                failed(NullPointerException("local gif file is null"))
            }
            return
        }

        // 判断是否正在加载
        var task: DownloadTask? = null
        for (t in mPendingQueue) {
            if (TextUtils.equals(t.url, gifUrl)) {
                task = t
                break
            }
        }
        // A task for this URL already exists, so the caller joins it and no second download
        // starts.
        if (task != null) {
            task.successCallbacks.add(success)
            task.failureCallbacks.add(failed)
            return
        }
        task = DownloadTask().apply {
            this.url = gifUrl!!
            successCallbacks.add(success)
            failureCallbacks.add(failed)
        }
        mPendingQueue.add(task)
        GlobalScope.launch(downloadDispatcher + downloadJob) {
            val gifFile = CacheFileUtil.getGifFile(gifUrl)
            // An existing cache file counts only if the record vouches for it; a stale or
            // unrecorded file is deleted and downloaded again.
            if (checkCacheExist(gifFile)) {
                if (checkDownloadSuccess(gifFile)) {
                    runOnUiThread {
                        mPendingQueue.remove(task)
                        task.successCallbacks.forEach { it(gifFile) }
                    }
                    return@launch
                } else {
                    FileUtil.deleteFile(gifFile)
                }
            }

            // createNewFile returns false if the file already exists, so a file that could not be
            // deleted ends the task with a failure.
            if (!gifFile.createNewFile()) {
                runOnUiThread {
                    mPendingQueue.remove(task)
                    task.failureCallbacks.forEach { it(IOException("create gif file failed")) }
                }
                return@launch
            }

            FileDownloader.getInstance()
                .download(gifUrl, gifFile, FileDownloader.MODE_EXISTS, object : FileDownloader.DownloadListener {
                    override fun onProgress(i: Int) {}

                    override fun onFailure() {
                        // The listener's thread is not fixed here, so this switches to the main
                        // thread itself; it runs under downloadJob, so after cancel() no failure
                        // is reported.
                        GlobalScope.launch(Dispatchers.Main + downloadJob) {
                            mPendingQueue.remove(task)
                            task.failureCallbacks.forEach { it(NullPointerException("download failed")) }
                        }
                    }

                    override fun onSuccess(file: File?) {
                        onDownloadSuccess(task, file)
                    }
                })
        }.invokeOnCompletion {
            // Only cancellation is logged; other exceptions are not handled here.
            if (it is CancellationException) {
                LogUtils.logException(it)
            }
        }
    }

    private fun onDownloadSuccess(task: DownloadTask, file: File?) {
        // The record is written on the worker thread before success is reported, so a later load
        // of the same URL finds a matching timestamp.
        GlobalScope.launch(downloadDispatcher + downloadJob) {
            if (file != null) {
                setDownloadSuccess(file)

                runOnUiThread {
                    mPendingQueue.remove(task)
                    task.successCallbacks.forEach { it(file) }
                }
            } else {
                runOnUiThread {
                    mPendingQueue.remove(task)
                    task.failureCallbacks.forEach { it(NullPointerException("download failed")) }
                }
            }
        }.invokeOnCompletion {
            if (it is CancellationException) {
                LogUtils.logException(it)
            }
        }
    }

    /**
     * Suspends the caller until the block has finished on the main thread.
     */
    private suspend fun runOnUiThread(block: () -> Unit) {
        withContext(Dispatchers.Main) {
            block()
        }
    }

    /**
     * 检查缓存是否存在
     */
    private fun checkCacheExist(file: File?): Boolean {
        return file != null && file.exists()
    }

    /**
     * 检查下载是否成功
     */
    private fun checkDownloadSuccess(file: File): Boolean {
        val logFile = CacheFileUtil.getGifRecordFile()
        // A missing record file makes every cached file look invalid.
        if (logFile?.exists() != true) {
            return false
        }
        try {
            val readProperties = Properties()
            FileReader(logFile).use {
                readProperties.load(it)

                val lastModify = readProperties.getProperty(file.name)
                val realModify = file.lastModified().toString()
                // For example, an entry "a.gif=12345" matches only a file named a.gif whose
                // lastModified is 12345.
                return TextUtils.equals(lastModify, realModify)
            }
        } catch (e: Exception) {
            LogUtils.logException(e)
        }
        return false
    }

    /**
     * 标记下载成功
     */
    private fun setDownloadSuccess(file: File) {
        val logFile = CacheFileUtil.getGifRecordFile()
        // With no record file nothing is written, so the next load deletes this file and downloads
        // it again.
        if (logFile?.exists() != true) {
            return
        }
        try {
            // The writer appends, so the file gathers one store block per download.
            // Properties.load keeps the last value it reads for each name, so the newest timestamp
            // wins.
            FileWriter(logFile, true).use {
                synchronized(writeProperties) {
                    writeProperties.setProperty(file.name, file.lastModified().toString())
                    writeProperties.store(it, "")
                    writeProperties.clear()
                }
            }
        } catch (e: Exception) {
            LogUtils.logException(e)
        }
    }
}
