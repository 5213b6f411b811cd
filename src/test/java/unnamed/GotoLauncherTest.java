package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * A parsed goto (gotokey + params) opens its page; what it lacks or doesn't know opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GotoLauncherTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Map<String, String> goto_(String key, String params) {
        Map<String, String> map = new HashMap<>();
        if (key != null) {
            map.put("gotokey", key);
        }
        if (params != null) {
            map.put("params", params);
        }
        return map;
    }

    @Test
    public void sendSmsOpensTheMessageAppWithNumberAndText() {
        assertTrue(GotoLauncher.gotoFromParams(goto_("goto_sendSms", "{\"mobile\":\"13800000000\",\"msg\":\"hi\"}"), activity));

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("smsto:13800000000", sent.getDataString());
        assertEquals("hi", sent.getStringExtra("sms_body"));
    }

    @Test
    public void noKeyAnUnknownKeyOrAnIncompleteOperationFeedOpenNothing() {
        assertFalse(GotoLauncher.gotoFromParams(goto_(null, "{}"), activity));
        assertFalse(GotoLauncher.gotoFromParams(goto_("goto_unknown_page", "{}"), activity));
        assertFalse(GotoLauncher.gotoFromParams(
                goto_("goto_operation_feed_release", "{\"tid\":\"t1\",\"fid\":null,\"text\":\"x\"}"), activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anAlertShowsItsContentAndItsConfirmButtonRunsTheConfirmAction() throws Exception {
        JSONObject sms = new JSONObject().put("m", new JSONObject().put("a", "goto_sendSms").put("prm", "{\"mobile\":\"10086\"}"));
        JSONObject alert = new JSONObject().put("content", "发短信吗？").put("button", new JSONObject()
                .put("cancel", new JSONObject().put("text", "不了"))
                .put("confirm", new JSONObject().put("text", "好").put("action", sms.toString())));
        assertTrue(Navigator.navigate(new JSONObject().put("m", new JSONObject().put("a", "goto_alert").put("prm", alert.toString())).toString(), activity));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发短信吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("smsto:10086", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
