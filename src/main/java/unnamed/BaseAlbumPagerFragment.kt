package unnamed

import android.view.View
import android.widget.TextView
import com.talvetra.framework.base.BaseStepFragment

/**
 * A page of the album pager (the album grid, the face clusters, the camera). The host hands every
 * page its confirm button (updateSureButton) and passes the button's clicks to the page shown
 * (onSureButtonClick).
 */
abstract class BaseAlbumPagerFragment : BaseStepFragment() {

    open fun updateSureButton(textView: TextView, showJump: Boolean) {
    }

    open fun onSureClick() {
    }

    fun onSureButtonClick() {
        onSureClick()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The pager gives the hint before it attaches a new page; such a page hears from its host
        // (PublishMediasActivity tells the camera page itself) and checks again when its view is made.
        if (isAdded) {
            setVisiableToUser(isVisibleToUser)
        }
    }

    /** The page became shown or hidden in the pager. */
    open fun setVisiableToUser(isVisibility: Boolean) {
    }

    /** The host activity came back to the front. */
    open fun onRestart() {
    }

    override fun initViews(contentView: View) {
    }

    override fun onLoad() {
    }
}
