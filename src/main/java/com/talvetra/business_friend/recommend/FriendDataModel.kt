package com.talvetra.business_friend.recommend

import androidx.lifecycle.ViewModel
import com.lanrerix.basedataobjectbox.friend.DBRecommend
import io.objectbox.Box
import unnamed.WowoObjectBoxLiveData

/**
 * Holds the live query of the stored recommendation rows (friend requests and recommended users)
 * that RecommendPresenter observes.
 */
class FriendDataModel : ViewModel() {

    private var recommendLiveData: WowoObjectBoxLiveData<DBRecommend>? = null

    fun query(recommendBox: Box<DBRecommend>): WowoObjectBoxLiveData<DBRecommend>? {
        // Built once per ViewModel, as FriendViewModel builds its session query.
        if (recommendLiveData == null) {
            recommendLiveData = WowoObjectBoxLiveData(recommendBox.query().build(), 1000)
        }
        return recommendLiveData
    }
}
