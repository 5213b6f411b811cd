/*
 * Binds one selectable report-reason row. setData writes the reason name and picks the selected or
 * normal icon from isSelected. It also sets a click listener that hands back the same reason
 * object and position. The caller holds the selection, so it must bind the row again to change the
 * icon.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.base.NoDoubleClickListener
import com.talvetra.framework.bean.ReportBean
import com.talvetra.framework.utils.OnItemClickListener
import com.talvetra.wowox.setting.R
import com.talvetra.wwutil.UIUtils

class ItemDetailsHolder constructor(val view: View) : RecyclerView.ViewHolder(view) {
    private val title = UIUtils.findView(view, R.id.text) as TextView
    private val image= UIUtils.findView(view, R.id.button) as ImageView

    /**
     * 设置positon数据
     */
    fun setData(reason: ReportBean.ReasonBean.ContentBean?, position:Int, isSelected:Boolean,
                listener:OnItemClickListener?) {
        // The reason may be null, and then null is passed to setText.
        title.setText(reason?.name)
        if (isSelected) image.setImageResource(R.drawable.reports_selecter) else image.setImageResource(R.drawable.reports_normal)
        // Each bind replaces the row's previous click listener, and clicks go through
        // NoDoubleClickListener rather than a plain OnClickListener.
        view.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                if (listener != null) {
                    listener.onItemClick(reason,position)
                }
            }
        })
    }
}
