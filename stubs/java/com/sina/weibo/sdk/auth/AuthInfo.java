// Stand-in for the old Weibo SDK API (com.sina.weibo.sdk: WbSdk, WbShareHandler), which no registry
// serves (Maven Central has only io.github.sinaweibosdk:core 11.x, a different API). The app's key, redirect address and scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }
}
