package com.talvetra.framework.bean.feed;

import com.lanrerix.basedataobjectbox.feed.BaseFeedBean;
import com.talvetra.framework.bean.BannerBean;
import java.util.List;

/**
 * Feed card of banners.
 */
public class BannerCardBean extends BaseFeedBean {
    public List<BannerBean> banners;
}
