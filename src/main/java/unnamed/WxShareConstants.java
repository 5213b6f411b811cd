/*
 * Holds the intent extra key for the WeChat auth code and broadcast action strings for auth
 * success and for share success, cancellation and failure.
 */
package unnamed;

public class WxShareConstants {

    public static final String PARAM_WX_CODE = "param_wx_code";

    /* 授权登录，回调 */
    public static final String ACTION_WX_CODE_SUCCESS = "com.talvetra.momo.wx.code_success";
    /* 分享，回调 */
    public static final String ACTION_SHARE_SUCCESS = "com.talvetra.wowox.wx.code.share_success";
    /* 分享取消，回调 */
    public static final String ACTION_SHARE_CANCEL = "com.talvetra.wowox.code.share_cancel";
    /* 分享失败，回调 */
    public static final String ACTION_SHARE_FAIL = "com.talvetra.wowox.wx.code.share_fail";
}
