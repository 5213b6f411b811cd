/*
 * Shows a two-page album picker: page 0 is a NormalAlbumPagerFragment and page 1 an
 * AlbumClusterFragment, both created from this fragment's arguments. initViews reads the show_jump
 * flag and styles the shared right-hand button, then calls initListener, which builds the pages,
 * wires clicks and selects tab 0. Tab taps and page swipes both go through updateTabViews, which
 * switches pages, restyles the two tab labels and records mLastSelectIndex. Visibility, step and
 * activity-result events from the host are passed down to the child pages, and a tap on the right
 * button is handed to the current page.
 */
package com.talvetra.wowox.publish.view

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.talvetra.framework.base.BaseStepFragment
import com.talvetra.wowox.R
import com.talvetra.wowox.album.CommonAlbumActivity
import com.talvetra.wowox.publish.cluster.AlbumClusterFragment
import kotlinx.android.synthetic.main.fragment_publish_album.*
import unnamed.BaseAlbumPagerFragment
import unnamed.FragmentListPagerAdapter
import unnamed.NormalAlbumPagerFragment
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/app/publishAlbumFragment")
open class PublishAlbumFragment : BaseStepFragment(), View.OnClickListener {

    private var mDirectoryLayout: View? = null
    private var mDirectoryName: TextView? = null
    private var mDirectoryTips: ImageView? = null
    private var mBtnClose: View? = null
    private var mTabFragments: ArrayList<Fragment>? = null
    private var showJump: Boolean = false
    /**
     * Starts at -1 so the first updateTabViews(0) call takes the switching branch rather than the
     * directory branch.
     */
    private var mLastSelectIndex : Int = -1

    /**
     * Only pages that are BaseAlbumPagerFragment receive the hidden-state change.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mTabFragments?.forEach {
            if (it is BaseAlbumPagerFragment) {
                it.onHiddenChanged(hidden)
            }
        }
    }
    override fun onLoad() {
    }

    override fun initViews(view: View) {
        // Defaults to true when the intent lacks the extra, but false when there is no activity or
        // intent.
        showJump = activity?.intent?.getBooleanExtra("show_jump", true) ?: false
        mDirectoryLayout = findView(view, R.id.tv_directory_layout)

        mDirectoryName = findView(view, R.id.tv_directory_name)
        mDirectoryTips = findView(view, R.id.tv_directory_tips)
        mBtnClose = findView(view, R.id.btnClose)


        // The button is enabled and uses the main text colour only in show_jump mode. Otherwise it
        // starts disabled with the hint colour, and both pages receive this same TextView and flag
        // through updateSureButton.
        rightText.text = if (showJump) "跳过" else "确定"
        rightText.isEnabled = showJump
        rightText.setTextColor(resources.getColor(if (showJump) R.color.wowo_main_text_color else R.color.wowo_main_hint_color))
        rightText.setBackgroundResource(R.drawable.shape_corner_ffebebeb_05)

        initListener()
    }

    private fun updateTabViews(index: Int) {
        // When tab 0 is chosen while already selected, the page is not switched. Instead the
        // current NormalAlbumPagerFragment updates its directory list, and the arrow points up
        // when that call returns true and down otherwise.
        when (index) {
            0 -> {
                if (mLastSelectIndex == index) {
                    var fragment = mTabFragments?.let {
                        it[viewPager.currentItem]
                    }
                    when (fragment) {
                        is NormalAlbumPagerFragment -> {
                            if (fragment.updateDirectoryListView()) {
                                mDirectoryTips?.setImageResource(R.drawable.ic_arrow_up)
                            } else {
                                mDirectoryTips?.setImageResource(R.drawable.ic_arrow_down)
                            }
                        }
                    }

                } else {
                    // A page change fires onPageSelected, which re-enters this method with the
                    // same index before mLastSelectIndex is updated. The nested call finds the
                    // page already set and only repeats the styling.
                    viewPager.currentItem = 0
                    tv_person.setTextSize(13f)
                    tv_directory_name.setTextSize(15f)
                    tv_person.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    tv_directory_name.typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                }
                mLastSelectIndex = index
            }
            1 -> {
                // Page 1 opens only when page 0 is a NormalAlbumPagerFragment whose directory list
                // is not showing. Any other non-null page 0 also blocks it, while a missing list
                // or page lets it through.
                var fragment = mTabFragments?.let {
                    it.getOrNull(0)
                }
                var canTag: Boolean = false

                when (fragment) {
                    is NormalAlbumPagerFragment -> {
                        canTag = !fragment.isDirectoryShowing()
                    }
                }

                if (!canTag && mTabFragments != null && fragment != null) {
                    return
                }

                viewPager.currentItem = 1

                tv_person.setTextSize(15f)
                tv_directory_name.setTextSize(13f)
                tv_person.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv_directory_name.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                mLastSelectIndex = index
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_publish_album
    }

    /**
     * Order matters: index 0 must be the normal album page, because updateTabViews checks
     * getOrNull(0) for the directory state.
     */
    private fun getFragments(): ArrayList<Fragment> {
        var fragments = ArrayList<Fragment>()
        val normalFragment = NormalAlbumPagerFragment.newInstance(arguments)
        normalFragment.updateSureButton(getRightText(), getRightTextStyle());
        fragments.add(normalFragment)

        var clusterFragment = AlbumClusterFragment.newInstance(arguments)
        clusterFragment.updateSureButton(getRightText(), getRightTextStyle())
        fragments.add(clusterFragment)
        return fragments
    }

    private fun getRightText(): TextView = rightText

    private fun getRightTextStyle(): Boolean = showJump


    private fun initListener() {
        mDirectoryLayout?.setOnClickListener(this)
        mBtnClose?.setOnClickListener(this)
        tv_person.setOnClickListener(this)
        rightText.setOnClickListener(this)
        mTabFragments = getFragments()

        viewPager.adapter = FragmentListPagerAdapter(childFragmentManager, mTabFragments, null)
        //在 CommonAlbumActivity 中去除内容容器的padding
        if (activity is CommonAlbumActivity) {
            fragmeContent.setPadding(0, 0, 0, 0)
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                updateTabViews(position)
            }

        })

        // currentItem is already 0 and mLastSelectIndex is -1, so this only applies tab 0's label
        // styling and sets mLastSelectIndex to 0.
        updateTabViews(0)
    }

    /**
     * The cast to V is unchecked, so a view of the wrong type fails with ClassCastException where
     * the result is used, not here.
     */
    fun <V : View> findView(v: View, @IdRes id: Int): V = v.findViewById<View>(id) as V

    override fun onStepIn() {
        super.onStepIn()
        mTabFragments?.forEach {
            if (it is BaseStepFragment) {
                it.onStepIn()
            }
        }
    }

    override fun onStepOut() {
        super.onStepOut()
        mTabFragments?.forEach {
            if (it is BaseStepFragment) {
                it.onStepOut()
            }
        }
    }

    /**
     * Only the page the ViewPager currently shows receives the result, through its
     * onActivityResult.
     */
    override fun onActivityResultReceived(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResultReceived(requestCode, resultCode, data)
        mTabFragments?.let {
            val fragment = it[viewPager.currentItem]
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnClose -> {
                activity?.onBackPressed()
            }
            R.id.rightText -> {
                //获取当前展示的fragment
                var fragment = mTabFragments?.let {
                    it[viewPager.currentItem]
                }

                when (fragment) {
                    is BaseAlbumPagerFragment -> {
                        fragment.onSureButtonClick()
                    }
                }
            }
            R.id.tv_directory_layout -> {
                updateTabViews(0)

            }
            R.id.tv_person -> {
                updateTabViews(1)
            }
        }
    }

    override fun onDestroyView() {
        // Emptying the list turns the later forwarding calls into no-ops until initListener
        // rebuilds it with the next view.
        mTabFragments?.clear()
        super.onDestroyView()
    }
}
