// Stand-in for the old Weibo SDK API (com.sina.weibo.sdk: WbSdk, WbShareHandler), which no registry
// serves (Maven Central has only io.github.sinaweibosdk:core 11.x, a different API). Sharing goes through the Weibo app, which isn't on this machine.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
