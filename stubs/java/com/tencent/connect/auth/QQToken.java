// Stand-in for the QQ open SDK (com.tencent.connect), which no registry serves: the app id and
// the session a QQ sign-in would give (none here: the QQ app isn't on this machine).
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String accessToken;
    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void clear() {
        accessToken = null;
        openId = null;
    }
}
