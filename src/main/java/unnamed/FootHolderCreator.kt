/*
 * Gives the adapter a FootHolder wrapping each inflated view for this footer row.
 */
package unnamed

import android.view.View
import com.talvetra.framework.cement.CementAdapter

object FootHolderCreator : CementAdapter.IViewHolderCreator<FriendFootFaceTimeModel.FootHolder> {
    override fun create(view: View): FriendFootFaceTimeModel.FootHolder {
        return FriendFootFaceTimeModel.FootHolder(view)
    }
}
