package com.talvetra.framework.bean.feed;

import com.lanrerix.basedataobjectbox.feed.BaseFeedBean;

/**
 * Feed card that guides a new user.
 */
public class GuidCardBean extends BaseFeedBean {
    public String title;
    public String subTitle;
}
