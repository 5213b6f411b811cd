package com.talvetra.wowox.setting.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.base.BaseStepGroupActivity
import com.talvetra.wowox.setting.R
import unnamed.ISettingMode
import unnamed.SettingModel

/**
 * The settings: SettingFragment first, its pages (voice, privacy, about, account) as the next
 * steps. All pages read and write one SettingModel.
 */
@Route(path = "/setting/main")
class SettingActivity : BaseStepGroupActivity() {

    private val model: ISettingMode by lazy { SettingModel() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<TextView>(R.id.toolbarTitle).text = "设置"
        findViewById<ImageView>(R.id.toolbarBtnBack).setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View?) {
                onBackPressed()
            }
        })
        navigateTo(SettingFragment::class.java)
    }

    fun getSettingModel(): ISettingMode {
        return model
    }

    /** Back leaves a page for the previous one; on the first page it closes the settings. */
    override fun onBackPressed() {
        if (!goBack()) {
            super.onBackPressed()
        }
    }

    /**
     * The bind screens answer with what was bound (10002 a mobile, 10003 WeChat), the black list
     * and the feed pages with 10001: the page that started them is rebuilt from the model.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 10002) {
            model.setMobile(data?.getStringExtra("on_result_value"))
        } else if (resultCode == 10003) {
            model.setWechat(data?.getStringExtra("on_result_value"))
        } else if (requestCode == 10002 && resultCode == RESULT_OK) {
            model.setMobile(com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils.getMobileBind())
        }
        val step = currentStep
        if (step is SettingAccountFragment) {
            step.reload()
        } else if (step is SettingPrivacyFragment) {
            step.reload()
        }
    }
}
