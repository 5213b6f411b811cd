/*
 * Receiver owned by PushService: on a broadcast it puts that service in the foreground with a
 * minimal notification, then sends the local deamonxservice.foreground broadcast that
 * DeamonXService listens for.
 */
package com.galravan.photon.push.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galravan.mdlog.MDLog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

@SuppressWarnings("deprecation")
final class PushServiceForegroundReceiver extends BroadcastReceiver {
	
    private PushService service;
	
	PushServiceForegroundReceiver(PushService service) {
        super();
        this.service = service;
    }

	@Override
	public final void onReceive(Context context, Intent intent) {
	    // 进入前台后通知 DeamonXService 也进入前台
        Notification.Builder builder = new Notification.Builder(service);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setContentTitle("").setContentText("");
        try {
            Notification notification = null;
            if (Build.VERSION.SDK_INT >= 16) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }
            // Uses the same notification id, 9998, as DeamonXForegroundReceiver.
            service.startForeground(9998, notification);
            
            // Sent only after startForeground returns, so DeamonXService is told only once
            // PushService is already in the foreground.
            final Intent startIntent = new Intent("deamonxservice.foreground");
            LocalBroadcastManager.getInstance(service).sendBroadcast(startIntent);
        } catch (Throwable t) {
            MDLog.printErrStackTrace("MoPush-", t);
            service.stopForeground(true);
        }
	}


}
