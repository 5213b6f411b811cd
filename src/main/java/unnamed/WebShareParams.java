/*
 * Carries the parameters of a share request, set field by field or parsed from a JSON string. The
 * JSON constructor reads a fixed set of keys, and fields it does not read keep their defaults.
 * toString prints most fields, and isMiniProgram decides from the original id whether the share
 * targets a mini program.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

import com.talvetra.wwutil.StringUtils;

public class WebShareParams {

    public static final int SHARE_MODE_NONE = 0;
    public static final int SHARE_MODE_WEB = 1;
    public String name;
    public String displayName;
    public String shareUrl;
    public String sharePicUrl;
    public List<String> sharePicUrls;
    public String shareAppId;
    public String shareText;
    public String currentUrl;
    public String callBack;
    public String shareTitle;
    public String resource;
    /**
     * SHARE_MODE_NONE unless set; the JSON constructor takes it from the sdk key, where
     * SHARE_MODE_WEB is 1.
     */
    public int shareMode = SHARE_MODE_NONE;
    public int hideMode;
    public String siteId;
    public String parentSiteId;
    public String syncFriendList;
    public String defaultContent;
    public String webSource;
    public String shareSource;

    public String quickChatChannelId;
    public String partyChannelId;
    public String miniprogramUrl;
    // 小程序原始 id
    public String miniprogramOriginalId;
    // 小程序页面路径
    public String miniprogramPath;
    // 小程序缩略图
    public String miniprogramThumb;
    // 小程序类型
    public int miniprogramType;

    public String feedId;
    public String pid;
    public WebShareParams() {
    }

    public WebShareParams(String json) {
        try {
            // Invalid JSON throws here and the exception is swallowed, so every field keeps its
            // default: null for strings and 0 for ints.
            JSONObject jsonObject = new JSONObject(json);
            // optString returns an empty string, not null, for a missing key, and optInt returns
            // 0, so the string fields read here are never null.
            this.shareUrl = jsonObject.optString("url");//网页地址
            this.shareText = jsonObject.optString("text");//描述
            this.sharePicUrl = jsonObject.optString("pic");//图片地址
            this.callBack = jsonObject.optString("callback");//回调js方法
            this.shareTitle = jsonObject.optString("title");//标题
            this.shareMode = jsonObject.optInt("sdk");
            this.defaultContent = jsonObject.optString("sdk_text");//sdk分享的默认文案
            this.webSource = jsonObject.optString("web_source");
            this.miniprogramOriginalId = jsonObject.optString("miniprogram_original_id");
            this.miniprogramPath = jsonObject.optString("miniprogram_path");
            this.miniprogramThumb = jsonObject.optString("miniprogram_thumb");
            this.miniprogramType = jsonObject.optInt("miniprogram_type");
            this.feedId = jsonObject.optString("feedid");
            this.pid = jsonObject.optString("pid");
            // resource holds the nested object's JSON text. If the value is not an object, the
            // exception that follows is swallowed, and since this is the last step every other
            // parsed field is already set.
            if (jsonObject.has("resource")) {
                this.resource = jsonObject.optJSONObject("resource").toString();
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public String toString() {
        // Leaves out displayName, shareAppId, shareSource and miniprogramUrl.
        return "WebShareParams{shareUrl='" + this.shareUrl + '\'' +
                ", sharePicUrl='" + this.sharePicUrl + '\'' +
                ", shareText='" + this.shareText + '\'' +
                ", currentUrl='" + this.currentUrl + '\'' +
                ", callBack='" + this.callBack + '\'' +
                ", name='" + this.name + '\'' +
                ", shareTitle='" + this.shareTitle + '\'' +
                ", sharePicUrls=" + this.sharePicUrls +
                ", resource='" + this.resource + '\'' +
                ", shareMode=" + this.shareMode +
                ", hideMode=" + this.hideMode +
                ", siteId='" + this.siteId + '\'' +
                ", parentSiteId='" + this.parentSiteId + '\'' +
                ", syncFriendList='" + this.syncFriendList + '\'' +
                ", defaultContent='" + this.defaultContent + '\'' +
                ", webSource='" + this.webSource + '\'' +
                ", quickChatChannelId='" + this.quickChatChannelId + '\'' +
                ", partyChannelId='" + this.partyChannelId + '\'' +
                ", miniprogram_original_id='" + this.miniprogramOriginalId + '\'' +
                ", miniprogram_path='" + this.miniprogramPath + '\'' +
                ", miniprogram_thumb='" + this.miniprogramThumb + '\'' +
                ", miniprogram_type='" + this.miniprogramType + '\'' +
                ", feedid='" + this.feedId + '\'' +
                ", pid='" + this.pid + '\'' +
                '}';
    }

    public boolean isMiniProgram() {
        // An instance parsed from JSON without miniprogram_original_id holds an empty string here,
        // so it reports false.
        return !StringUtils.isEmpty(miniprogramOriginalId);
    }
}
