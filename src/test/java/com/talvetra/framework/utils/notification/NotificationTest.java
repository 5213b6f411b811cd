package com.talvetra.framework.utils.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import com.talvetra.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void theHelperPostsANotificationWithItsText() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationHelper.show("你有一条新消息");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("你有一条新消息", posted.get(0).extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
    }

    @Test
    public void builtFlagsKeepAutoCancelAndLightOnlyWithBothDurations() {
        NotificationBuilder builder = new NotificationBuilder(RuntimeEnvironment.getApplication())
                .setNotificationId(R.drawable.logo_48_48).setTitle("标题").setContent("很长的内容")
                .setAutoCancel(true).setLights(Color.RED, 500, 0);
        Notification n = builder.build();
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags);
        assertEquals("很长的内容", n.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString());

        builder.setLights(Color.RED, 500, 500);
        assertTrue((builder.build().flags & Notification.FLAG_SHOW_LIGHTS) != 0);
    }
}
