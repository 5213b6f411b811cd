/*
 * Shows a feed for one id passed in through the fragment's arguments. newInstance stores the id in
 * a Bundle, onCreate reads it back into wowoId, and onLoad hands it to FeedSetOptions. onLoad then
 * creates a FeedListView on relatedToMeList and loads a clone of its list request. Lifecycle calls
 * and activity results are forwarded to that view, which is null until onLoad, so earlier
 * forwarding does nothing.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.business_feed.view.FeedListView
import com.talvetra.business_mine.R
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_at_me_feed.*

class UserFeedFragment : BaseFragment() {

    private var feedView: FeedListView? = null
    private var wowoId: String? = null

    // Reuses the fragment_at_me_feed layout, matching the synthetic import that provides
    // relatedToMeList.
    override fun getLayout() = R.layout.fragment_at_me_feed

    companion object {
        /**
         * Lets Java callers use UserFeedFragment.newInstance without going through Companion.
         */
        @JvmStatic
        fun newInstance(wowoId: String): UserFeedFragment {
            return UserFeedFragment().apply {
                arguments = Bundle().apply {
                    // This key must match the one read in onCreate, or wowoId stays null.
                    putString("user.info.wowo.id", wowoId)
                }
            }
        }
    }

    override fun initViews(contentView: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the fragment was created without arguments, wowoId keeps its null default.
        arguments?.let { wowoId = it.getString("user.info.wowo.id") }
    }

    override fun onLoad() {
        val setOptions = FeedSetOptions()
        setOptions.setFeedType(7)
        // A missing id is passed as an empty string rather than null.
        setOptions.setWowoId(wowoId?:"")
        setOptions.setAutoLoad(true)
        feedView = FeedListView(activity as? BaseActivity, setOptions)
        feedView?.onCreate()
        feedView?.setView(null, relatedToMeList)

        val feedSetOptions = feedView?.getSetOptions()
        feedSetOptions?.getListRequest()?.apply {
            // The flag is set on the options' own request before clone(), so the stored request
            // keeps it too.
            this.isDbDataEmpty = true
            feedView?.loadData(this.clone())
        }
    }

    override fun onActivityResultReceived(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResultReceived(requestCode, resultCode, data)
        feedView?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        feedView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        feedView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        feedView?.onDestroy()
    }
}
