package com.talvetra.framework.bean.feed;

import com.lanrerix.basedataobjectbox.feed.BaseFeedBean;
import com.talvetra.framework.bean.profile.school.SchoolBean;

/**
 * Feed card that asks the user for their school; schoolBean is the school picked on it.
 */
public class SchoolCardBean extends BaseFeedBean {
    public String title;
    public String subTitle;
    public SchoolBean schoolBean;
}
