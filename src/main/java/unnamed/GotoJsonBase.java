/*
 * Shared pieces for building goto JSON: the key constants, plus static writers that copy a
 * web-source description or feed params into a JSONObject. Each writer swallows any exception it
 * meets.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talvetra.wwutil.GsonUtils;

import org.json.JSONObject;

public class GotoJsonBase {
    static final String KEY_TYPE = "type";
    static final String KEY_DATA = "data";
    static final String KEY_EXTRA = "extra";
    static final String KEY_PARAMS = "params";
    static final String KEY_STACK = "stack";

    /**
     * webSourceStr is parsed with Gson into WebSourceInfo. A non-empty websource overwrites
     * KEY_DATA and a non-empty websourcetype overwrites KEY_TYPE, so this must run after those
     * keys are set if its values are to take precedence.
     */
    static void putWebSource(String webSourceStr, JSONObject jsonObject) {
        try {
            if (TextUtils.isEmpty(webSourceStr)) {
                return;
            }
            WebSourceInfo webSourceInfo = GsonUtils.getGson().fromJson(webSourceStr, WebSourceInfo.class);
            if (!TextUtils.isEmpty(webSourceInfo.websource)) {
                jsonObject.put(KEY_DATA, webSourceInfo.websource);
            }
            if (!TextUtils.isEmpty(webSourceInfo.websourceType)) {
                jsonObject.put(KEY_TYPE, webSourceInfo.websourceType);
            }
        } catch (Exception e) {
            // 不需要处理
        }
    }

    /**
     * Nothing is written when feedId is empty. Otherwise KEY_PARAMS holds the FeedParams JSON as a
     * string value, not as a nested object.
     */
    static void putParams(String feedId, String half, JSONObject jsonObject) {
        try {
            if (TextUtils.isEmpty(feedId)) {
                return;
            }
            FeedParams feedParams = new FeedParams.FeedParamsBuilder()
                    .setFeedId(feedId)
                    .setHalf(half)
                    .build();
            jsonObject.put(KEY_PARAMS, feedParams.toJson());
        } catch (Exception e) {
            // 不需要处理
        }
    }

    static void putStack(JSONObject jsonObject) {
    }

    private static class WebSourceInfo {
        @Expose
        @SerializedName("websourcetype")
        public String websourceType;

        @Expose
        @SerializedName("websource")
        public String websource;
    }
}
