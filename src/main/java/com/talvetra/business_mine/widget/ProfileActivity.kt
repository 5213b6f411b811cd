package com.talvetra.business_mine.widget

import android.os.Bundle
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.utils.image.ImageBrowserLauncher
import com.talvetra.business_mine.MineFragment
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * A user's profile as its own screen: MineFragment.newInstance with the id and source its callers pass, in activity
 * mode (the fragment's toolbar carries the back button and the profile menu).
 */
@Route(path = "/mine/profile")
class ProfileActivity : BaseActivity(), ImageBrowserLauncher.BrowserFactory {

    private val iwHelper: ImageBrowserLauncher by lazy {
        ImageBrowserLauncher.create(this)
    }

    override fun create(): ImageBrowserLauncher {
        return iwHelper
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = MineFragment.newInstance(intent.getStringExtra("user.info.wowo.id") ?: "",
                    intent.getStringExtra("profile.from") ?: "", true)
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "profile").commit()
        }
    }
}
