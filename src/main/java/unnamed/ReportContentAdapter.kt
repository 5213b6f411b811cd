/*
 * Lists report reasons as rows and appends one extra row after them for the black list entry,
 * which is bound with the model's blocked users. The selected reason is tracked by position, and
 * setIndex rebinds all rows so only the matching row shows as selected. Clicks go to the listener
 * set through setOnItemClickListener.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.bean.ReportBean
import com.talvetra.framework.utils.OnItemClickListener
import com.talvetra.wowox.setting.R
import com.talvetra.wwutil.CollectionUtils

class ReportContentAdapter(val context: Context, val model: IReportModel) :
    BaseListAdapter<ReportBean.ReasonBean.ContentBean>() {

    private var listener: OnItemClickListener? = null
    /**
     * Position of the selected reason row; starts at the first row.
     */
    private var index = 0

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_BLACK = 1
    }

    fun setOnItemClickListener(listener: OnItemClickListener){
        this.listener = listener
    }

    // the last position holds the black list entry
    override fun getItemViewType(position: Int): Int {
        // getItemCount adds one row, so with 3 reasons positions 0–2 are reasons and position 3 (3
        // + 1 - 1) is the black list row.
        return if(position == CollectionUtils.size(items) + 1 - 1) TYPE_BLACK else TYPE_NORMAL
    }

    fun setIndex(index: Int) {
        this.index = index
        // Rebinds every row, since both the old and the new selection change.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == TYPE_BLACK) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_report_black, parent, false)
            ItemBllackHolder(view)
        }else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_report_details, parent, false)
            ItemDetailsHolder(view)
        }

    }


    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ItemDetailsHolder){
            // Reason rows map one-to-one to items by position; the black row's position lies past
            // the list and is bound by the branch below instead.
            holder.setData(CollectionUtils.get(items, position), position, index == position, listener)
        }else if(holder is ItemBllackHolder){
            holder.setData(model.getBlackUsers(), position, listener)
        }else if(holder is FooterHolder){
            holder.itemView.setOnClickListener(object: BaseClickListener(){
                override fun onViewClick(view: View?) {
                    listener?.onItemClick("", position)
                }
            })
        }
    }
}
