package talvetra.com.mklibrary.core.base.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import talvetra.com.mklibrary.core.utils.MkLog;
import talvetra.com.mklibrary.core.utils.RefereePerformanceUtils;
import unnamed.MkConfig;
import unnamed.WebBridgePlugin;

/**
 * The MK container's web view. The page calls native code through
 * {@code window.mk.callNative(namespace, method, paramsJson)}; each call goes to the bridge
 * plugins in the order they were added until one handles it, and answers come back to the page
 * through {@link #insertCallback}.
 */
public class MKWebView extends WebView {

    private static final String TAG = "MKWebView";
    public static final String JS_INTERFACE_NAME = "mk";

    private final List<WebBridgePlugin> bridgePlugins = new ArrayList<>();
    private String originURL;
    private String prefetch;
    private boolean released;

    public MKWebView(Context context) {
        this(context, null);
    }

    public MKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(MkConfig.isCacheEnabled() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        String userAgent = MkConfig.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            setWebUserAgent(userAgent);
        }
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new JsBridge(), JS_INTERFACE_NAME);
    }

    /** The name of the page's function to answer, from a call's "callback" parameter; null without one. */
    public static String getCallback(JSONObject params) {
        return params == null ? null : params.optString("callback", null);
    }

    public void setWebUserAgent(String userAgent) {
        getSettings().setUserAgentString(userAgent);
    }

    public void setDebuggable(boolean debuggable) {
        WebView.setWebContentsDebuggingEnabled(debuggable);
    }

    public void setPrefetch(String prefetch) {
        this.prefetch = prefetch;
    }

    public String getPrefetch() {
        return prefetch;
    }

    /** The URL the page was asked for, before any host replacement. */
    public String getOriginURL() {
        return originURL;
    }

    @Override
    public void loadUrl(String url) {
        if (released || TextUtils.isEmpty(url)) {
            return;
        }
        originURL = url;
        super.loadUrl(RefereePerformanceUtils.interceptUrl(url));
    }

    public void addBridgePlugin(WebBridgePlugin plugin) {
        if (plugin != null && !bridgePlugins.contains(plugin)) {
            bridgePlugins.add(plugin);
        }
    }

    /**
     * Runs one call of the page on the plugins; true when one handled it. A call the plugins
     * don't know, or whose parameters aren't a JSON object, is logged and dropped.
     */
    public boolean dispatchBridgeCall(String namespace, String method, String params) {
        if (released) {
            return false;
        }
        JSONObject param;
        try {
            param = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            MkLog.error(TAG, "bad params of " + namespace + "." + method + ": " + params);
            return false;
        }
        for (WebBridgePlugin plugin : new ArrayList<>(bridgePlugins)) {
            try {
                if (plugin.handleMethod(namespace, method, param)) {
                    return true;
                }
            } catch (Exception e) {
                MkLog.error(TAG, namespace + "." + method + " failed: " + e);
            }
        }
        MkLog.warn(TAG, "no bridge for " + namespace + "." + method);
        return false;
    }

    /** Calls the page's function {@code callback} with {@code message} as its one string argument. */
    public void insertCallback(final String callback, String message) {
        if (released || TextUtils.isEmpty(callback)) {
            return;
        }
        final String script = callback + "(" + JSONObject.quote(message == null ? "" : message) + ")";
        post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    evaluateJavascript(script, null);
                }
            }
        });
    }

    public boolean isReleased() {
        return released;
    }

    public void resumeWebView() {
        onResume();
        for (WebBridgePlugin plugin : bridgePlugins) {
            plugin.onResume();
        }
    }

    public void pauseWebView() {
        onPause();
        for (WebBridgePlugin plugin : bridgePlugins) {
            plugin.onPause();
        }
    }

    /** Drops the plugins and the page; a released view loads and answers nothing more. */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        bridgePlugins.clear();
        removeJavascriptInterface(JS_INTERFACE_NAME);
        stopLoading();
        destroy();
    }

    private class JsBridge {
        @JavascriptInterface
        public void callNative(final String namespace, final String method, final String params) {
            // Called on the web view's JS thread; the plugins run on the main thread.
            post(new Runnable() {
                @Override
                public void run() {
                    dispatchBridgeCall(namespace, method, params);
                }
            });
        }
    }
}
