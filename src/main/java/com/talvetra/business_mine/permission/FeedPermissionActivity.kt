package com.talvetra.business_mine.permission

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvetra.business_mine.R
import com.talvetra.framework.base.BaseActivity
import com.talvetra.momo.android.view.MomoSwitchButton
import com.talvetra.wwutil.UIUtils
import unnamed.ToastManager

/**
 * The profile menu's feed permission for one user (ProfilePresenter.feedPermissionSetting): each
 * toggle goes to FeedPermisPresenter as it changes.
 */
@Route(path = "/mine/feedPermission")
class FeedPermissionActivity : BaseActivity(), FeedPermissionContract.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_permission)

        UIUtils.findView<View>(this, R.id.toolbarBack).setOnClickListener { finish() }
        UIUtils.findView<TextView>(this, R.id.toolbarTitle).text = "动态权限设置"
        UIUtils.findView<View>(this, R.id.toolbarNext).visibility = View.GONE

        val presenter: FeedPermissionContract.Presenter =
            FeedPermisPresenter(this, intent.getStringExtra("user.info.wowo.id") ?: "")
        val dontLetHimSee = UIUtils.findView<MomoSwitchButton>(this, R.id.dontLetHimSeeSwitch)
        val dontSeeHis = UIUtils.findView<MomoSwitchButton>(this, R.id.dontSeeHisSwitch)
        // The current settings are shown before the listeners go on, so they send nothing.
        dontLetHimSee.isChecked = intent.getIntExtra("profile.delete.my.feed.for.him", 0) == 1
        dontSeeHis.isChecked = intent.getIntExtra("profile.delete.his.feed", 0) == 1
        dontLetHimSee.setOnCheckedChangeListener { _, checked -> presenter.updateDontLetHimSeeMyFeed(checked) }
        dontSeeHis.setOnCheckedChangeListener { _, checked -> presenter.updateDontSeeHisFeed(checked) }
    }

    override fun updateSuccess() {
        ToastManager.show("设置成功")
    }
}
