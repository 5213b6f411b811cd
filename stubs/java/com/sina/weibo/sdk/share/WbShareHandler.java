// Stand-in for the old Weibo SDK API (com.sina.weibo.sdk: WbSdk, WbShareHandler), which no registry
// serves (Maven Central has only io.github.sinaweibosdk:core 11.x, a different API). A post is handed to the Weibo app; with none on this machine, nothing is posted.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.util.Log;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Registers with the installed SDK's app key; false when WbSdk.install wasn't called. */
    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    /** No Weibo app here to take the post: it is dropped, and the drop is logged. */
    public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
        Log.w("WbShareHandler", "Weibo is not installed: post not shared (registered=" + registered + ")");
    }
}
