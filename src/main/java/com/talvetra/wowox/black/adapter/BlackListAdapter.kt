package com.talvetra.wowox.black.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.utils.OnItemClickListener
import com.talvetra.wowox.setting.R

/**
 * The black list's rows: the user's name and a button that hands the user and its position to
 * the click listener (BlackListPresenterImpl then lifts the block).
 */
class BlackListAdapter(private val context: Context) : RecyclerView.Adapter<BlackListAdapter.BlackHolder>() {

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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlackHolder {
        return BlackHolder(LayoutInflater.from(context).inflate(R.layout.item_feed_permission_user, parent, false))
    }

    override fun onBindViewHolder(holder: BlackHolder, position: Int) {
        holder.name.text = users[position].nickName ?: ""
        holder.button.setOnClickListener {
            val at = holder.adapterPosition
            if (at != RecyclerView.NO_POSITION) {
                listener?.onItemClick(users[at], at)
            }
        }
    }

    class BlackHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.nickName)!!
        val button: TextView = view.findViewById(R.id.remBlack)!!
    }
}
