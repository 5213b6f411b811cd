package com.talvetra.wowox.qrcode.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.talvetra.framework.base.BaseActivity
import com.talvetra.wowox.R
import unnamed.TabPagerAdapter

/**
 * Started by QrCodeScanner for a result: the scan tab (camera or album) and my own code. A code
 * the scan tab accepts goes back to the caller as CaptureManager.SCAN_RESULT.
 */
class QrCodeActivity : BaseActivity() {

    private lateinit var pager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode)
        pager = findViewById(R.id.qrcode_pager)
        val fragments = listOf<Fragment>(QrCodeScanFragment.newInstance(), MyQrCodeFragment.newInstance())
        val titles = arrayOf(getString(R.string.qrcode_tab_scan), getString(R.string.qrcode_tab_mine))
        // The pager's user-visible hint starts and stops the camera as the scan tab shows or hides.
        pager.adapter = TabPagerAdapter(supportFragmentManager, fragments, titles)
        findViewById<View>(R.id.qrcode_tab_scan).setOnClickListener { pager.currentItem = 0 }
        findViewById<View>(R.id.qrcode_tab_mine).setOnClickListener { pager.currentItem = 1 }
    }
}
