/*
 * Pairs the settings view, which exposes its SettingActivity, with a presenter that loads setting
 * data and sets up a RecyclerView adapter.
 */
package com.talvetra.wowox.setting

import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.base.MvpView
import com.talvetra.wowox.setting.view.SettingActivity

interface SettingConstract {

    interface View: MvpView {
        fun getCurrentActivity(): SettingActivity
    }

    interface Presenter {
        fun getSettingData()
        fun initAdapter(view: RecyclerView)
    }
}
