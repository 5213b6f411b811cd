/*
 * Base feed view: it keeps the host activity and feed options, creates its presenter through the
 * subclass's initPresenter during construction, and forwards lifecycle, loading and activity
 * results to that presenter. onCreate attaches the presenter, and onDestroy detaches it and closes
 * any dialog on the activity. Dialog requests go straight to the activity, and thumbnail clicks
 * open a lazily built image browser.
 */
package com.talvetra.business_feed.view

import android.app.Dialog
import android.content.Intent
import android.util.SparseArray
import android.widget.ImageView
import com.talvetra.business_feed.bean.FeedRunOptions
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.business_feed.interfaces.IFeedInterface
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.utils.image.ImageBrowserLauncher
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.lanrerix.basedataobjectbox.feed.DbGuidBean

abstract class BaseFeedView(protected var mActivity: BaseActivity?, protected var mSetOptions: FeedSetOptions) : IFeedInterface.IView {
    /**
     * This initializer sets the presenter to null, and the init block below then replaces it;
     * because initializers run in declaration order, moving that block above this line would leave
     * the presenter null.
     */
    protected var presenter: IFeedInterface.IPresenter? = null
    protected var mFeedLisView: LoadMoreRecyclerView? = null

    // The hosting activity must provide the image watcher
    private val iwHelper by lazy {
        (mActivity as ImageBrowserLauncher.BrowserFactory).create()
    }

    override fun getSetOptions(): FeedSetOptions {
        return this.mSetOptions
    }

    /**
     * Called from the base constructor before the subclass's own properties are initialized, so
     * implementations cannot read them here.
     */
    abstract fun initPresenter(): IFeedInterface.IPresenter

    override fun getBaseActivity(): BaseActivity? {
        return this.mActivity
    }

    override fun getRecyclerView(): LoadMoreRecyclerView? {
        return this.mFeedLisView
    }

    /**
     * Reads the same field as getRecyclerView, so both return whatever setFeedListView last
     * stored.
     */
    override fun getFeedListView(): LoadMoreRecyclerView? = mFeedLisView

    override fun setFeedListView(listView: LoadMoreRecyclerView?) {
        mFeedLisView = listView
    }

    override fun getActivity(): BaseActivity? = mActivity


    init {
        this.presenter = initPresenter()
    }

    open fun onCreate() {
        presenter?.attachView(this)
    }

    open fun onDestroy() {
        presenter?.detachView()
        mActivity?.closeDialog()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun loadData(runOptions: FeedRunOptions) {
        presenter?.loadData(runOptions)
    }

    override fun showDialog(dialog: Dialog?) {
        mActivity?.showDialog(dialog)
    }

    override fun hideDialog() {
        mActivity?.closeDialog()
    }

    /**
     * Returns false, so callers treat scroll-to-top as not handled unless a subclass overrides it.
     */
    override fun setTop(): Boolean {
        return false
    }


    /**
     * The watcher is created on the first thumbnail click; the cast throws if the activity is not
     * an ImageBrowserLauncher.BrowserFactory.
     */
    override fun onThumbPictureClick(imageView: ImageView, imageGroupList: SparseArray<ImageView>, urlList: List<DbGuidBean>?) {
        iwHelper.openFromBeans(imageView, imageGroupList, urlList)
    }
}
