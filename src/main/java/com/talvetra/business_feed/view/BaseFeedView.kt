package com.talvetra.business_feed.view

import android.app.Dialog
import android.content.Intent
import android.util.SparseArray
import android.widget.ImageView
import com.talvetra.business_feed.bean.FeedRunOptions
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.business_feed.interfaces.IFeedInterface
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.utils.image.ImageWatcherHelper
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.lanrerix.basedataobjectbox.feed.DbGuidBean

abstract class BaseFeedView(protected var mActivity: BaseActivity?, protected var mSetOptions: FeedSetOptions) : IFeedInterface.IView {
    protected var mPresenter: IFeedInterface.IPresenter? = null
    protected var mFeedLisView: LoadMoreRecyclerView? = null

    // The hosting activity must provide the image watcher
    private val iwHelper by lazy {
        (mActivity as ImageWatcherHelper.Provider).create()
    }

    override fun getSetOptions(): FeedSetOptions {
        return this.mSetOptions
    }

    abstract fun initPresenter(): IFeedInterface.IPresenter

    override fun getBaseActivity(): BaseActivity? {
        return this.mActivity
    }

    override fun getRecyclerView(): LoadMoreRecyclerView? {
        return this.mFeedLisView
    }


    /**
     * Runs during base construction, before any subclass property is initialized, so
     * initPresenter() must not read subclass fields.
     */
    init {
        this.mPresenter = initPresenter()
    }

    /**
     * The presenter receives this view only here, so call onCreate() before any loading.
     */
    open fun onCreate() {
        mPresenter?.attachView(this)
    }

    /**
     * Also closes any dialog that showDialog() opened through the activity.
     */
    open fun onDestroy() {
        mPresenter?.release()
        mActivity?.closeDialog()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mPresenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun loadData(runOptions: FeedRunOptions) {
        mPresenter?.loadData(runOptions)
    }

    override fun showDialog(dialog: Dialog?) {
        mActivity?.showDialog(dialog)
    }

    override fun hideDialog() {
        mActivity?.closeDialog()
    }

    /**
     * Base views do not handle the scroll-to-top request; subclasses override.
     */
    override fun setTop(): Boolean {
        return false
    }


    /**
     * The watcher is created on the first thumbnail click; the cast throws if the activity is not
     * an ImageWatcherHelper.Provider.
     */
    override fun onThumbPictureClick(i: ImageView, imageGroupList: SparseArray<ImageView>, urlList: List<DbGuidBean?>?) {
        iwHelper.openFromBeans(i, imageGroupList, urlList)
    }
}
