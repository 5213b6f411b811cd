package com.talvetra.framework.bean.feed;

import java.util.List;

/**
 * The invite card of the feed and the invite dialog: the cards to page through.
 */
public class InviteCardBean {
    public List<InviteCardItemBean> addFriendCardList;
}
