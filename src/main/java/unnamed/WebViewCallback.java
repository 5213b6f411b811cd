/*
 * Receives events from a WebView: page start and finish, progress, load and SSL errors, other
 * exceptions, and reloads.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface WebViewCallback {

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);

    void onError(String url, Exception e);

    void onProgressChanged(WebView view, int progress);

    void onReceivedError(String errorType, int errorCode, String description, String failingUrl);

    void onReload();

    /**
     * handler is the Android SslErrorHandler, on which the receiver calls proceed or cancel to
     * decide whether the load continues.
     */
    void onReceivedSslError(String url, final SslErrorHandler handler, SslError error);
}
