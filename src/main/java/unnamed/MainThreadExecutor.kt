package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * @desc
 * 主线程工具类
 */
object MainThreadExecutor {
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread whichever thread
     * calls in.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Causes the Runnable to be added to the front of the message queue.
     * @param runnable The Runnable to run.
     */
    fun postAtFrontOfQueue(runnable: Runnable) {
        // Runs ahead of messages already queued, so ordering against earlier posts is not kept.
        mainHandler.postAtFrontOfQueue(runnable)
    }

    /**
     * Causes the Runnable to be added to the message queue, to be run at a later time.
     * @param runnable The Runnable to run.
     */
    fun post(runnable: Runnable) {
        post(null, runnable)
    }

    /**
     * Causes the Runnable to be added to the message queue, to be run at a later time.
     * @param tag Execution Tag, can be used to remove the post later
     * @param runnable The Runnable to run.
     */
    fun post(tag: Any?, runnable: Runnable) {
        if (tag == null) mainHandler.post(runnable) else {
            // The runnable rides as the message callback; the tag goes in obj so the removal calls
            // can match it as a token.
            val msg = Message.obtain(mainHandler, runnable)
            msg.obj = getFixedTag(tag)
            mainHandler.sendMessage(msg)
        }
    }

    /**
     * Causes the Runnable to be added to the message queue,
     * to be run after the specified amount of time elapses.
     * The runnable will be run on the user interface thread.
     * @param runnable The Runnable to run.
     * @param delay The delay (in milliseconds).
     */
    fun postDelayed(runnable: Runnable, delay: Long) {
        postDelayed(null, runnable, delay)
    }

    /**
     * Causes the Runnable to be added to the message queue,
     * to be run after the specified amount of time elapses.
     * The runnable will be run on the user interface thread.
     * @param tag Execution Tag, can be used to remove the post later
     * @param runnable The Runnable to run.
     * @param delay The delay (in milliseconds).
     */
    fun postDelayed(tag: Any?, runnable: Runnable, delay: Long) {
        if (tag == null) mainHandler.postDelayed(runnable, delay) else {
            val msg = Message.obtain(mainHandler, runnable)
            msg.obj = getFixedTag(tag)
            mainHandler.sendMessageDelayed(msg, delay)
        }
    }

    /**
     * Remove any pending posts of Runnable r that are in the message queue.
     * If runnable is null, all callbacks and messages will be removed.
     */
    @JvmOverloads
    fun remove(runnable: Runnable? = null) {
        if (runnable != null) {
            // A null token matches any tag, so this drops the runnable whether or not it was
            // posted with a tag.
            mainHandler.removeCallbacks(runnable, null)
        } else {
            // Clears everything queued on this shared handler, including posts made by other
            // callers.
            mainHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Remove any pending posts of Runnable with Object token that are in the message queue.
     * If runnable is null, all callbacks and messages with this tag will be removed.
     */
    @JvmOverloads
    fun removeByTag(tag: Any, runnable: Runnable? = null) {
        if (runnable != null) mainHandler.removeCallbacks(
            runnable,
            getFixedTag(tag)
        ) else mainHandler.removeCallbacksAndMessages(getFixedTag(tag))
    }

    // Numbers and char sequences are turned into interned strings so equal values give the same token
    private fun getFixedTag(tag: Any?): Any? {
        // Handler matches tokens by reference. For example, Int 5 and String "5" both become the
        // same interned "5", so each can cancel the other's posts.
        return if (tag is Number || tag is CharSequence) tag.toString()
            .intern() else tag
    }

    /**
     * 执行代码块到主线程或直接执行代码块如果当前线程就是主线程
     * @param tag
     * @param callback 回调
     */
    fun executeToUIThread(
        tag: String,
        callback: () -> Unit = {}
    ) {
        // On the main thread the block runs inline and at once, so the tag is ignored and nothing
        // is left to remove.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(tag, Runnable { callback() })
        } else {
            callback()
        }
    }
}
