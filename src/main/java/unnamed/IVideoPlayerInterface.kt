/*
 * Contract between a video player presenter and its view: the presenter is initialised from an
 * Intent and a texture layout, then downloads, plays and releases video, while the view shows or
 * hides loading and navigates back.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.talvetra.framework.base.MvpView
import com.talvetra.framework.base.WowoPresenter
import com.talvetra.framework.player.VideoPlayTextureLayout

interface IVideoPlayerInterface {
  interface IPresenter : WowoPresenter<IView> {
    fun init(intent: Intent?, videoPlayLayout: VideoPlayTextureLayout)
    fun downloadVideo()
    fun play(videoPlayLayout: VideoPlayTextureLayout)
    fun release()
  }

  interface IView : MvpView {
    /**
     * Nullable, so callers must handle a missing activity.
     */
    fun getBaseActivity(): Activity?
    fun showLoading(text: String)
    fun hideLoading()
    fun back()
  }
}
