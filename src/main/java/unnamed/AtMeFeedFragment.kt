/*
 * Shows a feed list inside this fragment. onLoad builds the feed options, creates a FeedListView
 * on the layout's relatedToMeList, and starts loading from a clone of the options' list request.
 * Lifecycle callbacks and activity results are passed on to that view. The view stays null until
 * onLoad runs, so any forwarding before then does nothing.
 */
package unnamed

import android.content.Intent
import android.view.View
import com.talvetra.business_feed.bean.FeedSetOptions
import com.talvetra.business_feed.view.FeedListView
import com.talvetra.business_mine.R
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_at_me_feed.*

class AtMeFeedFragment : BaseFragment() {

    private var feedView: FeedListView? = null

    override fun getLayout() = R.layout.fragment_at_me_feed

    override fun initViews(contentView: View?) {

    }

    override fun onLoad() {
        val setOptions = FeedSetOptions()
        setOptions.setFeedType(8)
        setOptions.setAutoLoad(true)
        // If the host activity is not a BaseActivity, the safe cast passes null to the view.
        feedView = FeedListView(activity as? BaseActivity, setOptions)
        feedView?.onCreate()
        feedView?.setView(null, relatedToMeList)

        val feedSetOptions = feedView?.getSetOptions()
        feedSetOptions?.getListRequest()?.apply {
            // The flag is set on the options' own request object before clone() is called, so the
            // stored request keeps it as well.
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
