package com.talvetra.framework.bean.feed;

import com.lanrerix.basedataobjectbox.feed.BaseFeedBean;

/**
 * Feed card that asks the user for their company.
 */
public class CompanyCardBean extends BaseFeedBean {
    public String title;
    public String subTitle;
}
