/*
 * Binds one row of the top-level reason list. setData shows the reason name, hides the divider for
 * the last row, and forwards clicks with the reason and position to the listener.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.base.NoDoubleClickListener
import com.talvetra.framework.bean.ReportBean
import com.talvetra.framework.utils.OnItemClickListener
import com.talvetra.wowox.setting.R
import com.talvetra.wwutil.UIUtils

class ItemReasonHolder constructor(val view: View) : RecyclerView.ViewHolder(view) {
    private val title = UIUtils.findView(view, R.id.text) as TextView
    private val line = UIUtils.findView(view, R.id.line) as View

    /**
     * 设置positon数据
     */
    fun setData(reason: ReportBean.ReasonBean, position:Int, isLast:Boolean,
                listener:OnItemClickListener?) {
        title.setText(reason.name)
        // Both branches set visibility, so a recycled row never keeps the divider state from its
        // earlier position.
        if (isLast) line.visibility = View.GONE else line.visibility = View.VISIBLE
        view.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                // With a null listener, clicks on the row do nothing.
                if (listener != null) {
                    listener.onItemClick(reason,position)
                }
            }
        })
    }
}
