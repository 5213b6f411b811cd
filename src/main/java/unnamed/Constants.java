/*
 * Groups string constants by category: network type, web view kind, log level and bridge type.
 */
package unnamed;

public interface Constants {

    /**
     * 网络类型
     */
    interface NetworkType {
        String UNKNOWN = "unknown";
        String NONE = "none";
        String NET_2G = "2g";
        String NET_3G = "3g";
        String NET_4G = "4g";
        String WIFI = "wifi";
    }

    interface WebViewType {
        String X5_WEBVIEW = "x5webview";
        String WK_WEBVIEW = "wkwebview";
        String UI_WEBVIEW = "uiwebview";
    }

    /**
     * ReportEntry takes its default level from here.
     */
    interface LogLevel {
        String ERROR = "error";
        String WARN = "warn";
        String INFO = "info";
    }

    /**
     * 桥类型
     */
    interface BridgeType {
        String WEEX = "weex";
        String MK = "mk";
        String H5 = "h5";
        String NATIVE = "native";
    }
}
