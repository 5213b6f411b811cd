package com.talvetra.framework.bean;

import java.util.List;

/**
 * The banners of the home feed, as /v1/operate/banner/getBanner answers.
 */
public class BaseBannerBean {
    public List<BannerBean> indexBanner;
}
