/*
 * Hosts a two-page pager with a RecordFragment at index 0 and a PublishAlbumFragment at index 1,
 * both given the launching intent's extras. Pager scrolling feeds updateNavigation, which
 * interpolates the tab bar's margin, text sizes, weight and colour. Image and video results are
 * either handed back to the caller or forwarded to PublishActivity, and the activity then
 * finishes. Any other result code is passed to the fragment on the current page. The current page
 * index is saved to preferences on finish and read back once, lazily, when the pager is first set
 * up.
 */
package com.talvetra.wowox.publish.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.bean.PublishInfo
import com.talvetra.framework.view.viewpager.NoScrollViewPager
import com.talvetra.wowox.R
import com.talvetra.wwutil.ColorUtil
import com.talvetra.wwutil.DisplayUtil
import com.talvetra.wwutil.SoftInputUtils

import kotlin.math.max

import unnamed.FaceStateManager
import unnamed.MainThreadExecutor
import unnamed.PageTracker
import unnamed.PreferenceUtils
import unnamed.TabPagerAdapter
import unnamed.ToastUtils

@Route(path = "/app/medias")
class PublishMediasActivity : BaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {

    private val className = PublishMediasActivity::class.java.name

    /**
     * Computed once: page 1 whenever FaceStateManager.isRunning(), otherwise the stored last
     * index, defaulting to 1. Later setupViewPager calls reuse this first value.
     */
    private val index by lazy { if (FaceStateManager.isRunning()) 1 else PreferenceUtils.get(LAST_INDEX_KEY, 1) }
    private val minTextSize = 12
    /**
     * Added to minLeftMargin when the camera tab is selected. At offset 0 the tab bar sits at
     * minLeftMargin + 70dp; at offset 1 it sits at minLeftMargin.
     */
    private val maxLeftMargin = DisplayUtil.dp2px(70f)
    private val minLeftMargin by lazy { DisplayUtil.screenWidth()/2 - DisplayUtil.dp2px(90f) }
    /**
     * Lazy, so it must not be read before setContentView. The same params object is mutated and
     * then reassigned to the view.
     */
    private val navigationParams by lazy { findViewById<LinearLayout>(R.id.navigation).layoutParams as FrameLayout.LayoutParams }

    /**
     * Range of the camera button's bottom margin during the transition, from -4dp up to 85dp.
     */
    private val maxMarginBottom = DisplayUtil.dp2px(85f)
    private val minMarginBottom = DisplayUtil.dp2px(-4f)
    private val recordParams by lazy { findViewById<FrameLayout>(R.id.cameraButton).layoutParams as FrameLayout.LayoutParams }

    private var tabFragments: ArrayList<Fragment>? = null
    /**
     * One animator is shared by every transition and runs from 1 to 0. start() plays it in that
     * direction; reverse() plays it from 0 to 1.
     */
    private val anim by lazy { ValueAnimator.ofFloat(1f, 0f) }
    private var fromPublish = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_layout)
        setStatusBarTransaprant()

        // Stays false when the extra is absent or the intent is null.
        fromPublish = intent?.getBooleanExtra("from_publish", false) ?: false
        initListeners()
        setupViewPager()
    }
    private fun animateTransition(show: Boolean) {
        // cancel() runs while the previous listener is still attached, so an in-flight run reaches
        // its handleAnimEnd before the listeners are replaced.
        anim.cancel()
        anim.removeAllListeners()
        anim.removeAllUpdateListeners()
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                handleAnimEnd(show)
            }

            override fun onAnimationCancel(animation: Animator?) {
                handleAnimEnd(show)
            }

            override fun onAnimationStart(animation: Animator?) {
                if(!show) {
                    SoftInputUtils.hide(activity)
                }
                findViewById<FrameLayout>(R.id.cameraButton).visibility = View.VISIBLE
                (tabFragments?.first() as? RecordFragment)?.setRecordButtonGone()
            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

        })
        // When showing, the value falls from 1 to 0 in two halves. Above 0.5 the overlay fades in
        // and the 65dp button rises; at 0.75, alpha is 0.5 and the margin is halfway between min
        // and max. Below 0.5 the button grows from 65dp (at 0.5) to 85dp (at 0).
        anim.addUpdateListener { va ->
            val animValue = va.animatedValue as Float
            if(show) {
                if(animValue > 0.5) {
                    findViewById<View>(R.id.alphaView).alpha = (1 - animValue) * 2
                    recordParams.width = DisplayUtil.dp2px(65f)
                    recordParams.height = DisplayUtil.dp2px(65f)
                    recordParams.bottomMargin = (minMarginBottom + (maxMarginBottom - minMarginBottom) * 2 * ((1 - animValue))).toInt()
                } else {
                    findViewById<View>(R.id.alphaView).alpha = 1f
                    DisplayUtil.dp2px(85f - 40 * animValue).also {
                        recordParams.width = it
                        recordParams.height = it
                    }
                    recordParams.bottomMargin = maxMarginBottom
                }
            } else {
                // When hiding, the value rises from 0 to 1. The root fades out, the ring is fully
                // transparent by 0.5, and the margin drops from max to min.
                findViewById<FrameLayout>(R.id.rootView).alpha = 1f - animValue
                findViewById<View>(R.id.alphaView).visibility = View.GONE
                findViewById<ImageView>(R.id.icShutter).visibility = View.VISIBLE
                findViewById<View>(R.id.ringView).alpha = max(0f, 1 - (animValue * 2))
                recordParams.bottomMargin = (minMarginBottom + (maxMarginBottom - minMarginBottom) * (1 - animValue)).toInt()
            }
            // Reassigning the params makes the view pick up the mutated size and margin.
            findViewById<FrameLayout>(R.id.cameraButton).layoutParams = recordParams
        }
        if(show) {
            anim.start()
        } else {
            anim.reverse()
        }
    }

    /**
     * Both an end and a cancel land here. Any case other than a show on a live activity finishes
     * the activity.
     */
    private fun handleAnimEnd(show: Boolean) {
        if(show && !isFinishing) {
            setupViewPager()
            (tabFragments?.first() as? RecordFragment)?.setVisiableToUser(true)
            findViewById<FrameLayout>(R.id.cameraButton).visibility = View.GONE
        } else {
            finish()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // The restart is forwarded only while the record page is showing.
        if (findViewById<NoScrollViewPager>(R.id.viewPager).currentItem == 0) {
            (tabFragments?.first() as? RecordFragment)?.onRestart()
        }
    }
    override fun onResume() {
        super.onResume()
        // The record page is not left visible while FaceStateManager is running; the pager moves
        // to the album page instead.
        if (findViewById<NoScrollViewPager>(R.id.viewPager).currentItem == 0 && FaceStateManager.isRunning()) {
            findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(1)
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }

        val intent = Intent()

        when (requestCode) {
            IMAGE_REQUEST_CODE -> {
                intent.putParcelableArrayListExtra("EXTRA_KEY_IMAGE_DATA",
                    data.getParcelableArrayListExtra("EXTRA_KEY_IMAGE_DATA"))
                intent.putExtra("EXTRA_KEY_MEDIA_TYPE", "IMAGE")
                intent.putExtra("key_result_is_publish", true)
                // publish_info is copied from the launching intent only when it is present.
                this.intent?.getParcelableExtra<PublishInfo?>("publish_info")?.let {
                    intent.putExtra("publish_info", it)
                }
                // When opened from publish, the data goes back as this activity's result;
                // otherwise it opens PublishActivity. Both paths finish.
                if(fromPublish) {
                    setResult(Activity.RESULT_OK, intent)
                } else {
                    intent.component = ComponentName(this, PublishActivity::class.java)
                    startActivity(intent)
                }
                finish()
            }
            VIDEO_REQUEST_CODE -> {
                intent.putExtra("EXTRA_KEY_VIDEO_DATA", data.getParcelableExtra<Parcelable>("EXTRA_KEY_VIDEO_DATA"))
                intent.putExtra("EXTRA_KEY_MEDIA_TYPE", "VIDEO")
                this.intent?.getParcelableExtra<PublishInfo?>("publish_info")?.let {
                    intent.putExtra("publish_info", it)
                }
                if(fromPublish) {
                    setResult(Activity.RESULT_OK, intent)
                } else {
                    intent.component = ComponentName(this, PublishActivity::class.java)
                    startActivity(intent)
                }
                finish()
            }
            else -> {
                // Other codes, such as ALBUM_REQUEST_CODE, go to the fragment at the current pager
                // index.
                tabFragments?.let {
                    it.get(findViewById<NoScrollViewPager>(R.id.viewPager).currentItem)?.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    private fun initListeners() {
        findViewById<NoScrollViewPager>(R.id.viewPager).addOnPageChangeListener(this)
        findViewById<TextView>(R.id.camera).setOnClickListener(this)
        findViewById<TextView>(R.id.album).setOnClickListener(this)
        // false leaves swiping between the pages enabled.
        findViewById<NoScrollViewPager>(R.id.viewPager).setNoScroll(false)
    }

    /**
     * Builds a fresh fragment list and adapter on each call. For index 0, the record page is
     * marked visible directly, because onPageSelected only does this through a delayed post.
     */
    private fun setupViewPager() {
        tabFragments = createFragments()
        findViewById<NoScrollViewPager>(R.id.viewPager).apply {
            adapter = TabPagerAdapter(supportFragmentManager, tabFragments, null)
            if(index == 0) (tabFragments?.first() as? RecordFragment)?.setVisiableToUser(true)
            setCurrentItem(index, false)
        }
    }

    override fun isLightTheme(): Boolean {
        return false
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The offset runs from 0 to 1 while moving from camera to album. Resting on position 1
        // reports an offset of 0, so it is mapped to 1 to mean the album is fully selected.
        updateNavigation(if (position == 1 && positionOffset == 0f) 1f else positionOffset)
        findViewById<FrameLayout>(R.id.cameraButton).visibility = View.GONE
    }

    override fun onPageSelected(position: Int) {
        // Dropping the pending post means that after rapid page changes, only the last selection
        // updates the record page, 500 ms later.
        MainThreadExecutor.removeByTag(className)
        (tabFragments?.first() as? RecordFragment)?.also {
            MainThreadExecutor.postDelayed(className, Runnable {
                it.setVisiableToUser(position == 0)
            }, 500)
        }
    }

    /**
     * The order matters: the rest of the code treats first() as the RecordFragment and index 0 as
     * the camera page.
     */
    private fun createFragments() = ArrayList<Fragment>().apply {
        add(RecordFragment().also { it.arguments = intent.extras })
        add(PublishAlbumFragment().also {
            it.arguments = intent.extras
        })
    }

    private fun updateNavigation(offset: Float) {
        navigationParams.leftMargin = (minLeftMargin + maxLeftMargin * (1 - offset)).toInt()

        // The album label grows from 12 to 16 as the offset goes from 0 to 1, while the camera
        // label shrinks from 16 to 12.
        findViewById<TextView>(R.id.album).setTextSize(minTextSize + 4f * offset)
        findViewById<TextView>(R.id.camera).setTextSize(minTextSize + 4f * (1 - offset))

        // The bold weight switches only at the exact ends, 0 and 1, so mid-scroll frames keep the
        // previous weights.
        if(offset == 0f) {
            findViewById<TextView>(R.id.camera).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            findViewById<TextView>(R.id.album).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        } else if(offset == 1f) {
            findViewById<TextView>(R.id.album).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            findViewById<TextView>(R.id.camera).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }

        // The offset is passed as the blend amount between white and the main text colour. The
        // same colour is shared by the line and both labels.
        val textColor = ColorUtil.blend(Color.WHITE, resources.getColor(R.color.wowo_main_text_color), offset)

        findViewById<View>(R.id.line).setBackgroundColor(textColor)
        findViewById<TextView>(R.id.album).setTextColor(ColorStateList.valueOf(textColor))
        findViewById<TextView>(R.id.camera).setTextColor(ColorStateList.valueOf(textColor))

        findViewById<LinearLayout>(R.id.navigation).layoutParams = navigationParams
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.album -> {
                // Each tab changes the page only when the other page is current. The camera tab is
                // refused with a toast while FaceStateManager is running.
                if(findViewById<NoScrollViewPager>(R.id.viewPager).currentItem == 0) {
                    findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(1, true)
                }
            }
            R.id.camera -> {
                if(findViewById<NoScrollViewPager>(R.id.viewPager).currentItem == 1) {
                    if (FaceStateManager.isRunning()) {
                        ToastUtils.showDefault("您正在共享画面")
                    } else {
                        findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(0, true)
                    }
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        // Saves the page so the next launch, when not overridden by FaceStateManager, opens on it.
        PreferenceUtils.put(LAST_INDEX_KEY, findViewById<NoScrollViewPager>(R.id.viewPager)?.currentItem)
        if(fromPublish) {
            // When opened from publish, the exit uses the publish-out animation with no enter
            // animation.
            overridePendingTransition(0, R.anim.anim_publish_fragment_out)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        PageTracker.onBack(className)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While the record page is current, it sees every touch before normal dispatch, and normal
        // dispatch still decides the return value.
        if (findViewById<NoScrollViewPager>(R.id.viewPager)?.currentItem == 0) {
            (tabFragments?.first() as? RecordFragment)?.onTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        // Drops the fragment references before the base class tears the activity down.
        tabFragments?.clear()
        super.onDestroy()
    }

    companion object {
        const val LAST_INDEX_KEY = "last_index_key"

        /**
         * Request codes for the image and video results handled here; ALBUM_REQUEST_CODE is not
         * matched, so it falls through to the fragment.
         */
        const val IMAGE_REQUEST_CODE = 20001
        const val VIDEO_REQUEST_CODE = 20002
        const val ALBUM_REQUEST_CODE = 20005
    }
}
