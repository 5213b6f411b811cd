/*
 * Wraps each inflated school card view in a SchoolCardHolder for the adapter to bind.
 */
package unnamed

import android.view.View
import com.talvetra.framework.cement.CementAdapter
import unnamed.SchoolCardItemModel.SchoolCardHolder

object SchoolCardHolderCreator : CementAdapter.IViewHolderCreator<SchoolCardHolder> {
    override fun create(view: View): SchoolCardHolder {
        return SchoolCardHolder(view)
    }
}
