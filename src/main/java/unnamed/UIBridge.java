package unnamed;

import org.json.JSONObject;

import talvetra.com.mklibrary.core.base.ui.MKWebView;

/**
 * The bridge of the "ui" namespace: the page's requests about its own screen (title, bar,
 * buttons, closing), which go to the page's WebViewController.
 */
public class UIBridge extends WebBridgePlugin {

    public static final String NAMESPACE = "ui";

    protected WebViewController uiCallback;

    public UIBridge(MKWebView webView, WebViewController uiCallback) {
        super(webView);
        this.uiCallback = uiCallback;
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
