package com.talvetra.business_friend.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.business_friend.R
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.wwutil.UIUtils
import com.lanrerix.basedataobjectbox.friend.DBRecommend

/**
 * The friend-request section of the recommend list: one row per pending request
 * (FriendRequestItemdHolder). The presenter keeps one instance and hands it each new set of
 * requests through setItems, which updates the rows at once.
 */
class FriendRequestModel(var context: Context?) : CementModel<FriendRequestModel.FriendRequestHolder>() {

    private val items = ArrayList<DBRecommend>()

    private val requestAdapter = object : RecyclerView.Adapter<FriendRequestItemdHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendRequestItemdHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_friend_request, parent, false)
            return FriendRequestItemdHolder(context, view)
        }

        override fun onBindViewHolder(holder: FriendRequestItemdHolder, position: Int) {
            holder.setData(items[position])
        }

        override fun getItemCount(): Int = items.size
    }

    fun setItems(data: List<DBRecommend>) {
        items.clear()
        items.addAll(data)
        requestAdapter.notifyDataSetChanged()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_friend_request_list
    }

    override fun bindData(holder: FriendRequestHolder) {
        if (holder.requestList.adapter !== requestAdapter) {
            holder.requestList.adapter = requestAdapter
        }
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<FriendRequestHolder> {
        return object : CementAdapter.IViewHolderCreator<FriendRequestHolder> {
            override fun create(view: View): FriendRequestHolder {
                return FriendRequestHolder(view)
            }
        }
    }

    class FriendRequestHolder(view: View) : CementViewHolder(view) {
        val requestList: RecyclerView = UIUtils.findView(view, R.id.requestList)

        init {
            requestList.layoutManager = LinearLayoutManager(view.context)
            requestList.isNestedScrollingEnabled = false
        }
    }
}
