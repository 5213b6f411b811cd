package com.talvetra.business_feed.interfaces

import android.app.Dialog
import android.content.Intent
import android.util.SparseArray
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.talvetra.business_feed.bean.FeedRunOptions
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.bean.FeedChangeEventData
import com.talvetra.framework.utils.CommentInputPopup
import com.talvetra.framework.view.viewpager.helper.NavigatorHelper
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import unnamed.BaseFeedHolder
import unnamed.FeedModel

/**
 * The feed home pager: FeedHomeFragment is the view, FeedHomePresenter the presenter.
 */
interface IFeedHomeInterface {

    interface IView {
        fun updateIndicatorCount(count: Int)

        fun getSetOptions(): FeedSetOptions

        fun getViewPager(): ViewPager

        fun getBaseActivity(): BaseActivity?

        fun loadData(runOptions: FeedRunOptions)

        fun updateView(runOptions: FeedRunOptions, replaceAdapter: Boolean)

        fun onThumbPictureClick(imageView: ImageView, imageGroupList: SparseArray<ImageView>, urlList: List<DbGuidBean?>?)

        fun onTabClick()

        fun showDialog(dialog: Dialog)

        fun hideDialog()

        fun getViewFragmentManager(): FragmentManager?

        fun showErrorView(type: Int, msg: String?)

        fun onLikeFailed() {}
    }

    interface IPresenter {
        fun attachView(mvpView: IView?)

        fun detachView()

        fun setAdapter(viewPager: ViewPager, navigator: NavigatorHelper?)

        fun setOverScrollState(viewPager: ViewPager)

        fun loadData(runOptions: FeedRunOptions)

        fun deleteFeed(fid: String?)

        fun addComment(inputInfo: CommentInputPopup.CommentDraft)

        fun deleteComment(model: FeedModel<BaseFeedHolder>, commentId: String?)

        fun feedLike(model: FeedModel<BaseFeedHolder>, feedBean: DbFeedBean?, like: Boolean)

        fun showSoftInputPop(inputInfo: CommentInputPopup.CommentDraft)

        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

        fun restore()

        fun updateGif(layoutManager: LinearLayoutManager)

        fun onEventBus(data: FeedChangeEventData?)
    }
}
