/*
 * Shows the voice settings list. initViews gives the recycler view a vertical linear layout, and
 * onLoad has a lazily built presenter, created with page selector 2, fill it with an adapter.
 */
package com.talvetra.wowox.setting.view

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvetra.wowox.setting.R
import com.talvetra.wowox.setting.SettingConstract
import unnamed.SettingPresenterImpl
import kotlinx.android.synthetic.main.fragment_setting.*

class SettingVoiceFragment : BaseSettingFragment(), SettingConstract.View{

    // 2 selects the voice settings page in the presenter
    private val settingImpl: SettingConstract.Presenter by lazy { SettingPresenterImpl(getCurrentActivity(), this, getCurrentActivity().getSettingModel(), 2) }

    override fun getLayout() = R.layout.fragment_setting

    override fun initViews(contentView: View?) {
        recyclerView.layoutManager = LinearLayoutManager(getCurrentActivity())
    }

    // The presenter is built on this first access, so getCurrentActivity() must already return the
    // host activity here.
    override fun onLoad() {
        settingImpl.initAdapter(recyclerView)
    }
}
