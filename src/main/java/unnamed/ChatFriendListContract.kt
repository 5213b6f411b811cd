/*
 * Defines the presenter and view contract for a chat friend list: adapter setup and text-change
 * handling.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.base.MvpView

interface ChatFriendListContract {
    interface FriendListPresenter {
        fun initAdapter(view: RecyclerView)
        fun afterTextChanged(content:String)
    }

    interface FriendListView : MvpView {

    }
}
