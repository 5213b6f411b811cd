/*
 * Declares the presenter actions for the two feed-visibility switches and the single success
 * callback its view must implement.
 */
package com.talvetra.business_mine.permission

import com.talvetra.framework.base.MvpView

public interface FeedPermissionContract {
    public interface Presenter {
        /**
         * 不让他看我的动态
         */
        fun updateDontLetHimSeeMyFeed(checked: Boolean)

        /**
         * 不看他的动态
         */
        fun updateDontSeeHisFeed(checked: Boolean)
    }

    public interface View : MvpView {
        fun updateSuccess()
    }
}
