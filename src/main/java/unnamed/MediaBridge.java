package unnamed;

import org.json.JSONObject;

import talvetra.com.mklibrary.core.base.ui.MKWebView;

/**
 * The bridge of the "media" namespace: files and pictures the page hands to the app.
 */
public class MediaBridge extends WebBridgePlugin {

    public static final String NAMESPACE = "media";

    public MediaBridge(MKWebView webView) {
        super(webView);
    }

    @Override
    public boolean handleMethod(String namespace, String method, JSONObject param) throws Exception {
        return NAMESPACE.equals(namespace) && runCommand(namespace, method, param);
    }

    /** A method of the namespace; true when it was handled. */
    public boolean runCommand(String namespace, String method, JSONObject params) throws Exception {
        return false;
    }
}
