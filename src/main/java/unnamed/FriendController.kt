/*
 * Wraps a load-more recycler view as the friend-list view of a publish-friend presenter, which is
 * created lazily on first use. initialize() attaches this controller to the presenter and hands it
 * the list. show() and hide() toggle visibility and a showing flag, and show() also asks the
 * presenter for friends. The remaining methods forward selection and result calls straight to the
 * presenter.
 */
package unnamed

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView

// Shows or hides the friend list and passes its actions to the presenter
class FriendController(
        val activity: FragmentActivity?,
        private val root: LoadMoreRecyclerView,
        private var callback: OnContactsCallback? = null
) : IPublishFriendInterface.IView
{
    // Set only by show() and hide(), and read back through isShowing(); it does not follow
    // visibility changes made elsewhere.
    private var mIsShowing = false

    interface OnContactsCallback
    {
        fun onContacts()
    }

    private val friendList: LoadMoreRecyclerView by lazy {
        root
    }

    private val presenter: IPublishFriendInterface.IPresenter by lazy {
        PublishFriendPresenter()
    }

    override fun getBaseActivity(): BaseActivity? {
        // The safe cast yields null when the activity is null or is not a BaseActivity.
        return activity as? BaseActivity
    }

    fun initialize() {
        this.presenter.attachView(this)
        presenter.initialize(friendList, false)
    }


    fun show() {
        this.root.visibility = View.VISIBLE
        mIsShowing = true
        // Friends are requested again on every show(), always with an empty string and false.
        presenter.getFriends("", false)
    }

    override fun getContactsListener(): OnContactsCallback?
    {
        return callback
    }

    fun hide() {
        this.root.visibility = View.GONE
        mIsShowing = false
    }

    fun clearSelected() {
        presenter.clearSelected()
    }

    fun restoreSelected() {
        presenter.restoreSelected()
    }

    fun isShowing(): Boolean {
        return mIsShowing
    }

    fun onActivityReceived(data: Intent?) {
        presenter.onActivityReceived(data)
    }

    override fun updateModelState(haveLimit: Boolean)
    {

    }

    fun updateCompleteBtn(enable: Boolean)
    {
        // The enable flag goes to the presenter's updateModelState, not to this view's own
        // override.
        presenter.updateModelState(enable)
    }
}
