/*
 * Receiver owned by DeamonXService: on any broadcast it builds a minimal notification with empty
 * title and text, puts the service in the foreground with it, and then stops the service.
 */
package com.galravan.photon.push.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

@SuppressWarnings("deprecation")
final class DeamonXForegroundReceiver extends BroadcastReceiver {
	
    private DeamonXService service;
	
	DeamonXForegroundReceiver(DeamonXService service) {
        super();
        this.service = service;
    }

	@Override
	public final void onReceive(Context context, Intent intent) {
        // 短暂进入前台后立即停止自身
        Notification.Builder builder = new Notification.Builder(service);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setContentTitle("").setContentText("");
        try {
            Notification notification = null;
            // Notification.Builder.build() exists from API level 16; older levels only offer
            // getNotification().
            if (Build.VERSION.SDK_INT >= 16) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }
            service.startForeground(9998, notification);
        } catch (Throwable t) {
            service.stopForeground(true);
        }
        service.stopSelf();
	}


}
