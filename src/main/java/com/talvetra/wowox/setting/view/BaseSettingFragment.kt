/*
 * Base for setting fragments; getCurrentActivity throws unless the fragment is attached to a
 * SettingActivity.
 */
package com.talvetra.wowox.setting.view

import com.talvetra.framework.base.BaseStepFragment

abstract class BaseSettingFragment : BaseStepFragment() {

    fun getCurrentActivity(): SettingActivity {
        return activity as SettingActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
