/*
 * Collects notification settings in fields through setters, most of which return this for
 * chaining, and turns them into a Notification in build(). build() creates a
 * NotificationCompat.Builder on the first call and reuses it afterwards, pushing every stored
 * field into it each time. It then replaces the built notification's flags with the bits gathered
 * by setAutoCancel and setOngoing, and adds FLAG_SHOW_LIGHTS when lights are configured.
 */
package com.talvetra.framework.utils.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.talvetra.framework.utils.DeviceInfoUtils;

public class NotificationBuilder {

    /**
     * This is the channel the constructor selects; setChannelId replaces it.
     */
    public static final String CHANNEL_ID_PRIMARY = "1";
    //通知提醒
    public static final String CHANNEL_NAME_PRIMARY = "互动通知";

    public static final String CHANNEL_ID_SECONDARY = "2";
    //通知提醒
    public static final String CHANNEL_NAME_SECONDARY = "好友通知";

    // Marks that no defaults were set
    private static final int DEFAULT_PRIORITY_LEVEL = -55;

    private Context context;

    /**
     * Created lazily in build() and kept, so its constructor receives the channel id that is
     * current at the first build.
     */
    private NotificationCompat.Builder builder;
    private long when;
    private CharSequence title;
    private CharSequence subText;
    private CharSequence content;
    private Bitmap largeIcon;

    private Uri sound;
    private int defaults = DEFAULT_PRIORITY_LEVEL;

    private long[] vibratePattern;

    private int ledArgb;
    private int ledOnMs;
    private int ledOffMs;

    private int flags;

    /**
     * build() passes this to setSmallIcon, so it is used as the small icon resource.
     */
    private int notificationId = -1;

    private int priority;

    private PendingIntent contentIntent;

    private String channelId;

    /**
     * Stream used for the sound. The constructor sets STREAM_NOTIFICATION, and no setter changes
     * it.
     */
    private int audioStream;

    public void setContentIntent(PendingIntent intent) {
        this.contentIntent = intent;
    }

    public NotificationBuilder(Context context) {
        this.context = context;
        this.when = System.currentTimeMillis();
        this.channelId = CHANNEL_ID_PRIMARY;
        this.audioStream = AudioManager.STREAM_NOTIFICATION;
    }

    public NotificationBuilder setWhen(long when) {
        this.when = when;
        return this;
    }

    public NotificationBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public NotificationBuilder setNotificationId(int notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public NotificationBuilder setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    /**
     * Returns void, unlike most setters here, so a chain ends at this call; setChannelId and
     * setOngoing work the same way.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public NotificationBuilder setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public NotificationBuilder setVibratePattern(long[] vibratePattern) {
        this.vibratePattern = vibratePattern;
        return this;
    }

    /**
     * @param argb  ARGB color.
     * @param onMs  number of milliseconds to turn the LED on
     * @param offMs number of milliseconds to turn the LED off
     */
    public NotificationBuilder setLights(int argb, int onMs, int offMs) {
        ledArgb = argb;
        ledOnMs = onMs;
        ledOffMs = offMs;
        return this;
    }

    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
        return this;
    }

    public void setOngoing(boolean ongoing) {
        setFlag(Notification.FLAG_ONGOING_EVENT, ongoing);
    }

    public NotificationBuilder setSubText(CharSequence subText) {
        this.subText = subText;
        return this;
    }

    public NotificationBuilder setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    /**
     * Sets or clears mask in flags. For example, setAutoCancel(true) followed by
     * setAutoCancel(false) leaves FLAG_AUTO_CANCEL cleared and the other bits unchanged.
     */
    private NotificationBuilder setFlag(int mask, boolean value) {
        if (value) {
            flags |= mask;
        } else {
            flags &= ~mask;
        }
        return this;
    }

    @SuppressLint("NewApi")
    public Notification build() {
        if (builder == null)
            builder = new NotificationCompat.Builder(context, channelId);

        builder.setWhen(when);
        builder.setSmallIcon(notificationId);
        builder.setContentIntent(contentIntent);
        builder.setSubText(subText);

        builder.setLargeIcon(largeIcon);
        builder.setSound(sound, audioStream);
        builder.setVibrate(vibratePattern);
        builder.setLights(ledArgb, ledOnMs, ledOffMs);

        if (defaults != DEFAULT_PRIORITY_LEVEL)
            builder.setDefaults(defaults);
        builder.setContentTitle(title);

        builder.setContentText(content);

        builder.setPriority(priority);

        // The big text style repeats content so long text can expand. The same check below chooses
        // build() over the older getNotification().
        if (DeviceInfoUtils.isBigTextStyleSupported()) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(content);
            builder.setStyle(style);
        }

        // Channel ids exist only from Android O onward. The builder got channelId when it was
        // created, and this call keeps it current when the builder is reused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }

        Notification notification;
        if (DeviceInfoUtils.isBigTextStyleSupported()) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }

        // This is plain assignment, not OR, so any flags the builder set on the notification are
        // replaced by the ones collected through setFlag.
        notification.flags = flags;

        // Lights count as configured only when both durations are nonzero.
        if (ledOnMs != 0 && ledOffMs != 0)
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // DEFAULT_LIGHTS is 4 and -55 & 4 is 0, so the unset sentinel never turns lights on here.
        if ((defaults & Notification.DEFAULT_LIGHTS) != 0) {
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
        return notification;
    }

}
