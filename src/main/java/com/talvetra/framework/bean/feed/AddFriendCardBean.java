package com.talvetra.framework.bean.feed;

import com.lanrerix.basedataobjectbox.feed.BaseFeedBean;

/**
 * Feed card that asks the user to add friends; newGuid marks a card not seen before.
 */
public class AddFriendCardBean extends BaseFeedBean {
    public String title;
    public String subTitle;
    public boolean newGuid;
}
