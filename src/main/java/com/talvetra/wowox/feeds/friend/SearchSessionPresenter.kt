/*
 * Keeps a SimpleCementAdapter on a RecyclerView and replaces its rows with one SearchSessionModel
 * for each IMSession it is given. initAdapter must run first; until then, updateFriendData does
 * nothing.
 */
package com.talvetra.wowox.feeds.friend

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.wwutil.CollectionUtils
import com.lanrerix.basedataobjectbox.im.IMSession

class SearchSessionPresenter(
    var context: Activity,
    var view: ISearchSessionInterface.IView
) : ISearchSessionInterface.IPresenter {

    private lateinit var adapter: SimpleCementAdapter

    override fun initAdapter(view: RecyclerView) {
        adapter = SimpleCementAdapter()
        view.adapter = adapter
    }

    override fun updateFriendData(data: List<IMSession>) {
        // Updates that arrive before initAdapter are dropped, not queued.
        if (::adapter.isInitialized) {
            adapter.updateDataList(wrapAtFriendModel(data))
        }
    }

    /**
     * A null or empty input gives an empty list, so the adapter receives no rows. Otherwise the
     * order is kept: for example, three sessions give three models in the same order.
     */
    private fun wrapAtFriendModel(list: List<IMSession>?): List<SearchSessionModel> {
        val result: List<SearchSessionModel>?
        if (!CollectionUtils.isEmpty(list)) {
            result = list?.mapTo(ArrayList(list.size)) { it ->
                SearchSessionModel(it, context)
            }
        } else {
            result = ArrayList()
        }
        return result!!
    }
}
