/*
 * Public-field record of a web view session: view type, user id, network, bid, page start time and
 * offline version.
 */
package unnamed;

public class WebViewSession {
    public String type = Constants.WebViewType.UI_WEBVIEW;
    public String userId;
    public String network;
    public String bid;
    /**
     * Stays -1 until assigned; toString prints it as is.
     */
    public long pageStartedTime = -1;
    public String offlineVersion;

    public WebViewSession(String userId, String network) {
        this.bid = null;
        this.userId = userId;
        this.network = network;
    }


    @Override
    public String toString() {
        // A null bid prints as "none", while the other null fields print as "null".
        return "type:" + type +
                " bid:" + (bid != null ? bid : "none") +
                " momoId:" + userId +
                " network:" + network +
                " offlineVersion:" + offlineVersion +
                " onPageStarted:" + pageStartedTime;
    }
}
