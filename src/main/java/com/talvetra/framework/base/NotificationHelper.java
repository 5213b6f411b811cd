/*
 * Cancels posted notifications through the system NotificationManager, reached through the context
 * that WowoAppHelper.getContext returns.
 */
package com.talvetra.framework.base;

import android.app.NotificationManager;
import android.content.Context;

import com.talvetra.framework.WowoAppHelper;

public class NotificationHelper {
    /**
     * cancelByTag pairs its tag with this id, so it matches only notifications posted with that
     * tag and id 0.
     */
    public static final int NOTIFY_ID = 0;
    public static final String TAG_NOTIFY = "tag_notify";
    public static final String TAG_IM = "tag_im";
    public static final String TAG_FRIEND = "tag_friend";

    public static void cancelByTag(String tag) {
        NotificationManager nm = (NotificationManager) WowoAppHelper.getContext().getSystemService
                (Context.NOTIFICATION_SERVICE);
        // Returns quietly when the service is unavailable.
        if (nm == null) {
            return;
        }
        nm.cancel(tag, NOTIFY_ID);
    }

    public static void cancelAll() {
        NotificationManager nm = (NotificationManager) WowoAppHelper.getContext().getSystemService
                (Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        // Clears every notification this app has posted, whatever its tag.
        nm.cancelAll();
    }
}
