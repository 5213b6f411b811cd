package com.talvetra.wowox.myfeed.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.utils.OnItemClickListener
import com.talvetra.wowox.setting.R

/**
 * The users of a feed-permission list (whose feeds I don't see, who don't see mine): a row with
 * the name, the signature and a button that hands the user and its position to the click
 * listener. Its rows have the ids of unnamed.MyFeedPermissionItemHolder, the row holder written
 * for this list, which can take over once it is in the build (it needs WowoAppHelper and
 * ImageLoader).
 */
class MyFeedPermissionAdapter(private val context: Context) :
    RecyclerView.Adapter<MyFeedPermissionAdapter.UserHolder>() {

    private val users = ArrayList<WowoUserBean>()
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    /** Replaces the rows; null shows none. */
    fun setData(data: List<WowoUserBean>?) {
        users.clear()
        if (data != null) {
            users.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHolder {
        return UserHolder(LayoutInflater.from(context).inflate(R.layout.item_feed_permission_user, parent, false))
    }

    override fun onBindViewHolder(holder: UserHolder, position: Int) {
        val user = users[position]
        holder.name.text = user.nickName ?: ""
        holder.subText.text = user.signature
        holder.subText.visibility = if (TextUtils.isEmpty(user.signature)) View.GONE else View.VISIBLE
        holder.button.setOnClickListener {
            val at = holder.adapterPosition
            if (at != RecyclerView.NO_POSITION) {
                listener?.onItemClick(users[at], at)
            }
        }
    }

    class UserHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.nickName)!!
        val subText: TextView = view.findViewById(R.id.subText)!!
        val button: TextView = view.findViewById(R.id.remBlack)!!
    }
}
