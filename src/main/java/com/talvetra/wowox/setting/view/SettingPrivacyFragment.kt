package com.talvetra.wowox.setting.view

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvetra.wowox.setting.R
import com.talvetra.wowox.setting.SettingConstract
import unnamed.SettingPresenterImpl
import kotlinx.android.synthetic.main.fragment_setting.*

class SettingPrivacyFragment : BaseSettingFragment(), SettingConstract.View {

    // 3 selects the privacy settings page in the presenter
    private val settingImpl: SettingConstract.Presenter by lazy { SettingPresenterImpl(getCurrentActivity(), this, getCurrentActivity().getSettingModel(), 3) }
    // The lazy presenter is built on first use in onLoad or reload, so getCurrentActivity() must
    // already return the hosting activity by then.
    override fun getLayout() = R.layout.fragment_setting

    override fun initViews(contentView: View?) {
        recyclerView.layoutManager = LinearLayoutManager(getCurrentActivity())
    }

    override fun onLoad() {
        settingImpl.initAdapter(recyclerView)
    }

    // Calls initAdapter again on the same list, so the privacy page's rows are rebuilt from the
    // presenter.
    fun reload() {
        settingImpl.initAdapter(recyclerView)
    }
}
