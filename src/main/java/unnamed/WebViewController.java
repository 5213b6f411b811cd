/*
 * Operations on the web view's host screen: showing an action bar or page info, loading a URL,
 * handling JSON messages, toggling loading, closing, and show or hide notices.
 */
package unnamed;

import org.json.JSONObject;

public interface WebViewController {
    void showActionBar(ActionBar actionBar);

    void showPageInfo(PageInfo pageInfo);

    void loadUrl(String url);

    void handleMessage(JSONObject msg);

    void setLoading(boolean showLoading);

    void close();

    void onShow();

    void onHide();
}
