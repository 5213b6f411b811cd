package com.talvetra.wowox.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvetra.wowox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/** The web view ("/app/webview"): loads the page it is given under the title it is given. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    private WebviewActivity open(String url, String title) {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().build("/app/webview").withString("webview.url", url)
                .withString("from_title", title).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheUrlUnderItsTitle() {
        WebviewActivity activity = open("file:///android_asset/privacy.html", "用户协议和隐私政策");
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/privacy.html", shadowOf(webView).getLastLoadedUrl());
        TextView title = activity.findViewById(R.id.toolbarTitle);
        assertEquals("用户协议和隐私政策", title.getText().toString());
    }

    @Test
    public void noTitleHidesTheTitleView() {
        WebviewActivity activity = open("file:///android_asset/privacy.html", null);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbarTitle).getVisibility());
    }
}
