/*
 * Gathers the configuration sections into one object of public fields, with no logic; object
 * fields stay null and int fields 0 until assigned.
 */
package com.talvetra.framework.bean.appconfig;

import java.util.List;

public class AppConfig {

    public AndroidBean androidVersion;

    public List<KeyWords> keyWords;

    public List<SplashBean> openScreen;

    public List<TopicBean> topic;

    public VideoSetting videoSetting;

    public FaceFilterBean filter;

    public EmojiBean emoji;

    public String homePageHolder;

    public OperateSceneBean nowOperateScene;

    public int isFeedReverted;

    public BlackFeature blackFeature;
}
