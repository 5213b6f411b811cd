/*
 * Shows a settings list in a RecyclerView through a presenter built with the value 4. The list is
 * filled in onLoad, and it can be filled again later through reload.
 */
package com.talvetra.wowox.setting.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvetra.wowox.setting.R
import com.talvetra.wowox.setting.SettingConstract
import kotlinx.android.synthetic.main.fragment_setting.*
import unnamed.SettingPresenterImpl

class SettingAccountFragment : BaseSettingFragment(), SettingConstract.View {
    override fun getLayout(): Int {
        return R.layout.fragment_setting
    }

    override fun initViews(contentView: View?) {
        recyclerView.layoutManager = LinearLayoutManager(getCurrentActivity())
    }

    /**
     * Created on first access, so the cast to SettingActivity happens only then, not at
     * construction.
     */
    private val settingImpl: SettingConstract.Presenter by lazy {
        SettingPresenterImpl(getCurrentActivity(), this, getCurrentActivity().getSettingModel(), 4)
    }

    override fun onLoad() {
        settingImpl.initAdapter(recyclerView)
    }

    /**
     * Lets outside code rerun initAdapter on the same presenter. It should be called only while
     * the view exists, because recyclerView is a view lookup.
     */
    fun reload() {
        settingImpl.initAdapter(recyclerView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
