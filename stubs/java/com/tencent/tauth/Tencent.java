// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: sign-in and Qzone
// share go through the QQ app, which isn't on this machine. Every call reports that to its
// listener; no one is ever signed in, and the session stays empty.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    public static final int ERROR_NO_CLIENT = -6;

    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    /** The signed-in session's access token; null when no one is signed in. */
    public String getAccessToken() {
        return token.getAccessToken();
    }

    /** Starts a sign-in: gives -1, and the listener hears that there is no QQ app. */
    public int login(Activity activity, String scope, IUiListener listener) {
        reportNoClient(listener);
        return -1;
    }

    public void logout(Context context) {
        token.clear();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportNoClient(listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportNoClient(listener);
    }

    /** A sign-in result comes back from the QQ app only; with none, nothing is handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static void reportNoClient(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NO_CLIENT, "QQ is not installed", null));
        }
    }
}
