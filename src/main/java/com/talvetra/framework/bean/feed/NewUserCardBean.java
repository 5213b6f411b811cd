package com.talvetra.framework.bean.feed;

import com.lanrerix.basedataobjectbox.feed.BaseFeedBean;
import com.talvetra.framework.bean.WowoUserBean;
import java.util.List;

/**
 * Feed card that shows how many users have joined.
 */
public class NewUserCardBean extends BaseFeedBean {
    public String title;
    public String subTitle;
    public List<WowoUserBean> users;
    public int userNum;
}
