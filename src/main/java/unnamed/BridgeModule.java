package unnamed;

import org.json.JSONObject;

/**
 * A set of bridge methods over any namespaces; BridgeModulePlugin puts one on a web view.
 */
public interface BridgeModule {

    /** True when the call was handled. */
    boolean runCommand(String namespace, String method, JSONObject params);
}
