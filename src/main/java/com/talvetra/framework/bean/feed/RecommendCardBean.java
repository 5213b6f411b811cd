package com.talvetra.framework.bean.feed;

import com.lanrerix.basedataobjectbox.feed.BaseFeedBean;
import com.lanrerix.basedataobjectbox.feed.DbFeedBean;
import com.talvetra.framework.utils.DbBeanConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed card of recommended feeds. recommendList is what the API sends; feedBeanToDb turns it into
 * recommendDBList, which the card shows. cardRedDot is 1 while the card carries a red dot.
 */
public class RecommendCardBean extends BaseFeedBean {
    public List<FeedBean> recommendList;
    /** Not read from the JSON: Gson can't map DbFeedBean (cardType is declared twice in its class chain). */
    public transient List<DbFeedBean> recommendDBList;
    public int cardRedDot;

    public void feedBeanToDb() {
        List<DbFeedBean> list = new ArrayList<>();
        if (recommendList != null) {
            for (FeedBean feedBean : recommendList) {
                list.add(DbBeanConverter.toDbFeedBean(feedBean));
            }
        }
        recommendDBList = list;
    }
}
