package talvetra.com.mklibrary.core.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import unnamed.ActionBar;
import unnamed.PageInfo;
import unnamed.SetUIBtnParams;
import unnamed.SetUIParams;
import unnamed.WebBridgePlugin;
import unnamed.WebViewController;

/**
 * Ties an MKWebView to the page that hosts it (a fragment, or the activity of the view's
 * context): its bridge plugins, its life cycle, and the page's UI requests, which come in as
 * WebViewController calls from the UI bridge and go to the host's ui* methods.
 */
public abstract class MKWebViewHelper implements WebViewController {

    protected MKWebView mMKWebView;
    private Fragment fragment;

    public void bindWebView(Fragment fragment, MKWebView webView) {
        this.fragment = fragment;
        this.mMKWebView = webView;
    }

    public void initWebView(String userAgent, String startUrl) {
        if (mMKWebView != null && !TextUtils.isEmpty(userAgent)) {
            mMKWebView.setWebUserAgent(userAgent);
        }
    }

    public void addBridgePlugin(WebBridgePlugin plugin) {
        if (mMKWebView != null) {
            mMKWebView.addBridgePlugin(plugin);
        }
    }

    /** The fragment's activity, else the activity the web view's context wraps; null if there is none. */
    public Activity getHostActivity() {
        if (fragment != null) {
            return fragment.getActivity();
        }
        Context context = mMKWebView != null ? mMKWebView.getContext() : null;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void resumeWebView() {
        if (mMKWebView != null) {
            mMKWebView.resumeWebView();
        }
    }

    public void pauseWebView() {
        if (mMKWebView != null) {
            mMKWebView.pauseWebView();
        }
    }

    public void destroyWebView() {
        if (mMKWebView != null) {
            mMKWebView.release();
            mMKWebView = null;
        }
        fragment = null;
    }

    // ---- the page's UI requests, as the UI bridge sends them

    @Override
    public void showActionBar(ActionBar actionBar) {
        if (actionBar == null || TextUtils.isEmpty(actionBar.getTitle())) {
            clearRightButton();
        } else {
            uiSetUIButton(new SetUIBtnParams(actionBar.getTitle(), actionBar.getSubtitle(), actionBar.getButtons()));
        }
    }

    @Override
    public void showPageInfo(PageInfo pageInfo) {
        uiSetUI(new SetUIParams(pageInfo));
    }

    /** The UI bridge's setTitle sends the title through here. */
    @Override
    public void loadUrl(String title) {
        uiSetTitle(title == null ? "" : title);
    }

    /** The UI bridge's close sends its parameters through here. */
    @Override
    public void handleMessage(JSONObject msg) {
        closePage();
    }

    /** The UI bridge's showNavBar and hideNavBar. */
    @Override
    public void setLoading(boolean showLoading) {
        uiShowHeaderBar(showLoading);
    }

    /** The UI bridge's goBack. */
    @Override
    public void close() {
        uiGoBack();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    public abstract void closePage();

    public abstract void uiGoBack();

    public abstract void uiSetTitle(String title);

    public abstract void clearRightButton();

    public abstract void uiSetUIButton(SetUIBtnParams params);

    public abstract void uiSetUI(SetUIParams uiParams);

    public abstract void uiShowHeaderBar(boolean show);
}
