/*
 * Shows a user's profile header, a relation-dependent action button with a matching "more" menu,
 * and a tab pager of feed pages. onCreate reads the user id, source and host mode from the
 * arguments and binds the views. onLoad sets up the toolbar, header listeners, tabs and pager,
 * paints any locally stored user row, then asks the presenter to load. The presenter answers
 * through displayProfile, which fills the header sections in a fixed order so that displayFeed can
 * test their visibility at the end. The relation status decides both the button shown and the
 * contents of alertList, which showMoreDialog reads when a row is tapped.
 */
package com.talvetra.business_mine

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.SparseArray
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.business_mine.edit.SendFriendRequestActivity
import com.talvetra.business_mine.view.CommonFriendLayout
import com.talvetra.business_mine.view.CompanyLayout
import com.talvetra.business_mine.view.SchoolLayout
import com.talvetra.business_mine.widget.CommonTabLayout
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.BaseFragment
import com.talvetra.framework.bean.PublishInfo
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.bean.feed.FeedBean
import com.talvetra.framework.bean.profile.CommonFriends
import com.talvetra.framework.bean.profile.ProfileBean
import com.talvetra.framework.utils.DbBeanConverter
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.utils.StatusBarUtils
import com.talvetra.framework.utils.image.ImageBrowserLauncher
import com.talvetra.framework.view.base.AppBarStateListener
import com.talvetra.framework.view.viewpager.NoScrollViewPager
import com.talvetra.wwutil.ColorUtil
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.friend.DBUserInfo

import kotlinx.android.synthetic.main.fragment_mine.*

import unnamed.ProcessContext
import unnamed.AtMeFeedFragment
import unnamed.CommonDialog
import unnamed.CustomTabEntity
import unnamed.TabPagerAdapter
import unnamed.ItemClickListener
import unnamed.JsonBuilder
import unnamed.ListDialog
import unnamed.ListUtils
import unnamed.LogUtils
import unnamed.MainThreadExecutor
import unnamed.OnTabSelectListener
import unnamed.Router
import unnamed.TabItem
import unnamed.UserFeedFragment
import unnamed.UserInfoStore

class MineFragment : BaseFragment(), Toolbar.OnMenuItemClickListener, ProfileContract.View {

    /**
     * onDestroy passes this tag to MainThreadExecutor.removeByTag, so only tasks queued under
     * exactly this string are cancelled when the fragment goes away.
     */
    public val refreshTag = "REFRESH_TAG"

    private lateinit var profileBackGroundImage: ImageView
    private lateinit var profileAvatarImage: ImageView
    private lateinit var headImage: ImageView
    private lateinit var applyButton: Button
    private lateinit var chatButton: Button
    private lateinit var tvUserName: TextView
    private lateinit var userNameBackup: TextView
    private lateinit var tvSignature: TextView
    private lateinit var tvUserBaseInfo: TextView
    private lateinit var tvShowMoreInfo: TextView
    private lateinit var showMoreInfoLayout: LinearLayout
    private lateinit var commonFriendLayout: CommonFriendLayout
    private lateinit var companyLayout: CompanyLayout
    private lateinit var schoolLayout: SchoolLayout

    private lateinit var mToolBar: Toolbar
    private lateinit var nickNameLayout: LinearLayout
    private lateinit var titleContainer: RelativeLayout
    private lateinit var mAppBarLayout: AppBarLayout
    private lateinit var mTablayout: CommonTabLayout
    private lateinit var editProfileMessageLayout: LinearLayout
    private lateinit var mViewPager: NoScrollViewPager
    private var mCollapsingToolbarLayout: CollapsingToolbarLayout? = null
    private var friendRequestLayout: View? = null
    private var tvFriendRequest: TextView? = null

    // 举报
    val reportLabel = "举报"
    // 加入黑名单
    val addBlackLabel = "加入黑名单"
    // 解除黑名单
    val removeBlackLabel = "解除黑名单"
    // 忽略好友申请
    val ignoreRequestLabel = "忽略好友申请"
    // 修改备注
    val remarkLabel = "备注"
    // 设置动态权限
    val feedPermissionLabel = "动态权限设置"
    // 删除好友
    val deleteFriendLabel = "删除好友"
    /**
     * Each label is both the text of a row in the "more" dialog and the key showMoreDialog matches
     * on, so editing one text changes both, and the labels must stay distinct for the when
     * branches to work.
     */
    val shareScreenLabel = "共享画面设置"
    /**
     * Rebuilt by setupRelationStatus on every displayBaseInfo call and read by index in
     * showMoreDialog; it stays empty until a relation status of 0 to 4 arrives.
     */
    private var alertList: MutableList<String> = ArrayList()


    /**
     * Built when the fields initialise, with this fragment as its view, so the presenter can call
     * back into the display methods below.
     */
    val presenter = ProfilePresenter(this)

    var list = ArrayList<String>()

    /**
     * Filled from the arguments in onCreate. A null or empty value makes isMyProfile report the
     * signed-in user's own profile.
     */
    var wowoId: String? = null
    var fromString: String? = null
    var isInActivity = false
    /**
     * Assigned only in displayProfile. The cached path in loadProfileFromDB does not set it, so
     * the head-image viewer, dialogs and menu actions see null fields until the network profile
     * arrives.
     */
    var baseProfile: WowoUserBean? = null

    /**
     * 是否是自己的profile页面
     */
    val isMyProfileLazy: Boolean by lazy { isMyProfile() }

    /**
     * getNames appends one TabItem per tab title here, and setupViewPager hands the list to the
     * tab layout.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()
    private var fragments: List<Fragment>? = null
    private var lastProgress = 0f

    /**
     * Set at the start of onLoad. Until then onResume returns early, so no load can start before
     * the views are set up.
     */
    private var isInit = false
    /**
     * True from the moment a load starts until the next onPause. onLoad and onResume both check
     * it, so one resume cycle triggers only one presenter.loadData. If onResume runs before
     * onLoad, it returns early on isInit and onLoad then does the load. If onLoad runs first, it
     * sets the flag and the following onResume skips.
     */
    var isResume = false

    /**
     * 是否全部展示
     */
    private var isFullShow = false

    /**
     * Written only by groupChange; starts at 1.
     */
    private var lastState = 1


    /**
     * The argument keys read here are the same ones newInstance writes. When there are no
     * arguments, wowoId stays null and the page is treated as the user's own profile.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            wowoId = bundle.getString("user.info.wowo.id");
            fromString = bundle.getString("profile.from");
            isInActivity = bundle.getBoolean("isInActivity");
        }

        // Every lateinit view field is assigned here. Later methods use them without checks, so
        // they must stay bound before onLoad runs.
        bindViews()
    }

    /**
     * Each cast is a hard as, so a layout id that resolves to a different view class throws
     * ClassCastException at this point rather than later.
     */
    private fun bindViews() {
        profileBackGroundImage = findViewCached(R.id.profileBackGroundImage) as ImageView
        headImage = findViewCached(R.id.headImage) as ImageView;
        applyButton = findViewCached(R.id.applyButton) as Button
        chatButton = findViewCached(R.id.chatButton) as Button
        tvUserName = findViewCached(R.id.tvUserName) as TextView
        userNameBackup = findViewCached(R.id.userNameBackup) as TextView
        tvSignature = findViewCached(R.id.tvSignature) as TextView
        tvUserBaseInfo = findViewCached(R.id.tvUserBaseInfo) as TextView
        tvShowMoreInfo = findViewCached(R.id.tvShowMoreInfo) as TextView
        showMoreInfoLayout = findViewCached(R.id.tvShowMoreInfoLayout) as LinearLayout
        commonFriendLayout = findViewCached(R.id.commonFriendLayout) as CommonFriendLayout
        companyLayout = findViewCached(R.id.companyLayout) as CompanyLayout
        schoolLayout = findViewCached(R.id.schoolLayout) as SchoolLayout

        mToolBar = findViewCached(R.id.toolbar_id) as Toolbar
        titleContainer = findViewCached(R.id.title_layout) as RelativeLayout
        nickNameLayout = findViewCached(R.id.nickNameLayout) as LinearLayout
        mAppBarLayout = findViewCached(R.id.appbar_id) as AppBarLayout
        mTablayout = findViewCached(R.id.tablayout) as CommonTabLayout
        mViewPager = findViewCached(R.id.feedViewpager) as NoScrollViewPager
        editProfileMessageLayout = findViewCached(R.id.editProfileMessageLayout) as LinearLayout
        mCollapsingToolbarLayout = findViewCached(R.id.mCollapsingToolbarLayout) as CollapsingToolbarLayout


    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInit) return
    }


    /**
     * feedRefreshLayout comes from the synthetic fragment_mine import and is resolved from this
     * fragment's view, so it can only be used once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        feedRefreshLayout.setColorSchemeColors(resources.getColor(R.color.wowo_main_color))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels main-thread tasks queued under refreshTag so none of them touch the fragment
        // after it is destroyed.
        MainThreadExecutor.removeByTag(refreshTag)

    }

    override fun getLayout(): Int {
        return R.layout.fragment_mine
    }

    override fun initViews(view: View?) {
    }


    /**
     * The order matters. isInit is set first so onResume can reload later. setupToolbar reads
     * isMyProfileLazy. setupViewPager calls getNames, which fills mTabEntities before the tab
     * layout receives it. The cached profile is painted before the network request so the header
     * is not empty while loading.
     */
    override fun onLoad() {

        isInit = true

        setupToolbar()

        setupHeadListeners()

        setupTabListeners()

        setupViewPager()

        setupStatusBarPadding()


        val feedOption = FeedSetOptions()
        feedOption.setType(2)
        feedOption.setWowoId(wowoId?:"")
        feedOption.setFlag(true)

        // Paints whatever the local store holds for this id. It runs before the network load, and
        // the network result overwrites it.
        loadProfileFromDB(wowoId)

        // Only the first load shows the refresh spinner. The reload in onResume is silent.
        if (!isResume) {
            this.isResume = true
            presenter.loadData(wowoId)
            setLoading(true)

        }

    }

    /**
     * Returns without drawing anything when the id is empty, when no stored user exists, or when
     * the stored display name or head photo is empty. The relation status is forced to -1, so
     * setupRelationStatus takes its else branch: both buttons are hidden and alertList is emptied
     * until the real status arrives.
     */
    private fun loadProfileFromDB(wowoId: String?) {
        if (TextUtils.isEmpty(wowoId)) return
        // The elvis return leaves the method when loadUser yields null, so the !! below only runs
        // on a non-null row.
        val dbUserInfo: DBUserInfo? = UserInfoStore.loadUser(wowoId) ?: return
        if (!TextUtils.isEmpty(dbUserInfo?.remarkNameOrNickname)
            && !TextUtils.isEmpty(dbUserInfo?.headPhoto)

        ) {
            val wowoUserBean : WowoUserBean = DbBeanConverter.toWowoUserBean(dbUserInfo!!)
            wowoUserBean.relationStatus = -1;
            displayBaseInfo(wowoUserBean)
        }
    }


    /**
     * A tap opens the viewer with baseProfile's head photo, which is null until displayProfile
     * runs. A long press copies wowoId only when ProcessContext.initialized is true, and it always
     * returns true to consume the event.
     */
    private fun setupHeadListeners() {
        headImage.setOnClickListener { showImage(it as? ImageView, baseProfile?.headPhoto) }
        headImage.setOnLongClickListener {
            if (ProcessContext.initialized) {
                WowoAppHelper.copyToClipboard(wowoId)
            }
            true
        }

        // Only the user's own profile can open the change-cover dialog from the background image.
        if (isMyProfileLazy) {
            profileBackGroundImage.setOnClickListener { showBackgroundDialog() }
        }


        //toolbar下拉状态加一个disabled属性
        feedRefreshLayout.isEnabled = false
    }

    /**
     * Reloads without setLoading(true), so data is refreshed each time the screen returns without
     * showing the spinner.
     */
    override fun onResume() {
        super.onResume()
        if (!isInit) return
        if (isResume == false) {
            this.isResume = true
            presenter.loadData(wowoId)
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag here is what allows the next onResume to fetch again.
        isResume = false
    }


    /**
     * Forwards results to the page currently shown in the pager, and only when the adapter is a
     * TabPagerAdapter; otherwise the result is dropped here.
     */
    override fun onActivityResultReceived(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResultReceived(requestCode, resultCode, data)

        (mViewPager.adapter as? TabPagerAdapter)?.dispatchResult(mViewPager.currentItem, requestCode, resultCode, data)

    }


    /**
     * In activity mode, the back arrow and a menu for other users' profiles are installed, and the
     * menu is swapped to its black variant whenever the app bar settles expanded or collapsed;
     * intermediate states change nothing. In embedded mode, the edit-profile tip is shown unless
     * the stored flag says it was already shown.
     */
    private fun setupToolbar() {

        if (isInActivity) {

            if (!isMyProfileLazy) {
                toolbarHelper.addMenu(R.menu.menu_profile, this)
            } else {
                toolbarHelper.clearMenu()
            }

            toolbarHelper.setNavigationIcon(R.drawable.ic_back_white)
            toolbarHelper.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    activity?.onBackPressed()
                }
            })
            appbar_id.addOnOffsetChangedListener(object : AppBarStateListener() {
                override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateListener.State?) {
                    LogUtils.logDebug(state?.name?.plus("==appbar_state"))
                    if (state == AppBarStateListener.State.EXPANDED) {
                        //展开状态
                        toolbarHelper.setNavigationIcon(R.drawable.ic_back_black)
                        if (!isMyProfileLazy) {
                            toolbarHelper.addMenu(R.menu.menu_profile_black, this@MineFragment)

                        }


                    } else if (state == AppBarStateListener.State.COLLAPSED) {
                        //折叠状态
                        toolbarHelper.setNavigationIcon(R.drawable.ic_back_black)

                        if (!isMyProfileLazy) {
                            toolbarHelper.addMenu(R.menu.menu_profile_black, this@MineFragment)

                        }

                    }
                }
            });

        } else if (!ObjectBoxUtils.getHasShowEditProfileTip()) {
            editProfileMessageLayout.visibility = View.VISIBLE
            editProfileMessageLayout.setOnClickListener {
                Router.getInstance().build("/mine/editProfile").navigation(context)
            }
        }

        // Pushes the toolbar below the status bar with a top margin. This needs the toolbar's
        // layout params to be FrameLayout.LayoutParams, or the cast throws.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity as Context?)
        val toolbarLayoutParams = toolbarHelper.toolbar!!.layoutParams as FrameLayout.LayoutParams;
        toolbarLayoutParams.topMargin = statusBarHeight
        toolbarHelper.toolbar!!.setLayoutParams(toolbarLayoutParams)


        //展开监听
        appbar_id.addOnOffsetChangedListener(object : AppBarStateListener() {
            // Registered in both modes. When collapsed, the nickname moves into the collapsing
            // title and the inline name and friend-request card are hidden. When expanded, they
            // are restored. Between the two, pager swiping is disabled and the friend-request card
            // is hidden; either end state turns swiping back on.
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateListener.State?) {
                if (state == AppBarStateListener.State.EXPANDED) {
                    //展开状态
                    mCollapsingToolbarLayout?.setTitle("");
                    nickNameLayout.visibility = View.VISIBLE;
                    mViewPager.setNoScroll(false)
                    friendRequestLayout?.visibility = View.VISIBLE
                } else if (state == AppBarStateListener.State.COLLAPSED) {
                    mCollapsingToolbarLayout?.setTitle(baseProfile?.getNickName());
                    nickNameLayout.visibility = View.GONE;
                    //折叠状态
                    mViewPager.setNoScroll(false)
                    friendRequestLayout?.visibility = View.GONE
                } else {
                    //中间状态
                    mCollapsingToolbarLayout?.setTitle("");
                    nickNameLayout.visibility = View.VISIBLE;
                    mViewPager.setNoScroll(true)

                    friendRequestLayout?.visibility = View.GONE

                }
            }
        })


    }

    /**
     * Wraps the single view and URL at index 0, in the shape openFromUrls takes. Nothing opens
     * unless the host activity implements BrowserFactory.
     */
    private fun showImage(view: ImageView?, url: String?) {
        val mImgs = SparseArray<ImageView>()
        mImgs.put(0, view)
        val messageImgs = ArrayList<String?>()
        messageImgs.add(url)

        if (activity is ImageBrowserLauncher.BrowserFactory) {
            val browserFactory: ImageBrowserLauncher.BrowserFactory? = (activity as? ImageBrowserLauncher.BrowserFactory)
            browserFactory?.create()?.openFromUrls(view, mImgs, messageImgs)
        }
    }

    /**
     * Only the R.id.more item has an action; every other id goes straight to the superclass
     * result.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item?.itemId) {
            R.id.more -> showMoreDialog()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Rows come from alertList as it is when the dialog opens. A click looks the label up by
     * position and dispatches on its text, so row order does not matter to the actions.
     */
    private fun showMoreDialog() {

        val alertDialog = ListDialog(activity as Context?, alertList)
        alertDialog.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val itemLabel = alertList[position]
                when (itemLabel) {
                    reportLabel -> {
                        // reportUrl comes from baseProfile, which is null until the network
                        // profile has been displayed.
                        presenter.report(wowoId, baseProfile?.reportUrl)
                    }
                    addBlackLabel -> {
                        //加入黑名单
                        showBlackDialog();
                    }
                    removeBlackLabel -> {
                        presenter.removeBlack(wowoId)

                    }
                    remarkLabel -> {
                        presenter.onRemarkClick(wowoId)
                    }
                    ignoreRequestLabel -> {
                        presenter.ignore(wowoId)
                    }
                    feedPermissionLabel -> {
                        presenter.feedPermissionSetting(wowoId, baseProfile?.ifDelHisFeed, baseProfile?.ifDelMyFeedForHim)
                    }
                    deleteFriendLabel -> {
                        showDeleteDialog()
                    }
                    shareScreenLabel -> {
                        presenter.goFaceTimeNotice(wowoId)
                    }
                }


            }
        })
        alertDialog.show()

    }

    /**
     * Blocking happens only through the positive button's listener. Cancel just closes the dialog.
     */
    private fun showBlackDialog() {
        val dialog = CommonDialog.createWithPositive(
            activity as Context?,
            "拉黑的同时会解除你们的好友关系，他将不能查看你的主页、不能Cue你、不能再添加你为好友"
            , "取消"
            , "拉黑"
            , object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    presenter.addBlack(wowoId)

                }

            })
        dialog.setTitle("确定要拉黑 ${baseProfile?.getNickName()} 吗 ")

        (activity as BaseActivity)?.showDialog(dialog)
    }

    /**
     * Works the same way as the block dialog: presenter.deleteFriend runs only from the positive
     * button.
     */
    private fun showDeleteDialog() {
        val dialog = CommonDialog.createWithPositive(
            activity as Context?,
            "删除将解除你们的好友关系，会同时清除和他的聊天记录"
            , "取消"
            , "删除"
            , object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    presenter.deleteFriend(wowoId)

                }

            })
        dialog.setTitle("确定要删除 ${baseProfile?.getNickName()} 吗 ")

        (activity as BaseActivity)?.showDialog(dialog)
    }

    // 换背景窗
    private fun showBackgroundDialog() {
        // One option, so position 0 is the only case that navigates to the background route.
        val backgroundList = ListUtils.listOf("更换封面")
        val dialog = ListDialog(activity as Context?, backgroundList)
        dialog.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                if (position == 0) {
                    Router.getInstance()
                        .build("/mine/background")
                        .navigation(activity as Context?)
                }
            }
        })
        dialog.show()
    }

    /**
     * An empty or null id counts as the user's own profile; otherwise the id is compared with the
     * signed-in user's id. isMyProfileLazy caches the first result, so wowoId must already be set
     * by onCreate before anything reads the lazy value, or it stays true for the fragment's life.
     */
    @Deprecated("使用 isMyProfileLazy，性能更好")
    override fun isMyProfile(): Boolean {
        if (TextUtils.isEmpty(wowoId)) {
            return true
        }

        return TextUtils.equals(this.wowoId, WowoAppHelper.getWowoxId());
    }


    companion object {
        /**
         * With isInActivity left at false, the fragment runs in embedded mode: two tabs, no
         * toolbar menu, and no analytics events.
         */
        @JvmStatic
        fun newInstance(wowoid: String, from: String, isInActivity: Boolean = false) =
            MineFragment().apply {
                arguments = Bundle().apply {
                    putString("user.info.wowo.id", wowoid)
                    putString("profile.from", from)
                    putBoolean("isInActivity", isInActivity)

                }
            }
    }

    /**
     * Returns before touching any view if the host activity is gone, finishing or destroyed. The
     * display calls run in order because displayFeed reads visibilities that the earlier calls
     * have just set. A missing common-friends count becomes 0.
     */
    override fun displayProfile(profileBean: ProfileBean?) {

        if (activity == null || activity?.isFinishing == true || activity?.isDestroyed == true) {
            return
        }

        setLoading(false)
        this.baseProfile = profileBean?.getUser()

        //用户资料
        displayBaseInfo(profileBean?.getUser())

        displayCompanySchool(profileBean?.getUser())

        //共同好友
        displayCommonFriends(profileBean?.getCommonFriends(), profileBean?.commonFriendsCount?:0)

        displayFeed(profileBean?.getFeeds())


    }


    /**
     * The entity list is not used here; only the divider feedLine is adjusted. It gets a 10dp top
     * margin when the common-friends row and both buttons are hidden. It is hidden entirely when
     * every header section is hidden. For example, a stranger with no extra info still shows the
     * apply button, so the divider stays visible with a 0 margin.
     */
    override fun displayFeed(entityList: List<FeedBean>?) {

        val layoutParams = feedLine.layoutParams as LinearLayout.LayoutParams
        if (commonFriendLayout.visibility == View.GONE && chatButton.visibility == View.GONE && applyButton.visibility == View.GONE ) {
            layoutParams.setMargins(0,DisplayUtil.dp2px(10f),0,0)
            feedLine.layoutParams = layoutParams;

        } else {
            layoutParams.setMargins(0,0,0,0)
            feedLine.layoutParams = layoutParams;

        }
        //分割线
        if (userNameBackup.visibility == View.GONE
            && tvUserBaseInfo.visibility == View.GONE
            && commonFriendLayout.visibility == View.GONE
            && companyLayout.visibility == View.GONE
            && schoolLayout.visibility == View.GONE
            && chatButton.visibility == View.GONE
            && applyButton.visibility == View.GONE
        ) {
            feedLine.visibility = View.GONE

        } else {
            feedLine.visibility = View.VISIBLE

        }

    }

    override fun displayCommonFriends(commonFriends: List<CommonFriends>?, commonFriendsCount: Int) {

        // Receives the count directly, so the layout can show a total that differs from the list
        // size.
        commonFriendLayout.setData(commonFriends, wowoId, fromString, commonFriendsCount)


    }

    /**
     * Adds a 10dp top margin only when both the inline nickname row and the base-info line are
     * hidden. nickNameLayout is toggled by the app-bar listener, so the margin depends on the app
     * bar's state at the moment this runs.
     */
    override fun displayCompanySchool(baseProfile: WowoUserBean?) {
        val layoutParams = companyLayout.layoutParams as LinearLayout.LayoutParams;

        if (nickNameLayout.visibility == View.GONE) {
            if (tvUserBaseInfo.visibility == View.GONE) {
                layoutParams.setMargins(0,DisplayUtil.dp2px(10f),0,0)
            }else{
                layoutParams.setMargins(0,0,0,0)

            }

        }else{
            layoutParams.setMargins(0,0,0,0)

        }
        companyLayout.layoutParams = layoutParams;

        companyLayout.setData(baseProfile?.company, wowoId, baseProfile?.getNickName(), isFullShow)
        schoolLayout.setData(baseProfile?.school, wowoId, baseProfile?.getNickName(), isFullShow)

    }


    /**
     * Called from both the cached and the network paths, so every view it sets is overwritten by
     * the later call.
     */
    override fun displayBaseInfo(baseProfile: WowoUserBean?) {
        setGender(baseProfile)

        ImageLoader.display(context, headImage, WowoAppHelper.getSmallImageUrl(baseProfile?.headPhoto))
        tvUserName.text = baseProfile?.getNickName();

        val prefix = "昵称: "
        // The original nickname line is shown only when a remark name exists, which is the case
        // where the name above it can differ.
        userNameBackup.setText(prefix + baseProfile?.getOriginalNickName());
        setBaseInfo(baseProfile);
        displayMoreInfo(baseProfile);


        if (TextUtils.isEmpty(baseProfile?.remarkName)) {
            userNameBackup.visibility = View.GONE
        } else {
            userNameBackup.visibility = View.VISIBLE

        }

        if (TextUtils.isEmpty(baseProfile?.signature)) {
            tvSignature.visibility = View.GONE
        } else {
            tvSignature.visibility = View.VISIBLE
            tvSignature.setText(baseProfile?.signature);

        }

        setupRelationStatus(baseProfile?.relationStatus)

        // With no cover, the bundled profile_bg drawable is shown instead of loading a URL.
        if (TextUtils.isEmpty(baseProfile?.cover)) {
            profileBackGroundImage.setImageResource(R.drawable.profile_bg)
        } else {
            ImageLoader.display(context, profileBackGroundImage, WowoAppHelper.getBigImageUrl(baseProfile?.cover))
        }


        //展示好友申请
        displayFriendRequest(baseProfile)

        // In activity mode, a seeProfile event is tracked on every call, including the cached one,
        // which reports relation -1.
        if (isInActivity) {
            GrowingIO.getInstance().track("seeProfile", JsonBuilder()
                .put("from", fromString)
                .put("relation", baseProfile?.relationStatus)
                .toJson())
        }

    }


    override fun getWowoXId(): String? {
        return wowoId
    }

    override fun getBaseActivity(): BaseActivity? {
        return activity as? BaseActivity
    }

    /**
     * Nulling the reference lets displayFriendRequest run its checks again on the next profile.
     */
    override fun clearFriendRequest() {
        friendRequestLayout?.visibility = View.GONE
        friendRequestLayout = null;
    }


    /**
     * The stub is inflated at most once while friendRequestLayout holds a view. The card appears
     * only for relation status 2 with a non-empty request reason. view!! requires the fragment
     * view to exist at that point.
     */
    private fun displayFriendRequest(baseProfile: WowoUserBean?) {
        if (friendRequestLayout != null) return
        //展示好友申请

        if (baseProfile == null) return

        if (baseProfile.relationStatus == 2 && !TextUtils.isEmpty(baseProfile.requestReason)) {
            val viewStub = view!!.findViewById<ViewStub>(R.id.friendRequest)
            friendRequestLayout = viewStub.inflate()
            tvFriendRequest = findViewCached(R.id.tvFriendRequest) as? TextView

            friendRequestLayout?.visibility = View.VISIBLE

            tvFriendRequest?.setText(baseProfile.requestReason);
        }

    }

    /**
     * Drives only the refresh indicator; pull-to-refresh itself is switched off in
     * setupHeadListeners.
     */
    override fun setLoading(isLoading: Boolean) {
        feedRefreshLayout.isRefreshing = isLoading;

    }

    /**
     * The "more" entry is shown when the user has any company or school entries, or at least one
     * answered question. The click handler captures this call's baseProfile, so it always passes
     * the nickname from the most recent display.
     */
    private fun displayMoreInfo(baseProfile: WowoUserBean?) {
        if (CollectionUtils.size(baseProfile?.company) <= 0
            && CollectionUtils.size(baseProfile?.school) <= 0
            && (baseProfile?.answerQuestionNum ?: 0) <= 0) {
            showMoreInfoLayout.visibility = View.GONE
            tvShowMoreInfo.visibility = View.GONE
        } else {
            showMoreInfoLayout.visibility = View.VISIBLE
            tvShowMoreInfo.visibility = View.VISIBLE
        }
        val showMoreInfo = "更多"
        tvShowMoreInfo.text = showMoreInfo

        showMoreInfoLayout.setOnClickListener {
            Router.getInstance()
                .build("/mine/QuestionDetail")
                .withString("user.info.wowo.id", wowoId)
                .withString("question_title", baseProfile?.getNickName())
                .navigation(context)
        }
    }


    /**
     * Joins constellation, residence and birthplace with " | ", and the birthplace gets its
     * prefix. For example, "C", "R" and "B" become "C | R | 出生在B", while birthplace "B" alone
     * becomes "出生在B". The line is hidden when all three are empty.
     */
    private fun setBaseInfo(baseProfile: WowoUserBean?) {
        if (baseProfile == null) {
            tvUserBaseInfo.visibility = View.GONE
            return
        }
        var baseInfo = "";

        if (!TextUtils.isEmpty(baseProfile.constellation)) {
            baseInfo += baseProfile.constellation

            if (!TextUtils.isEmpty(baseProfile.residenceName)) {
                baseInfo += (" | " + baseProfile.residenceName)
            }
            if (!TextUtils.isEmpty(baseProfile.birthplaceName)) {
                baseInfo += (" | 出生在" + baseProfile.birthplaceName)
            }

        } else if (!TextUtils.isEmpty(baseProfile.residenceName)) {
            baseInfo += baseProfile.residenceName
            if (!TextUtils.isEmpty(baseProfile.birthplaceName)) {
                baseInfo += (" | 出生在" + baseProfile.birthplaceName)
            }
        } else if (!TextUtils.isEmpty(baseProfile.birthplaceName)) {
            baseInfo += ("出生在" + baseProfile.birthplaceName)
        }

        if (TextUtils.isEmpty(baseInfo)) {
            tvUserBaseInfo.visibility = View.GONE
        } else {
            tvUserBaseInfo.visibility = View.VISIBLE
            tvUserBaseInfo.setText(baseInfo);

        }
    }


    private fun setupAppbar(baseProfile: WowoUserBean?) {
    }

    /**
     * Text and background are reset first, so a status change does not keep the previous state's
     * look. The chat button appears only for status 3 (friends).
     */
    private fun setupRelationStatus(relationStatus: Int?) {


        applyButton.setText("")
        applyButton.setBackground(null);

        if (relationStatus == 3) {
            chatButton.visibility = View.VISIBLE
            chatButton.setText("聊天")
            chatButton.setOnClickListener {
                Router.getInstance()
                    .build("/chat/twomanchat")
                    .withString("chat.session.id", wowoId)
                    .withString("chat.session.head.photo", baseProfile?.headPhoto)
                    .withString("chat.session.nick.name", baseProfile?.getNickName())
                    .navigation(context)
            }
        } else {
            chatButton.visibility = View.GONE
        }

        // This default white-on-shape style applies to statuses 0 and 2. Statuses 1 and 3
        // overwrite the background.
        applyButton.setBackgroundResource(R.drawable.shape_profile_apply_button)
        applyButton.setTextColor(ColorUtil.getColor(R.color.wowo_color_ffffffff))
        // alertList is emptied for every status, so statuses 5, 6 and any other value leave the
        // "more" dialog with no rows.
        alertList.clear()

        // 好友状态的关系: 0:陌生人 1:等待对方通过 2:等待你通过 3:双向好友 4:拉黑 5:自己
        when (relationStatus) {
            0 -> {
                alertList.clear()
                alertList.add(remarkLabel)
                alertList.add(reportLabel)
                alertList.add(addBlackLabel)

                applyButton.visibility = View.VISIBLE
                applyButton.setText("加好友")

                applyButton.setOnClickListener {
                    val intent = Intent(activity as Context?, SendFriendRequestActivity::class.java);
                    intent.putExtra("user.info.wowo.id", wowoId)
                    // The request goes through the host activity with request code 1003, not
                    // through this fragment.
                    activity?.startActivityForResult(intent, 1003)
                    if (isInActivity) {
                        GrowingIO.getInstance().track("profileAddFriend", JsonBuilder().put("from", fromString).toJson())
                    }

                }
            }

            1 -> {
                alertList.clear()
                alertList.add(remarkLabel)
                alertList.add(reportLabel)
                alertList.add(addBlackLabel)

                applyButton.visibility = View.VISIBLE
                applyButton.setText("已发申请")
                applyButton.setTextColor(ColorUtil.getColor(R.color.wowo_color_ffd2d2d2))

                applyButton.setBackgroundResource(R.drawable.shape_profile_chat_button)

                applyButton.setOnClickListener {
                }
            }

            2 -> {
                alertList.clear()
                alertList.add(remarkLabel)
                alertList.add(ignoreRequestLabel)
                alertList.add(reportLabel)
                alertList.add(addBlackLabel)

                applyButton.visibility = View.VISIBLE
                applyButton.setText("通过申请")

                applyButton.setOnClickListener {
                    presenter.agreeFriendRequest(wowoId)
                    if (isInActivity) {
                        GrowingIO.getInstance().track("profileAcceptRequest", JsonBuilder().put("from", fromString).toJson())
                    }

                }

            }

            3 -> {
                alertList.clear()
                alertList.add(shareScreenLabel)
                alertList.add(remarkLabel)
                alertList.add(feedPermissionLabel)
                alertList.add(reportLabel)
                alertList.add(addBlackLabel)
                alertList.add(deleteFriendLabel)

                applyButton.visibility = View.VISIBLE
                applyButton.setText("")
                // For friends, the button becomes an icon with no text and opens the publish page
                // aimed at this user.
                applyButton.setBackgroundResource(R.drawable.ic_profile_cue)
                applyButton.setOnClickListener {
                    var publishInfo = PublishInfo()
                    // A null id becomes an empty target id rather than a null.
                    publishInfo.targetUserId = wowoId ?: ""
                    publishInfo.loggerKeyFrom = "profile"
                    Router.getInstance()
                        .build("/app/publish")
                        .withParcelable("publish_info", (publishInfo as Parcelable))
                        .navigation(context)

                }

            }

            4 -> {
                alertList.clear()
                alertList.add(remarkLabel)
                alertList.add(removeBlackLabel)
                alertList.add(reportLabel)

                applyButton.visibility = View.GONE

            }

            5 -> {
                // Status 5 is the user's own profile, so the toolbar menu is cleared as well.
                toolbarHelper.menu?.clear()

                applyButton.visibility = View.GONE
            }
            6 -> {
                applyButton.visibility = View.GONE
            }
            else -> {
                applyButton.visibility = View.GONE
            }

        }

    }


    /**
     * Converts items one to one and keeps their order. A null input gives an empty list.
     */
    fun transformToDbFeed(feedBeanList: List<FeedBean>?): List<DbFeedBean> {
        val dbFeedCache = ArrayList<DbFeedBean>();

        if (feedBeanList != null) {
            for (feedBean in feedBeanList) {
                dbFeedCache.add(DbBeanConverter.toDbFeedBean(feedBean))
            }
        }

        return dbFeedCache
    }

    /**
     * getFragments and getNames both branch on isInActivity, so the pages and titles always line
     * up: one tab in activity mode, two in embedded mode.
     */
    private fun setupViewPager() {
        fragments = getFragments();
        val adapter: TabPagerAdapter = TabPagerAdapter(childFragmentManager, fragments, getNames())

        mTablayout.tabData = mTabEntities;
        mViewPager.adapter = adapter;
    }

    /**
     * Keeps the tabs and pages in step in both directions: selecting a tab moves the pager, and a
     * page change moves the tab highlight.
     */
    private fun setupTabListeners() {
        mTablayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mViewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                mTablayout.setCurrentTab(position)
            }
        })
    }

    /**
     * Only on SDK 19 and above, the title container and toolbar are offset by the status-bar
     * height. The toolbar's topMargin is written here and in setupToolbar, both with the
     * status-bar height.
     */
    private fun setupStatusBarPadding() {


        if (Build.VERSION.SDK_INT >= 19) {

            //状态栏高度
            val statusBarHeight = getStatusBarHeight(activity!!)
            val layoutParams = titleContainer.layoutParams as CollapsingToolbarLayout.LayoutParams;
            layoutParams.topMargin = statusBarHeight;
            titleContainer.layoutParams = layoutParams;


            val toolBarLayoutParams = mToolBar.layoutParams as CollapsingToolbarLayout.LayoutParams;
            toolBarLayoutParams.topMargin = statusBarHeight;
            mToolBar.layoutParams = toolBarLayoutParams;
        }
    }


    /**
     * Only curStatus is kept; progress is not stored.
     */
    fun groupChange(progress: Float, curStatus: Int) {
        lastState = curStatus;
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(context: Context): Int {
        // Reads the platform's status_bar_height dimen. If the identifier lookup returns 0,
        // getDimensionPixelSize throws Resources.NotFoundException.
        val resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId)
    }


    /**
     * Each call appends its titles to mTabEntities. In embedded mode, it also narrows the tab
     * strip to 120dp and sets a 3-unit indicator height.
     */
    fun getNames(): Array<String> {
        var mTitles = arrayOf<String>("动态")

        if (!isInActivity) {
            mTitles = arrayOf<String>("动态", "和我相关")
            val tabLayoutParam = tablayout.layoutParams
            tabLayoutParam.width = DisplayUtil.dp2px(120f)
            tablayout.layoutParams = tabLayoutParam;
            tablayout.indicatorHeight = 3f;


        };

        for (title in mTitles) {
            mTabEntities.add(TabItem("", title))
        }



        return mTitles
    }

    /**
     * The first page is always the user's feed, with an empty id when wowoId is null. Only
     * embedded mode adds the second page.
     */
    fun getFragments(): List<Fragment> {
        val fragments: MutableList<Fragment> = ArrayList()
        fragments.add(UserFeedFragment.newInstance(wowoId ?: ""))
        if (!isInActivity) {
            fragments.add(AtMeFeedFragment());
        }

        return fragments
    }

    private fun setGender(baseProfile: WowoUserBean?) {

    }

}
