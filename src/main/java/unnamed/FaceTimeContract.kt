package unnamed

import android.app.Activity
import android.view.ViewGroup

/**
 * The face time screen and the helper that runs its media: the view hands its activity and the
 * container for the video surfaces; the presenter pushes or pulls the room's video into it.
 */
interface FaceTimeContract {
    interface FaceTimeView {
        val view: Activity?
        val rootView: ViewGroup
        fun onNetworkQuality(isSelf: Boolean, isWeak: Boolean)
        fun onConnectionError()
        fun onPeerOffline()
    }

    interface FaceTimePresenter {
        fun checkOrReqPermissions(): Boolean
        fun startPushMedias(viewGroup: ViewGroup)
        fun startPullMedias()
        fun changeRole(isAuthor: Boolean): Boolean
        fun onPause()
        fun onResume()
        fun releaseVideo(finish: Boolean)
    }
}
