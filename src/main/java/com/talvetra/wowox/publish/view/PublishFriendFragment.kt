/*
 * A step in the publish flow that shows a friend list and hands its logic to a lazily created
 * presenter. initViews wires the click handlers and attaches this fragment as the presenter's
 * view, and onLoad gives the presenter the list widget. The presenter gets the host activity and a
 * null contacts callback through the view interface. updateSelectState toggles the confirm button.
 * Activity results are forwarded only for one request code.
 */
package com.talvetra.wowox.publish.view

import android.app.Activity
import android.content.Intent
import android.view.View
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.BaseStepFragment
import com.talvetra.wowox.R
import com.talvetra.framework.utils.OnItemClickListener
import unnamed.FriendController
import unnamed.IPublishFriendInterface
import unnamed.PublishFriendPresenter
import kotlinx.android.synthetic.main.fragment_publish_friend.*

class PublishFriendFragment : BaseStepFragment(),
        View.OnClickListener, IPublishFriendInterface.IView,
        OnItemClickListener {

    // Built on first access, so its first use in initViews both creates it and attaches this view.
    private val mPresenter: IPublishFriendInterface.IPresenter by lazy {
        PublishFriendPresenter()
    }

    override fun getBaseActivity(): BaseActivity? {
        return activity as? BaseActivity
    }

    override fun getContactsListener(): FriendController.OnContactsCallback? {
        return null
    }

    override fun updateSelectState(enable: Boolean) {
        friendConfirm.isEnabled = enable
    }

    override fun getLayout(): Int {
        return R.layout.fragment_publish_friend
    }

    override fun initViews(contentView: View) {
        friendRoot.setOnClickListener(this)
        friendBack.setOnClickListener(this)
        friendConfirm.setOnClickListener(this)
        mPresenter.attachView(this)
    }

    override fun onLoad() {
        mPresenter.initialize(friendList, true)
    }

    override fun onStepIn() {
        super.onStepIn()
        // This runs on every step entry rather than once in onLoad, so the friends are requested
        // again each time.
        mPresenter.getFriends("", true)
    }

    override fun onActivityResultReceived(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResultReceived(requestCode, resultCode, data)
        // Results with any other request code, or not RESULT_OK, are dropped; data may still be
        // null when forwarded.
        if (requestCode == 10012
                && resultCode == Activity.RESULT_OK) {
            mPresenter.onActivityReceived(data)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Tapping the root and tapping the back button do the same thing: both only call
            // needsToolbar.
            R.id.friendRoot -> {
                needsToolbar()
            }
            R.id.friendBack -> {
                needsToolbar()
            }
            R.id.friendConfirm -> {
            }
        }
    }

    override fun onItemClick(item: Any?, position: Int) {

    }

}
