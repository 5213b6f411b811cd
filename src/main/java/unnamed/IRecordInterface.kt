package unnamed

import android.app.Activity
import android.graphics.Rect
import com.talvetra.framework.album.model.Photo

/**
 * The shooting page (camera preview, photo, video) and its presenter.
 */
interface IRecordInterface {

    object FlashModes {
        fun off() = 0
        fun on() = 1
        fun auto() = 2
    }

    interface IView {
        fun getActivity(): Activity?

        fun takePhotoFinish(photos: ArrayList<Photo>)

        fun onRecordStart()

        fun onRecordStop()

        fun onRecordFailed(errMsg: String)
    }

    interface IPresenter {
        fun attachView(mvpView: IView?)

        fun detachView()

        fun takePhoto()

        fun startRecording()

        fun stopRecording(reset: Boolean): Boolean

        fun gotoVideoPreviewActivity()

        fun gotoImagePreviewActivity()

        fun switchCamera()

        fun isFrontCamera(): Boolean

        fun onPause()

        fun release()

        fun getAlbumFirstPhoto(callback: (String) -> Unit)

        fun startPreview()

        fun onFocusChange(rect: Rect)

        fun onResume()

        fun prepare(): Boolean
    }
}
