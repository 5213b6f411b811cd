package unnamed

import androidx.lifecycle.ViewModel

/**
 * The feed data an activity's feed screens share, one live data per list kind; presenters pick
 * theirs by feed type (BaseFeedPresenter.getLiveData).
 */
class FeedViewModel : ViewModel() {
    val listViewModel: FeedListViewModel by lazy { FeedListViewModel() }
    val detailLiveData: FeedDetailLiveData by lazy { FeedDetailLiveData() }
    val mineLiveData: FeedMineListLiveData by lazy { FeedMineListLiveData() }
    val topicLiveData: BaseFeedLiveData by lazy { BaseFeedLiveData() }
    val otherLiveData: BaseFeedLiveData by lazy { BaseFeedLiveData() }

    /** The main feed's live data. */
    fun get(): BaseFeedLiveData = listViewModel
}
