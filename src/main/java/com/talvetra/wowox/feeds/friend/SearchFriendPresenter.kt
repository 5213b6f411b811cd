/*
 * Turns a list of FriendBean into SearchFriendModel rows and shows them in a RecyclerView through
 * a SimpleCementAdapter. Call initAdapter before updateFriendData: the adapter field stays null
 * until then, and any update made earlier is skipped without error.
 */
package com.talvetra.wowox.feeds.friend

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.wwutil.CollectionUtils
import com.lanrerix.basedataobjectbox.friend.FriendBean

class SearchFriendPresenter(var context: Activity, var view: ISearchFriendInterface.IView, val from: Int) :
    ISearchFriendInterface.IPresenter {

    private var adapter: SimpleCementAdapter? = null

    override fun initAdapter(view: RecyclerView) {
        adapter = SimpleCementAdapter()
        view.adapter = adapter
    }

    override fun updateFriendData(data: List<FriendBean>) {
        adapter?.updateDataList(wrapAtFriendModel(data))
    }

    /**
     * When CollectionUtils reports the list empty, a new empty list is returned, so the adapter
     * still gets a list rather than null.
     */
    private fun wrapAtFriendModel(list: List<FriendBean>): List<SearchFriendModel> {
        return if (!CollectionUtils.isEmpty(list)) {
            val result: MutableList<SearchFriendModel> =
                ArrayList<SearchFriendModel>(list.size)
            // For three beans, only index 2 gets true as the last flag.
            for (i in list.indices) {
                // The last flag tells the model it is the final entry of the list
                result.add(SearchFriendModel(list[i], context, from, i == list.size - 1))
            }
            result
        } else {
            ArrayList<SearchFriendModel>()
        }
    }

}
