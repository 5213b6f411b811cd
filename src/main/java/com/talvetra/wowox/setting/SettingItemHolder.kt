/*
 * Binds one SettingItem to a settings row that shows either a switch or an arrow with detail text.
 * setData picks the control from the item's type and fills the title, detail and divider. It then
 * wires input: switch rows report toggles only while the network is available, and other rows
 * report clicks on the whole row. Every visibility and text is set on each call because holders
 * are reused.
 */
package com.talvetra.wowox.setting

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.utils.OnItemClickListener
import com.talvetra.momo.android.view.MomoSwitchButton
import com.talvetra.wwutil.NetworkUtils
import com.talvetra.wwutil.UIUtils
import unnamed.ToastManager

class SettingItemHolder(view: View):RecyclerView.ViewHolder(view) {

    private val title: TextView = UIUtils.findView(view, R.id.text) as TextView
    private val subTitle: TextView = UIUtils.findView(view, R.id.subText) as TextView
    private val switchButton: MomoSwitchButton = UIUtils.findView(view, R.id.switch_btn) as MomoSwitchButton
    private val arrowText: TextView = UIUtils.findView(view, R.id.arrow_text) as TextView
    private val arrowLayout: View = UIUtils.findView(view, R.id.arrow_layout)
    private val line: View = UIUtils.findView(view, R.id.line)
    var view: View = view

    fun setData(settingItem: SettingItem?, position: Int, listener: OnItemClickListener?) {
        settingItem?.run {
            // these item types show a switch instead of an arrow
            when(this.type()) {
                5, 6, 19, 20, 22, 24
                ->{
                    arrowLayout.visibility = View.GONE
                    switchButton.visibility = View.VISIBLE
                }
                else ->{
                    switchButton.visibility =  View.GONE
                    arrowLayout.visibility =  View.VISIBLE
                }
            }


            // The detail text goes to exactly one of the two views, and the other is cleared so a
            // reused holder shows no text left from an earlier item.
            if(settingItem.isSubTitle()) {
                this@SettingItemHolder.arrowText.text = ""
                this@SettingItemHolder.subTitle.visibility = View.VISIBLE
                this@SettingItemHolder.subTitle.text = detail()
            }else {
                this@SettingItemHolder.subTitle.text = ""
                this@SettingItemHolder.subTitle.visibility = View.GONE
                this@SettingItemHolder.arrowText.text = detail()
            }
            this@SettingItemHolder.title.text = title()
            line.visibility = if(settingItem.showLine()) View.VISIBLE else View.GONE
            // This reads the visibility set by the type check above, so it must stay after that
            // check.
            if(switchButton.visibility == View.VISIBLE) {
                // Switch rows drop any row click listener left from an earlier bind, so only
                // toggling the switch reaches the listener.
                view?.setOnClickListener(null)
                switchButton.setChecked(isChecked(), false)
                switchButton.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
                    @Instrumented
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        VdsAgent.onCheckedChanged(this, buttonView, isChecked)
                        // When offline, the switch is reset to the item's isChecked(), which this
                        // holder never changes, so the listener must store any new state.
                        if(NetworkUtils.isNetworkAvailable()){
                            listener?.onItemClick(settingItem, position)
                        }else{
                            ToastManager.show("网络连接异常")
                            // restore the previous state when offline
                            switchButton.setChecked(settingItem.isChecked(), false)
                        }
                    }
                })
            }else {
                // Arrow rows report a click anywhere on the row, with the position captured at
                // bind time.
                view?.setOnClickListener(object : BaseClickListener(){
                    override fun onViewClick(v: View?) {
                        listener?.onItemClick(settingItem, position)
                    }
                })
            }
        }
    }
}
