/*
 * Presenter for a friend list with a search header, where each edit to the search text starts a
 * new fetch and rebuilds the rows. initAdapter creates the adapter, adds a SearchHeaderModel
 * header and hooks a TextWatcher onto its search view. The watcher calls afterTextChanged, which
 * passes the text to FriendWrapper.fetchAllMyFriend, and the callback replaces the rows with
 * wrapped models. initAdapter must run first, because before it adapter is null and every result
 * is dropped.
 */
package com.talvetra.wowox.feeds.friend

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.wwutil.CollectionUtils
import com.lanrerix.basedataobjectbox.friend.FriendBean
import java.util.concurrent.atomic.AtomicBoolean
import unnamed.FriendWrapper

class AtFriendPresenter(var context: Activity, var view: IFriendInterface.IView) :
    IFriendInterface.IPresenter {

    override fun afterTextChanged(string: String) {
        // getAndSet(false) returns true only on the first call, so only the first fetch is flagged
        // as the first request.
        FriendWrapper.fetchAllMyFriend(
            firstReq.getAndSet(false),
            object : FriendWrapper.FetchFriendList {
                override fun onDataFetch(friendListBean: List<FriendBean>, isSearch: Boolean) {
                    adapter?.updateDataList(wrapAtFriendModel(friendListBean))
                    // The safe cast skips any item that is not an AtFriendModel and hands each
                    // model the isSearch flag from the callback.
                    adapter?.dataList?.forEach {
                        (it as? AtFriendModel)?.apply { setSearchKeyIsNull(isSearch) }
                    }
                    // The flags are changed after updateDataList, so this full refresh is needed
                    // for the rows to show them.
                    adapter?.notifyDataSetChanged()
                }
            },
            string
        )
    }


    /**
     * Builds one model per bean and marks only the final index as last. For example, three beans
     * give isLast true only at index 2. An empty input gives an empty list.
     */
    private fun wrapAtFriendModel(friendListBean: List<FriendBean>): List<AtFriendModel> {

        if (!CollectionUtils.isEmpty(friendListBean)) {
            val models = ArrayList<AtFriendModel>(friendListBean.size)
            for (i in 0 until friendListBean.size) {
                models.add(
                    AtFriendModel(
                        mData = friendListBean[i],
                        activity = context,
                        isLast = (i == (friendListBean.size - 1))
                    )
                )
            }
            return models
        } else {
            return ArrayList<AtFriendModel>()
        }

    }

    override fun initAdapter(view: RecyclerView) {
        adapter = SimpleCementAdapter()
        view.adapter = adapter
        adapter?.addHeader(SearchHeaderModel())
        adapter?.addEventHook(
            object :
                com.talvetra.framework.cement.EventHook<SearchHeaderModel.SearchHolder>(SearchHeaderModel.SearchHolder::class.java) {

                override fun onEvent(
                    itemView: View,
                    holder: SearchHeaderModel.SearchHolder,
                    adapter: com.talvetra.framework.cement.CementAdapter
                ) {
                    // Removing the listener before adding it keeps a rebound holder from stacking
                    // duplicate watchers, which would send several fetches per edit.
                    holder.mSearchView.removeTextChangedListener(textWatcher)
                    holder.mSearchView.addTextChangedListener(textWatcher)
                }

                // There is a single instance for each hook object, so the removal above matches
                // the watcher that was added earlier.
                val textWatcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        this@AtFriendPresenter.afterTextChanged(s.toString())
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                }//textWatcher

                // Returns the search view as the view the event hook is bound to.
                override fun onBind(holder: SearchHeaderModel.SearchHolder): View? {
                    return holder.mSearchView
                }

            })

    }//initAdapter

    private val firstReq = AtomicBoolean(true)

    private var adapter: SimpleCementAdapter? = null
}
