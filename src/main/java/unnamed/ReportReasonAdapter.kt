package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.bean.ReportBean
import com.talvetra.framework.utils.OnItemClickListener
import com.talvetra.wowox.setting.R

/**
 * The list of report reasons: one row each, a tap hands the reason and its position on.
 */
class ReportReasonAdapter(val context: Context) : BaseListAdapter<ReportBean.ReasonBean>() {

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_report_reason, parent, false)
        return ItemReasonHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val reason = getItem(position) ?: return
        (holder as ItemReasonHolder).setData(reason, position, position == itemCount - 1, listener)
    }
}
