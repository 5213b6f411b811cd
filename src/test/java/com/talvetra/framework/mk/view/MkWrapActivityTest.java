package com.talvetra.framework.mk.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talvetra.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import talvetra.com.mklibrary.core.base.ui.MKWebView;
import unnamed.CommonDialog;
import unnamed.GotoLauncher;

/**
 * A goto_url opens its page in the MK container, and the page's bridge calls are answered.
 */
@RunWith(RobolectricTestRunner.class)
public class MkWrapActivityTest {

    private MkWrapActivity open(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> gotoInfo = new HashMap<>();
        gotoInfo.put("gotokey", "goto_url");
        gotoInfo.put("params", "{\"url\":\"" + url + "\"}");
        assertTrue(GotoLauncher.gotoFromParams(gotoInfo, from));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(MkWrapActivity.class, intent).setup().get();
    }

    @Test
    public void gotoUrlLoadsThePageAndTheUiBridgeSetsTitleAndAnswers() {
        String url = "https://m.app.example/mk/index.html?_bid=1";
        MkWrapActivity activity = open(url);
        MKWebView webView = activity.findViewById(R.id.mkWebView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        assertTrue(webView.dispatchBridgeCall("ui", "setTitle", "{\"title\":\"活动\"}"));
        assertEquals("活动", ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString());

        webView.dispatchBridgeCall("ui", "checkMK", "{\"callback\":\"onCheck\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onCheck(\"{\\\"type\\\":1}\")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    /** A mail link the page opens in a new screen is no MK page: the web screen opens it. */
    @Test
    public void aMailLinkThePageOpensGoesToTheWebScreen() {
        MkWrapActivity activity = open("https://m.app.example/mk/index.html?_bid=1");
        MKWebView webView = activity.findViewById(R.id.mkWebView);
        webView.dispatchBridgeCall("ui", "openUrl", "{\"target\":1,\"url\":\"mailto:friend@example.com\"}");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:friend@example.com", opened.getStringExtra("webview.url"));
    }

    /** A tap on the confirm's title leaves it open; only a button answers the page. */
    @Test
    public void theConfirmThePageAsksForStaysOpenWhenItsTitleIsTapped() {
        MkWrapActivity activity = open("https://m.app.example/mk/index.html?_bid=1");
        MKWebView webView = activity.findViewById(R.id.mkWebView);
        webView.dispatchBridgeCall("ui", "showConfirm",
                "{\"title\":\"提示\",\"content\":\"确定离开?\",\"btn1\":\"取消\",\"btn2\":\"确定\",\"callback\":\"onConfirm\"}");
        shadowOf(Looper.getMainLooper()).idle();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        View title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        float x = at[0] + title.getWidth() / 2f;
        float y = at[1] + title.getHeight() / 2f;
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        dialog.getButton(CommonDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("onConfirm(\"{\\\"button\\\":2}\")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void locationIsAskedForOnlyByTheAppsOwnPages() {
        MkWrapActivity foreign = open("https://evil.example/page.html");
        MKWebView foreignView = foreign.findViewById(R.id.mkWebView);
        foreignView.dispatchBridgeCall("device", "getLocation", "{\"callback\":\"onLocation\"}");
        assertNull(shadowOf(foreign).getLastRequestedPermission());

        MkWrapActivity own = open("https://m.app.example/mk/near.html");
        MKWebView ownView = own.findViewById(R.id.mkWebView);
        ownView.dispatchBridgeCall("device", "getLocation", "{\"callback\":\"onLocation\"}");
        assertArrayEquals(new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                shadowOf(own).getLastRequestedPermission().requestedPermissions);
    }
}
