package unnamed;

import org.json.JSONObject;

import talvetra.com.mklibrary.core.base.ui.MKWebView;

/**
 * Puts a BridgeModule on a web view as one of its plugins.
 */
public class BridgeModulePlugin extends WebBridgePlugin {

    private final BridgeModule module;

    public BridgeModulePlugin(MKWebView webView, BridgeModule module) {
        super(webView);
        this.module = module;
    }

    @Override
    public boolean handleMethod(String namespace, String method, JSONObject param) throws Exception {
        return module.runCommand(namespace, method, param);
    }
}
