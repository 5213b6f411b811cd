/*
 * Shows a vertically paged feed inside a pull-to-refresh layout and leaves data loading and
 * adapter setup to a presenter created in initViews. Loading always works on a clone of the run
 * options: onLoad, pull refresh and tab clicks pass clones to presenter.loadData, and the
 * presenter reports back through updateView, which stops the spinner and returns to page 0 on a
 * first-page result. For feed type 5 the fragment also fetches a banner list and cycles it in a
 * side panel. The cycling runs through LoopHandler messages and the shared `state` field, which
 * decides whether a loop tick or a slide animation may run. Video playback is saved and restored
 * on pause, resume and page selection.
 */
package com.talvetra.business_feed.view

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.business_feed.R
import com.talvetra.business_feed.bean.FeedRunOptions
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.business_feed.interfaces.IFeedHomeInterface
import com.talvetra.business_feed.model.viewmodel.FeedHomeViewModel
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.base.BaseHomeFragment
import com.talvetra.framework.bean.BannerBean
import com.talvetra.framework.bean.BaseBannerBean
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.player.PlayerTemporary
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.utils.image.ImageBrowserLauncher
import com.talvetra.framework.view.tagcloud.TagTouchListener
import com.talvetra.framework.view.viewpager.helper.NavigatorHelper
import com.talvetra.framework.view.viewpager.indicator.IndicatorHelper
import com.talvetra.framework.view.viewpager.vertical.VerticalTransformer
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import com.lanrerix.basedataobjectbox.im.IMUnreadCount
import com.lanrerix.wwhttp.exception.ApiException
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_feed_home.*
import unnamed.ApiPaths
import android.animation.Animator
import android.animation.ObjectAnimator
import unnamed.FeedHomePresenter
import unnamed.HttpRequest
import unnamed.JsonBuilder
import unnamed.Navigator
import unnamed.ToastManager

class FeedHomeFragment : BaseHomeFragment(), IFeedHomeInterface.IView, TagTouchListener {

    /**
     * Created in initViews and detached in onDestroy; calls made before initViews find null and
     * are skipped by the safe calls.
     */
    private var presenter: IFeedHomeInterface.IPresenter? = null
    private var navigatorHelper: NavigatorHelper? = null
    private var refreshTips: View? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var feedViewPager: ViewPager? = null
    /**
     * Grows by one on every showNextBanner call and is reduced modulo the list size there, so with
     * 3 banners a value of 5 shows index 2.
     */
    var bannerIndex = 0
    /**
     * START_LOOP (0) is both a state value and the Handler message code for a loop tick; HALF_SHOW
     * (1) is also the message code that cancels pending ticks.
     */
    val START_LOOP = 0
    val HALF_SHOW = 1
    val STOP_LOOP = 2;
    /**
     * Starts at HALF_SHOW, the value that makes bannerAnimate stop instead of animating.
     */
    var state = HALF_SHOW
    private var bannerList: MutableList<BannerBean> = ArrayList()
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * ticks run on that thread.
     */
    private var loopHandler: Handler = LoopHandler()

    /**
     * Keyed by the hash code of the hosting BaseActivity, or 0 when the activity is not one;
     * created on first use, normally in onResume.
     */
    private val playerTemporary: PlayerTemporary by lazy {
        PlayerTemporary(getBaseActivity()?.hashCode() ?: 0)
    }

    /**
     * Visibility changes before the lazy load has run are ignored. Afterwards, becoming visible
     * restarts the banner loop and asks the presenter to restore, and becoming hidden stops the
     * loop.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (!isLazyLoaded()){
            return
        }

        if (isVisibleToUser) {
            startBannerAnimate()
            presenter?.restore()
        } else {
            stopBannerAnimate()
        }
    }

    override fun onResume() {
        super.onResume()
        playerTemporary.restoreVideo(true)
    }

    override fun onPause() {
        super.onPause()
        playerTemporary.saveVideo()
    }

    /**
     * Stopping the banner loop here queues a stop message that clears any pending tick, so no
     * delayed bannerAnimate call remains queued for the destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
        stopBannerAnimate()
        playerTemporary.release()
    }

    /**
     * Mirrors onResume and onPause for when this home page is selected or left inside its host.
     */
    override fun onPageSelected() {
        playerTemporary.restoreVideo(true)
    }

    override fun onPageUnselected() {
        playerTemporary.saveVideo()
    }

    override fun getLayout() = R.layout.fragment_feed_home

    /**
     * The presenter has to exist before initViewPager, which asks it to set the adapter, and the
     * indicator binds to the pager, so it is set up after it. The unread-count observer reads only
     * the first stored row and shows or hides the refresh tips from its haveNewFeed flag.
     */
    override fun initViews(contentView: View) {
        presenter = FeedHomePresenter(mSetOptions)
        presenter?.attachView(this)
        refreshTips = DisplayUtil.findView(contentView, R.id.refreshTips)
        initRefreshLayout(contentView)
        initViewPager(contentView)
        initVerticalIndicator()
        mainViewModel.queryLiveData(WowoAppHelper.getWowoApp().userBoxStore.boxFor(IMUnreadCount::class.java))?.observe(this, object : Observer<List<IMUnreadCount>> {
            override fun onChanged(t: List<IMUnreadCount>?) {
                t?.let {
                    t.firstOrNull()?.let {
                        updateRefreshTips(it.haveNewFeed)
                    }
                }
            }
        })
    }


    /**
     * Loads from a clone of the current run options without reset, unlike a pull refresh or tab
     * click; only type 5 feeds also fetch banners.
     */
    override fun onLoad() {
        refreshLayout?.isRefreshing = true
        val options = getSetOptions()
        presenter?.loadData(
            options.runOptions
                .clone()
        )

        if (options.type == 5){
            getBanner()
        }
    }


    /**
     * With no network this shows a debug toast and returns without requesting. A successful result
     * is dropped if the lazy load has not happened yet; otherwise it replaces the whole list. A
     * null indexBanner leaves the list empty, which hides the panel. With one banner the panel
     * shows it but startBannerAnimate declines to loop.
     */
    fun getBanner(){
        if (!NetworkUtils.isNetworkConnected()){
            ToastManager.showDebug("网络连接异常，请检测网络");
            return
        }
        HttpRequest.post("/v1/operate/banner/getBanner")
            .baseUrl(ApiPaths.getBaseUrl())
            .request(object : HttpCallback<BaseBannerBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.showDebug("获取banner失败");
                }

                override fun onSuccess(result: BaseBannerBean) {
                    if (!isLazyLoaded()){
                        return
                    }


                    bannerList!!.clear()
                    result.indexBanner?.forEach {
                        bannerList?.add(it)
                    }

                    if (!CollectionUtils.isEmpty(bannerList)){
                        fullShowBanner()
                        showNextBanner()
                        startBannerAnimate()
                    }else{
                        fullHideBanner()
                    }
                }
            })
    }

    private fun initRefreshLayout(view: View) {
        refreshLayout = DisplayUtil.findView(view, R.id.refreshLayout) as SwipeRefreshLayout
        refreshLayout?.setColorSchemeColors(DisplayUtil.getColor(R.color.wowo_main_color))
        refreshLayout?.let { swipe ->
            swipe.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // A pull refresh resets the copy to the first page; clone() leaves the options held
                    // by the fragment unchanged.
                    presenter?.loadData(
                        getSetOptions().runOptions.clone().reset()
                    )
                    GrowingIO.getInstance().track("refreshFeed", JsonBuilder().toJson())
                }

            })
            // Reporting that the child can scroll up blocks the pull gesture, so refresh can only
            // start when the pager exists and sits on page 0.
            swipe.setOnChildScrollUpCallback(object : SwipeRefreshLayout.OnChildScrollUpCallback {
                override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean {
                val pager = getFeedViewPager()
                    return pager == null || pager.currentItem != 0
                }
            })
        }
    }

    /**
     * The helper is kept in a local and stored in the field only at the end, after the presenter
     * has received it with the adapter.
     */
    private fun initViewPager(contentView: View) {
        val navigatorHelper = NavigatorHelper()

        contentView.let {
            val viewPager = DisplayUtil.findView(it, R.id.feedViewPager) as ViewPager
            feedViewPager = viewPager
            presenter?.setAdapter(viewPager, navigatorHelper)
            presenter?.setOverScrollState(viewPager)
            // Holds the last position seen by onPageScrolled. That position is the index of the
            // topmost visible page, so moving from page 0 toward 1 reports 1 once page 1 is
            // reached and shows the banner, while starting to drag back from 1 reports 0 at once
            // and hides it.
            var currentPos = 0
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    navigatorHelper.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    when {
                        position > currentPos -> {//向下滑动 显示banner
                            showBanner()
                            currentPos = position
                        }
                        position < currentPos -> {//向上滑动 隐藏banner
                            hideBanner()
                            startBannerAnimate()
                            currentPos = position
                        }
                        else ->{}
                    }
                }

                override fun onPageSelected(position: Int) {
                    navigatorHelper.onPageSelected(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    navigatorHelper.onPageScrollStateChanged(state)
                }

            })
            // Keeps three pages on each side of the current one alive, so nearby pages are not
            // rebuilt while the user pages.
            viewPager.offscreenPageLimit = 3
            viewPager.setPageTransformer(
                true,
                VerticalTransformer.create()
                    .setStyle(1)
                    .setOffset(-2)
                    .build(viewPager)
            )
        }
        this.navigatorHelper = navigatorHelper
    }

    /**
     * The indicator starts with a style for 2 pages; updateIndicatorCount replaces it once the
     * presenter reports the real count.
     */
    private fun initVerticalIndicator() {
        val indicatorWidth = resources.getDimension(R.dimen.small_navigator_height)
        val indicatorHeight = resources.getDimension(R.dimen.min_line_width)
        verticalIndicator.mode = 2
        verticalIndicator.lineHeight = indicatorWidth
        verticalIndicator.lineWidth = indicatorHeight
        verticalIndicator.setColors(Color.parseColor("#ffffff"))
        verticalIndicator.pagerIndicatorStyle = IndicatorHelper.create(2, activity)
        IndicatorHelper.bind(verticalIndicator, getFeedViewPager())
    }

    /**
     * A count of 0 hides the indicator. A count of 1 keeps it visible, but getFeedSize turns it
     * into a style for 0 pages, so no marks are drawn for a single page.
     */
    override fun updateIndicatorCount(count: Int) {
        if (count == 0) {
            verticalIndicator.visibility = View.GONE
        } else {
            verticalIndicator.visibility = View.VISIBLE
        }

        verticalIndicator.pagerIndicatorStyle = IndicatorHelper.create(getFeedSize(count), activity)
        verticalIndicator.postInvalidate()
    }

    override fun getSetOptions(): FeedSetOptions {
        return mSetOptions
    }

    /**
     * Throws if neither the field nor the view hierarchy yields a pager, for example before the
     * view is created.
     */
    override fun getViewPager(): ViewPager {
        return getFeedViewPager()!!
    }

    override fun getBaseActivity(): BaseActivity? {
        return activity as? BaseActivity
    }

    /**
     * The refresh spinner acts as the busy flag: while it is showing, further load requests are
     * dropped rather than queued.
     */
    override fun loadData(runOptions: FeedRunOptions) {
        if (refreshLayout?.isRefreshing == true) {
            return
        }
        refreshLayout?.isRefreshing = true
        presenter?.loadData(runOptions)
    }

    /**
     * Only a first-page result moves the pager back to item 0 without animation and, when asked,
     * rebuilds the adapter; later pages just stop the spinner.
     */
    override fun updateView(runOptions: FeedRunOptions, replaceAdapter: Boolean) {
        refreshLayout?.isRefreshing = false
        val pager = getFeedViewPager()
        if (pager != null && runOptions.isFirst) {
            pager.setCurrentItem(0, false)
            if (replaceAdapter) {
                presenter?.setAdapter(pager, navigatorHelper)
            }
        }
    }

    override fun onThumbPictureClick(
        imageView: ImageView,
        imageGroupList: SparseArray<ImageView>,
        urlList: List<DbGuidBean?>?
    ) {
        iwHelper.openFromBeansWithPlaceholders(imageView, imageGroupList, urlList)
    }

    /**
     * Does nothing while a refresh is already showing. Otherwise it jumps to the top, shows the
     * spinner and loads a reset clone of the options; the refresh tips click also ends up here.
     */
    override fun onTabClick() {
        if (refreshLayout?.isRefreshing == false) {
            val pager = getFeedViewPager()
            if (pager != null) pager.setCurrentItem(0, false)
            refreshLayout?.isRefreshing = true
            presenter?.loadData(
                mSetOptions.runOptions.clone().reset()
            )
            GrowingIO.getInstance().track("refreshFeed", JsonBuilder().toJson())
        }
    }

    override fun hideDialog() {

    }

    override fun setTop(): Boolean {
        return false
    }

    override fun getViewFragmentManager(): FragmentManager? {
        return fragmentManager
    }

    override fun onActivityResultReceived(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun showErrorView(type: Int, msg: String?) {
    }

    /**
     * Falls back to looking the pager up in the current view when the field is unset, and yields
     * null when there is no view.
     */
    private fun getFeedViewPager() =
        if (feedViewPager == null) view?.let { DisplayUtil.findView(it, R.id.feedViewPager) as ViewPager? } else feedViewPager

    /**
     * Counts of 0 and 1 map to 0 so a single page gets no indicator marks; 5 stays 5.
     */
    fun getFeedSize(count: Int): Int {
        return if (count <= 1) 0 else count
    }

    /**
     * Only type 5 feeds use the tips. Each call installs a new click listener, which refreshes as
     * a tab click would and then hides the tips.
     */
    fun updateRefreshTips(show: Boolean) {
        if (mSetOptions.type != 5){
            return
        }

        refreshTips?.visibility = if (show) View.VISIBLE else View.GONE
        refreshTips?.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                onTabClick()
                refreshTips?.visibility = View.GONE
            }
        })
    }

    /**
     * Does nothing for an empty list; otherwise it reveals the panel and marks the loop as
     * running.
     */
    fun fullShowBanner(){
        if (CollectionUtils.isEmpty(bannerList)){
            return
        }

        bannerLayout.visibility = View.VISIBLE
        state = START_LOOP
    }

    fun fullHideBanner(){
        stopBannerAnimate()
        bannerLayout.visibility = View.GONE
        state = HALF_SHOW
    }

    /**
     * Needs at least two banners. Removing a queued HALF_SHOW message matters: hideBanner sends
     * one just before this is called from onPageScrolled, and when handled it would remove the
     * tick posted here. The first tick fires after 3000 ms.
     */
    fun startBannerAnimate(){
        if (CollectionUtils.size(bannerList)<=1){
            return
        }

        loopHandler.removeMessages(HALF_SHOW)
        loopHandler.removeMessages(0)
        loopHandler.sendEmptyMessageDelayed(0, 3000)
        state = START_LOOP
    }

    /**
     * Works through the queue: pending ticks are removed only when LoopHandler handles this
     * HALF_SHOW message. The state changes at once, so a tick handled in between makes
     * bannerAnimate stop rather than animate.
     */
    fun stopBannerAnimate(){
        loopHandler.sendEmptyMessage(HALF_SHOW)
        state = HALF_SHOW
    }

    /**
     * Slides the panel from its current offset to 90 dp in 300 ms. Setting STOP_LOOP makes later
     * halfShowBanner and showBanner calls return early until hideBanner resets the state.
     */
    fun halfShowBanner(){
        if (CollectionUtils.isEmpty(bannerList) || state == STOP_LOOP){
            return
        }

        stopBannerAnimate()
        val animate = ObjectAnimator.ofFloat(bannerLayout, View.TRANSLATION_X, *floatArrayOf(bannerLayout.translationX, DisplayUtil.dpToPx(90f).toFloat()))
        animate.duration = 300
        animate.addListener(HalfShowListener())
        state = STOP_LOOP
        animate.start()
    }

    /**
     * Slides to 140 dp in 300 ms. STOP_LOOP makes repeated forward scroll callbacks return early
     * instead of restarting the animation; only hideBanner or startBannerAnimate clear it.
     */
    fun showBanner(){
        if (CollectionUtils.isEmpty(bannerList) || state == STOP_LOOP){
            return
        }

        stopBannerAnimate()
        val animate = ObjectAnimator.ofFloat(bannerLayout, View.TRANSLATION_X, *floatArrayOf(bannerLayout.translationX, DisplayUtil.dpToPx(140f).toFloat()))
        animate.duration = 300
        animate.addListener(ShowListener())
        state = STOP_LOOP
        animate.start()
    }

    /**
     * Unlike the show variants there is no STOP_LOOP check, so this also runs while the panel is
     * slid out. It returns the panel to offset 0 and marks the loop as running again.
     */
    fun hideBanner(){
        if (CollectionUtils.isEmpty(bannerList)){
            return
        }

        if (CollectionUtils.isEmpty(bannerList)){
            return
        }

        stopBannerAnimate()
        val animate = ObjectAnimator.ofFloat(bannerLayout, View.TRANSLATION_X, *floatArrayOf(bannerLayout.translationX, 0f))
        animate.duration = 300
        animate.addListener(HideListener())
        animate.start()
        state = START_LOOP
    }

    /**
     * Runs on each loop tick. With fewer than two banners, or in state HALF_SHOW, it queues a stop
     * message instead; that message is handled before the 3500 ms tick LoopHandler reschedules
     * right after, so the loop ends. Otherwise it slides 0 to 130 dp and back to 0 over 1 s, and
     * the next banner is displayed only after the panel is back at 0.
     */
    fun bannerAnimate(){
        if (CollectionUtils.size(bannerList)<=1 || state == HALF_SHOW){
            stopBannerAnimate()
            return
        }

        val animate = ObjectAnimator.ofFloat(bannerLayout, View.TRANSLATION_X, *floatArrayOf(0f, DisplayUtil.dpToPx(130f).toFloat(), 0f))
        animate.duration = 1000
        animate.addListener(object : Animator.AnimatorListener{
            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                showNextBanner()
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        animate.start()
        state = START_LOOP
    }

    /**
     * Example: with 3 banners and bannerIndex 4, index 1 is shown and bannerIndex becomes 5.
     */
    fun showNextBanner(){
        if (CollectionUtils.isEmpty(bannerList)){
            stopBannerAnimate()
            return
        }

        val index = bannerIndex % CollectionUtils.size(bannerList)
        bannerIndex++
        displayBanner(CollectionUtils.get(bannerList, index))
    }

    /**
     * A null banner passes nulls to the image loader and text views. The click listener is
     * replaced on every call, so a click navigates with the goto of the banner last displayed.
     */
    fun displayBanner(banner : BannerBean?){
        ImageLoader.display(context, bannerImageView, banner?.imageUrl)
        bannerTitle.text = banner?.title
        bannerContent.text = banner?.subtitle
        bannerLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Navigator.navigate(banner?.`goto`, activity)
            }

        })
    }

    /**
     * A tick (message 0) first clears any duplicate ticks, then animates and schedules the next
     * one after 3500 ms, so the loop keeps itself going until a HALF_SHOW or other message removes
     * the pending tick.
     */
    inner class LoopHandler : Handler(){
        override fun handleMessage(msg: Message?) {
            when(msg?.what){
                START_LOOP ->{
                    loopHandler.removeMessages(0)
                    bannerAnimate()
                    loopHandler.sendEmptyMessageDelayed(0, 3500)
                }

                HALF_SHOW ->{
                    loopHandler.removeMessages(0)
                }

                else -> {
                    loopHandler.removeMessages(0)
                }
            }
        }

    }

    /**
     * While the tag cloud is being touched, pull-to-refresh is turned off so a tag drag cannot
     * start a refresh; onCancel turns it back on.
     */
    override fun onTouch(){
        refreshLayout?.isEnabled = false
    }

    override fun onCancel(){
        refreshLayout?.isEnabled = true
    }

    private class HalfShowListener : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {
        }
    }

    private class ShowListener : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {
        }
    }


    private class HideListener : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
        }
    }

    /**
     * The hosting activity must implement ImageBrowserLauncher.BrowserFactory, otherwise the cast throws
     * on first use.
     */
    val iwHelper: ImageBrowserLauncher by lazy { (activity as ImageBrowserLauncher.BrowserFactory).create() }
    /**
     * Read from the "options" argument. Without it the fragment defaults to type 5 options, which
     * enables both banners and refresh tips.
     */
    private val mSetOptions: FeedSetOptions by lazy { arguments?.getParcelable<FeedSetOptions>("options") ?: FeedSetOptions().apply { type = 5 } }
    /**
     * Scoped to this fragment, so it lives as long as the fragment does and is not shared with the
     * activity.
     */
    private val mainViewModel: FeedHomeViewModel by lazy { ViewModelProviders.of(this).get(FeedHomeViewModel::class.java) }

}
