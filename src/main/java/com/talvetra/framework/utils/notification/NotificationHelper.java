package com.talvetra.framework.utils.notification;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.talvetra.framework.R;
import com.talvetra.framework.WowoAppHelper;

/**
 * Shows a text notification on the app's default channel ("notification.default").
 */
public class NotificationHelper {

    private static final String CHANNEL_DEFAULT = "notification.default";
    private static int nextId = 1;

    public static void show(String content) {
        Context context = WowoAppHelper.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_DEFAULT)
                .setSmallIcon(R.drawable.logo_48_48)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(content)
                .setAutoCancel(true);
        manager.notify(nextId++, builder.build());
    }
}
