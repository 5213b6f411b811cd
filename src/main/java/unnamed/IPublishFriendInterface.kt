package unnamed

import android.content.Intent
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.MvpView
import com.talvetra.framework.base.WowoPresenter
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView

/**
 * The friend picker of publishing: PublishFriendFragment (with a search row) and FriendController
 * (with an add-friend row) show the list that PublishFriendPresenter fills and selects from.
 */
interface IPublishFriendInterface {

    interface IView : MvpView {
        fun getBaseActivity(): BaseActivity?

        fun getContactsListener(): FriendController.OnContactsCallback?

        /** Whether any friend is chosen. */
        fun updateSelectState(enable: Boolean) {
        }

        fun updateModelState(haveLimit: Boolean) {
        }

        /** Who handles a tap on the add-friend row; none by default. */
        fun getParentPresenter(): IParentPresenter? {
            return null
        }
    }

    interface IParentPresenter {
        fun onAddFriendClick()
    }

    interface IPresenter : WowoPresenter<IView> {
        fun initialize(friendList: LoadMoreRecyclerView, withSearchHeader: Boolean)

        fun getAdapter(): SimpleCementAdapter

        fun getFriends(key: String, withSearchHeader: Boolean)

        fun restoreSelected()

        fun clearSelected()

        fun onActivityReceived(intent: Intent?)

        fun updateModelState(haveLimit: Boolean)
    }
}
