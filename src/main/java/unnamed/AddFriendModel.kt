package unnamed

import android.view.View
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.wowox.R

/**
 * The add-friend row at the top of the friend picker that FriendController shows.
 */
class AddFriendModel : CementModel<AddFriendModel.AddFriendHolder>() {

    override fun bindData(holder: AddFriendHolder) {
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<AddFriendHolder> {
        return CementAdapter.IViewHolderCreator { AddFriendHolder(it) }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_p_add_friend
    }

    class AddFriendHolder(view: View) : CementViewHolder(view)
}
