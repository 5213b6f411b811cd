/*
 * Routes web links to a framework-supplied OpenWebHelper. A link is treated as a bid link when it,
 * or the URL wrapped inside a check or authorize redirect, carries a _bid query parameter. Such
 * links go to openPageWithBid or handleIntent with start URL, prefetch and params extras, while
 * other notice links go to openPage with URL, title and payload extras. The helper must be set
 * first, and activityClassName is read from it on first use.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galravan.mdlog.MDLog;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跳转指定模块Web页面的工具，
 * 使用之前需要调用 setOpenWebHelper 设置当前框架的OpenWebHelper
 */
public class WebRouter {

    private static final String TAG = "WebRouterUtils";
    private static final String CHECK_URL_PREFIX = "https://www.app.example/checkurl/?url=";
    private static final String AUTH_URL_PREFIX = "https://passport.app.example/authorize?redirect_uri=";

    public interface OpenWebHelper {
        void openPage(Context context, Intent intent, int msgType);

        void openPageWithBid(Context context, Intent intent, int msgType);

        void handleIntent(Context context, Intent intent);

        String getActivityClassName();
    }

    /**
     * Static and shared by all callers; stays null until setOpenWebHelper gets a non-null helper.
     */
    private static OpenWebHelper openWebHelper = null;
    private static final String KEY_START_URL = "param_start_url";
    private static final String KEY_PREFETCH = "PARAM_PRE_FETCHE";
    private static final String KEY_PARAMS_FOR_URL = "PARAMS_FOR_URL";


    private static final String KEY_WEBVIEW_URL = "webview_url";
    private static final String KEY_WEBVIEW_TITLE = "webview_title";
    private static final String KEY_WEBVIEW_PARAMS = "webview_params";

    /**
     * 设置当前框架跳转Web页面的具体逻辑
     */
    public static void setOpenWebHelper(OpenWebHelper openWebHelper) {
        // The first non-null helper wins; later calls cannot replace it, while a null argument
        // leaves the slot open.
        if (WebRouter.openWebHelper == null) {
            WebRouter.openWebHelper = openWebHelper;
        }
    }

    public static void openWebPage(Context context, Notice notice) {

        if (null == context || notice == null) {
            MDLog.e(TAG, "startOpenWebPage failed");
            return;
        }
        // The notice message is the link itself, either a plain URL or a JSON object string.
        String originalUrl = notice.getMessage();
        if (TextUtils.isEmpty(originalUrl)) {
            MDLog.d(TAG, "url is null");
            return;
        }
        // The unwrapped URL serves only for finding a bid; the intent carries the original link.
        String redirectUrl = unwrapUrl(originalUrl);
        String bid = getBid(originalUrl);
        String redirectBid = getBid(redirectUrl);

        Intent intent = new Intent();
        if (TextUtils.isEmpty(bid) && TextUtils.isEmpty(redirectBid)) {//不上报bid的，不走预加载
            intent.putExtra(KEY_WEBVIEW_URL, originalUrl);
            intent.putExtra(KEY_WEBVIEW_TITLE, notice.getTitle());
            intent.putExtra(KEY_WEBVIEW_PARAMS, notice.getPayload());
            if (openWebHelper != null) {
                openWebHelper.openPage(context, intent, notice.getType());
            } else {
                MDLog.e(TAG, "Framework OpenWebHelper not set");
            }
            return;
        }

        String realUrl = originalUrl;
        String prefetchData = null;
        String paramsForUrl = null;
        try {
            // A link containing both braces is read as JSON: its url field becomes the start URL,
            // which org.json returns as an empty string if absent, and prefetch and params are
            // forwarded as JSON text. A parse failure is logged and the raw link is kept.
            if (originalUrl.contains("{") && originalUrl.contains("}")) {
                JSONObject object = new JSONObject(originalUrl);
                realUrl = object.optString("url");

                JSONArray prefetchArray = object.optJSONArray("prefetch");
                if (prefetchArray != null) {
                    prefetchData = prefetchArray.toString();
                }

                Object paramsForUrlObj = object.opt("params");
                if (paramsForUrlObj != null) {
                    paramsForUrl = paramsForUrlObj.toString();
                }
            }
        } catch (Exception e) {
            MDLog.printErrStackTrace(TAG, e);
        }
        // prefetchData and paramsForUrl stay null when absent, so those extras hold null.
        intent.putExtra(KEY_START_URL, realUrl);
        intent.putExtra(KEY_PREFETCH, prefetchData);
        intent.putExtra(KEY_PARAMS_FOR_URL, paramsForUrl);
        if (openWebHelper != null) {
            openWebHelper.openPageWithBid(context, intent, notice.getType());
        } else {
            MDLog.e(TAG, "Framework OpenWebHelper not set");
        }
    }

    public static boolean interceptIntent(Context context, Intent intent) {
        if (null == context || intent == null) {
            return false;
        }
        try {
            ComponentName componentName = null;
            if (intent.getComponent() != null) {
                componentName = intent.getComponent();
            }

            String targetName = "";
            if (componentName != null) {
                targetName = componentName.getClassName();
            }
            // Cached statically; an empty result, such as when no helper is set, is looked up
            // again on the next call.
            if (TextUtils.isEmpty(activityClassName)) {
                activityClassName = (openWebHelper != null ? openWebHelper.getActivityClassName() : "");
            }

            // Only intents aimed at the helper's activity class are examined; others return false
            // untouched.
            if (!activityClassName.equalsIgnoreCase(targetName)) {
                return false;
            }
            String url =null;
            try{
                // The intent's data URI takes precedence over the webview_url extra.
                Uri uri = intent.getData();
                if(uri == null){
                    url = intent.getStringExtra(KEY_WEBVIEW_URL);
                }else {
                    url = uri.toString();
                }
            } catch (Throwable e) {
                MDLog.printErrStackTrace(TAG, e);
            }
            if(TextUtils.isEmpty(url)){
                return false;
            }

            String redirectUrl = unwrapUrl(url);
            String bid = getBid(url);
            String redirectBid = getBid(redirectUrl);

            // Bidless links are left to the original intent and the method returns false.
            if (!TextUtils.isEmpty(bid) || !TextUtils.isEmpty(redirectBid)) {
                String realUrl = url;
                String prefetchData = null;
                String paramsForUrl = null;
                try {
                    if (url.contains("{") && url.contains("}")) {
                        JSONObject object = new JSONObject(url);
                        realUrl = object.optString("url");

                        JSONArray prefetchArray = object.optJSONArray("prefetch");
                        if (prefetchArray != null) {
                            prefetchData = prefetchArray.toString();
                        }

                        Object paramsForUrlObj = object.opt("params");
                        if (paramsForUrlObj != null) {
                            paramsForUrl = paramsForUrlObj.toString();
                        }
                    }
                } catch (Exception e) {
                    MDLog.printErrStackTrace(TAG, e);
                }
                // The explicit component is removed and the intent limited to this app's package
                // before it reaches handleIntent.
                intent.setComponent(null);
                intent.setPackage(context.getPackageName());
                intent.putExtra(KEY_START_URL, realUrl);
                intent.putExtra(KEY_PREFETCH, prefetchData);
                intent.putExtra(KEY_PARAMS_FOR_URL, paramsForUrl);

                if (openWebHelper != null) {
                    openWebHelper.handleIntent(context, intent);
                    // true tells the caller the intent was taken over; every other path returns
                    // false.
                    return true;
                } else {
                    MDLog.e(TAG, "Framework OpenWebHelper not set");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the _bid query parameter, first taking the url field of a JSON-form link. Opaque URIs,
     * which have no hierarchical query, give null, and a missing parameter also gives null.
     */
    private static String getBid(String url) {
        if (url.contains("{") && url.contains("}")) {
            try {
                url = new JSONObject(url).optString("url");
            } catch (Exception e) {
                MDLog.printErrStackTrace(TAG, e);
            }
        }
        Uri uri = Uri.parse(url);
        return uri.isOpaque() ? null : uri.getQueryParameter("_bid");
    }

    /**
     * Strips a leading check or authorize prefix and URL-decodes the rest, so a remainder such as
     * a%3Fb%3D1 becomes a?b=1; any other, empty or null input comes back unchanged.
     */
    private static String unwrapUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(CHECK_URL_PREFIX)) {
                url = URLDecoder.decode(url.substring(CHECK_URL_PREFIX.length()));
            } else if (url.startsWith(AUTH_URL_PREFIX)) {
                url = URLDecoder.decode(url.substring(AUTH_URL_PREFIX.length()));
            }
        }
        return url;
    }

    /**
     * Target activity class name, filled lazily by interceptIntent from the helper.
     */
    private static String activityClassName;
}
