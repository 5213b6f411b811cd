package com.talvetra.business_mine;

import com.talvetra.framework.base.BaseActivity;
import com.talvetra.framework.bean.WowoUserBean;
import com.talvetra.framework.bean.feed.FeedBean;
import com.talvetra.framework.bean.profile.CommonFriends;
import com.talvetra.framework.bean.profile.ProfileBean;

import java.util.List;

/**
 * A user's profile page: the screen shows the profile and its parts; the presenter loads it and
 * runs the relation actions (friend requests, black list, remark, feed permission).
 */
public interface ProfileContract {

    interface View {
        boolean isMyProfile();

        void displayProfile(ProfileBean profileBean);

        void displayFeed(List<FeedBean> entityList);

        void displayCommonFriends(List<CommonFriends> commonFriends, int commonFriendsCount);

        void displayCompanySchool(WowoUserBean baseProfile);

        void displayBaseInfo(WowoUserBean baseProfile);

        String getWowoXId();

        BaseActivity getBaseActivity();

        void clearFriendRequest();

        void setLoading(boolean isLoading);
    }

    interface Presenter {
        void loadData(String wowoxId);

        void agreeFriendRequest(String wowoxId);

        void addFriend(String wowoxId);

        void report(String wowoxId, String reportUrl);

        void addBlack(String wowoId);

        void removeBlack(String wowoxId);

        void ignore(String wowoxId);

        void deleteFriend(String wowoxId);

        void remark(String wowoxId, String remark);

        void onRemarkClick(String wowoxId);

        void feedPermissionSetting(String wowoxId, Integer ifDelHisFeed, Integer deleteMyFeedForHim);

        void goFaceTimeNotice(String wowoxId);
    }
}
