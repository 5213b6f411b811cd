package com.talvetra.framework.bean.feed;

import com.lanrerix.basedataobjectbox.feed.BaseFeedBean;
import com.talvetra.framework.bean.WowoUserBean;
import java.util.List;

/**
 * Feed card of users the user may know.
 */
public class RecommendUserBean extends BaseFeedBean {
    public List<WowoUserBean> userList;
}
