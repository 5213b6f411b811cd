/*
 * Shows a MineFragment in the layout's container, finishes on a back click, and serves as the
 * ImageBrowserLauncher factory; the launcher is built lazily on the first create() call, and that
 * one instance is returned afterwards.
 */
package com.talvetra.business_mine.widget

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.talvetra.business_mine.R
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.utils.image.ImageBrowserLauncher
import kotlinx.android.synthetic.main.activity_my_profile.*
import com.talvetra.business_mine.MineFragment
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/mine/myProfile")
class MyProfileActivity : BaseActivity(), ImageBrowserLauncher.BrowserFactory {

    private val iwHelper: ImageBrowserLauncher by lazy {
        ImageBrowserLauncher.create(this)
    }

    override fun create(): ImageBrowserLauncher {
        return iwHelper
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile)
        val fragment : Fragment = MineFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Adding only on a fresh start avoids a second MineFragment next to the one restored after
        // recreation.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.container, fragment, "profile")
            fragmentTransaction.commit()
        }
        back.setOnClickListener {
            finish()
        }
    }

}
