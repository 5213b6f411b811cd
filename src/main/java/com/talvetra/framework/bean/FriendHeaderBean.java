/*
 * Data for a friends page header: texts, bubble count, head photos and banners.
 */
package com.talvetra.framework.bean;

import java.util.List;

public class FriendHeaderBean {

    public String pageText;

    public String contact;

    public int bubbleCount;

    public List<String> showHeadPhoto ;

    public List<BannerBean> friendPageBanner;

}
