package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import talvetra.com.mklibrary.core.base.ui.MKWebView;
import talvetra.com.mklibrary.core.utils.JsonUtils;

/**
 * Base of the bridge modules over device and sharing calls: the page's URL and activity, and its
 * answers.
 */
public abstract class ExtraBridge implements BridgeModule {

    protected final MKWebView webView;

    public ExtraBridge(MKWebView webView) {
        this.webView = webView;
    }

    /** The URL of the page now shown, else the one it was asked for; "" without either. */
    public String getCurrentUrl() {
        String url = webView.getUrl();
        if (url == null) {
            url = webView.getOriginURL();
        }
        return url == null ? "" : url;
    }

    /** The activity the web view lives in; null if it is in none. */
    public Activity getActivityContext() {
        Context context = webView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void sendCallback(String callback, String message) {
        webView.insertCallback(callback, message);
    }

    /** Answers {"data": ..., "status": ..., "message": ...}, as WebBridgePlugin.sendResponse does. */
    public void sendCallbackWithMessage(String callback, String data, String message, String status) {
        String json = JsonUtils.createJson(new String[]{"data", "status", "message"},
                new String[]{data, status, message}).toString();
        webView.insertCallback(callback, json);
    }
}
