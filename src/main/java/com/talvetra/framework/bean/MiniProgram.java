/*
 * Describes shared content that is either a mini program or an embedded web page, told apart by
 * the sign field.
 */
package com.talvetra.framework.bean;

public class MiniProgram {

    // 小程序
    public static final int SIGN_MINI_PROGRAM = 1;
    // 嵌入web页面
    public static final int SIGN_WEB_PAGE = 2;

    public String title;

    public String description;

    public String hdImageData;

    // 2 嵌入web页面的type 用
    public int sign;

    public String userName;

    public String path;

    public String imageUrl;

    public String webpageUrl;

    public String sid;

    public String linkUrl;

}
