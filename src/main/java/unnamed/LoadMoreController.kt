/*
 * Drives a load-more footer made of a spinning icon and a status text from integer load states 0
 * to 4, and other values are ignored. setView must run first, since until then every update is a
 * null-safe no-op. Only the loading state shows the icon and starts an endless rotation, while
 * every other state cancels that animation and hides the icon.
 */
package unnamed

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class LoadMoreController {
    private var loadMoreIcon: ImageView? = null
    private var loadMoreText: TextView? = null
    /**
     * This is cancelled but never cleared, so it keeps the last animation until onLoadStart
     * replaces it.
     */
    private var loadingAnimator : ObjectAnimator ? = null

    fun setView(loadMoreIcon: ImageView, loadMoreText: TextView) {
        this.loadMoreIcon = loadMoreIcon
        this.loadMoreText = loadMoreText
    }

    fun dispatchLoadState(loadState: Int) {
        when (loadState) {
            0 -> hide()
            1 -> onLoadStart()
            2 -> onLoadFailed()
            3 -> onLoadLast()
            4 -> onLoadComplete()
        }
    }

    fun hide() {
        if (loadingAnimator!= null){
            loadingAnimator?.cancel()
        }

        loadMoreText?.text = ""
        loadMoreIcon?.visibility = View.GONE
        loadMoreText?.visibility = View.GONE
    }

    fun onLoadStart() {

        // Cancels any previous rotation so that repeated load starts do not stack animators on the
        // icon.
        if (loadingAnimator!= null){
            loadingAnimator?.cancel()
        }

        loadMoreText?.text = "正在加载..."
        loadMoreIcon?.visibility = View.VISIBLE
        loadMoreText?.visibility = View.VISIBLE


         // One full turn every 600 ms, restarting endlessly until a later state cancels it.
         loadingAnimator = ObjectAnimator.ofFloat(loadMoreIcon, View.ROTATION, 0f, 360f).apply {
            repeatCount = ObjectAnimator.INFINITE
            duration = 600
            repeatMode = ObjectAnimator.RESTART
            this.start()
        }
    }

    fun onLoadLast() {
        loadMoreText?.text = "点击加载更多"
        if (loadingAnimator!= null){
            loadingAnimator?.cancel()
        }
        loadMoreIcon?.visibility = View.GONE
        loadMoreText?.visibility = View.VISIBLE

    }

    fun onLoadFailed() {
        loadMoreText?.text = "点击重试"

        if (loadingAnimator!= null){
            loadingAnimator?.cancel()
        }

        loadMoreIcon?.visibility = View.GONE
        loadMoreText?.visibility = View.VISIBLE
    }

    fun onLoadComplete() {
        loadMoreText?.text = "好友动态已看完，点击查看推荐"

        if (loadingAnimator!= null){
            loadingAnimator?.cancel()
        }

        loadMoreIcon?.visibility = View.GONE
        loadMoreText?.visibility = View.VISIBLE
    }
}
