/*
 * Shows one settings list in a RecyclerView. initViews gives the list a linear layout manager, and
 * onLoad hands the list to a presenter built from the host's setting model and the value 1.
 */
package com.talvetra.wowox.setting.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvetra.wowox.setting.R
import com.talvetra.wowox.setting.SettingConstract
import kotlinx.android.synthetic.main.fragment_setting.*
import unnamed.SettingPresenterImpl

class SettingAboutFragment : BaseSettingFragment(), SettingConstract.View {
    override fun getLayout(): Int {
        return R.layout.fragment_setting
    }

    override fun initViews(contentView: View?) {
        recyclerView.layoutManager = LinearLayoutManager(getCurrentActivity())
    }

    /**
     * Built lazily on first use in onLoad, so getCurrentActivity runs only after attachment; the
     * final argument 1 is what sets it apart from the sibling fragments.
     */
    private val settingImpl: SettingConstract.Presenter by lazy {
        SettingPresenterImpl(getCurrentActivity(), this, getCurrentActivity().getSettingModel(), 1)
    }

    override fun onLoad() {
        settingImpl.initAdapter(recyclerView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
