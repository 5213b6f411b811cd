/*
 * Binds one switch row of a RecyclerView. setData shows the given checked state on the switch. It
 * also installs a change listener that passes the inverse of that bound state, together with the
 * row position, to the caller's OnItemClickListener.
 */
package unnamed

import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.utils.OnItemClickListener
import com.talvetra.momo.android.view.MomoSwitchButton
import com.talvetra.wowox.setting.R
import com.talvetra.wwutil.UIUtils

class ItemBllackHolder constructor(val view: View) : RecyclerView.ViewHolder(view) {
    private val switchButton = UIUtils.findView(view, R.id.switch_btn) as MomoSwitchButton

    /**
     * 设置positon数据
     */
    fun setData(isChecked:Boolean, position:Int,
                listener:OnItemClickListener?) {
        switchButton.setChecked(isChecked,false)
        // reports the state passed to setData, not the new state of the button
        switchButton.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
                if (listener != null) {
                    // Example: after setData(false, 3, l), every later toggle calls
                    // l.onItemClick(true, 3) until setData runs again.
                    listener.onItemClick(!isChecked,position)
                }
            }
        })
    }
}
