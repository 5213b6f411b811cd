package com.talvetra.business_feed.model.viewmodel

import androidx.lifecycle.ViewModel
import com.lanrerix.basedataobjectbox.im.IMUnreadCount
import io.objectbox.Box
import unnamed.WowoObjectBoxLiveData

/**
 * Holds the live query of the unread-count rows whose new-feed flag FeedHomeFragment shows as
 * its refresh tip and whose counts MainActivity shows on its tab labels.
 */
class FeedHomeViewModel : ViewModel() {

    private var unreadLiveData: WowoObjectBoxLiveData<IMUnreadCount>? = null

    fun queryLiveData(unreadBox: Box<IMUnreadCount>): WowoObjectBoxLiveData<IMUnreadCount>? {
        // Built once per ViewModel, as FriendDataModel builds its query.
        if (unreadLiveData == null) {
            unreadLiveData = WowoObjectBoxLiveData(unreadBox.query().build(), 1000)
        }
        return unreadLiveData
    }
}
