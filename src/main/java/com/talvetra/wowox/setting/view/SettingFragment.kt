/*
 * Shows a settings list in a RecyclerView driven by a presenter built with the value 0. This is
 * the only fragment here that calls getSettingData before binding the list.
 */
package com.talvetra.wowox.setting.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvetra.wowox.setting.R
import com.talvetra.wowox.setting.SettingConstract
import kotlinx.android.synthetic.main.fragment_setting.*
import unnamed.SettingPresenterImpl

class SettingFragment : BaseSettingFragment(), SettingConstract.View {
    override fun getLayout(): Int {
        return R.layout.fragment_setting
    }

    override fun initViews(contentView: View?) {
        recyclerView.layoutManager = LinearLayoutManager(getCurrentActivity())
    }

    private val settingImpl: SettingConstract.Presenter by lazy {
        // Shares the host activity's setting model with the other fragments, so they all read the
        // same model instance.
        SettingPresenterImpl(getCurrentActivity(), this, getCurrentActivity().getSettingModel(), 0)
    }

    override fun onLoad() {
        // getSettingData runs before initAdapter, so the presenter's data step comes before the
        // adapter is attached to recyclerView.
        settingImpl.getSettingData()
        settingImpl.initAdapter(recyclerView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
