package com.galravan.photon.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.msg.MoMessage;
import com.galravan.photon.push.notification.MoNotify;
import com.galravan.photon.push.service.SchedulerPushService;
import com.galravan.photon.push.util.AppContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AckMessage;
import unnamed.ForwardMessage;
import unnamed.NotificationMessage;
import unnamed.StatusMessage;

/**
 * Hands the server's messages to the app's PushMessageReceiver on the main thread. A notification
 * or pass-through message that was handed on before (MessageRecorder) is dropped; the handle
 * methods return whether the message reached the app.
 */
public final class PushMessageHandler {
	public static final String CHANNEL_ID = "photon.push";
	public static final String COMMAND_CLICK = "click:";
	public static final String ACTION_NOTIFICATION_CLICK = "com.galravan.photon.push.NOTIFICATION_CLICK";

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final Map<String, MoNotify> shown = new ConcurrentHashMap<>();

	public static boolean handleNotification(NotificationMessage message) {
		final PushMessageReceiver receiver = AppContext.getReceiver();
		if (receiver == null || MessageRecorder.getInstance().contains(message.getMsgId())) {
			MDLog.i("MoPush-Notify", "notification %s not handed on", message.getMsgId());
			return false;
		}
		final MoNotify notify = new MoNotify(message.getMsgId(), message.getTitle(), message.getContent(),
				message.getOpenBusiness(), message.getExtra());
		shown.put(notify.getMsgId(), notify);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!receiver.onNotificationShow(notify)) {
					showNotification(AppContext.getContext(), receiver, notify);
				}
			}
		});
		return true;
	}

	public static boolean handleForward(ForwardMessage message) {
		final PushMessageReceiver receiver = AppContext.getReceiver();
		if (receiver == null || MessageRecorder.getInstance().contains(message.getMsgId())) {
			MDLog.i("MoPush-Notify", "message %s not handed on", message.getMsgId());
			return false;
		}
		final MoMessage moMessage = new MoMessage(message.getMsgId(), message.getContent());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				receiver.onReceivePassThroughMessage(moMessage);
			}
		});
		return true;
	}

	public static void handleAck(final AckMessage ack) {
		final PushMessageReceiver receiver = AppContext.getReceiver();
		if (receiver == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				receiver.onCommand(ack.getCommandType(), ack.getErrorCode(), ack.getMessage());
			}
		});
	}

	public static void handleStatus(final StatusMessage status) {
		final PushMessageReceiver receiver = AppContext.getReceiver();
		if (receiver == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				receiver.onToken(status.getErrorCode(), status.getToken(), status.getMessage());
			}
		});
	}

	/**
	 * A shown notification was tapped: the app's receiver gets it (as the tap's intent carries it,
	 * when the process that showed it is gone); if it does not take the tap, the notification's
	 * extra goes as "goto_info" to the app's broadcast receiver for
	 * ACTION_NOTIFICATION_CLICK, or, where the app declares none, opens the app.
	 */
	public static void handleClick(String msgId, Intent tap) {
		MoNotify remembered = shown.remove(msgId);
		final MoNotify notify = remembered != null ? remembered : new MoNotify(msgId, tap.getStringExtra("title"),
				tap.getStringExtra("content"), tap.getStringExtra("open_business"), tap.getStringExtra("extra"));
		final PushMessageReceiver receiver = AppContext.getReceiver();
		if (receiver == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (receiver.onNotificationMessageClicked(notify)) {
					return;
				}
				Context context = AppContext.getContext();
				Intent click = new Intent(ACTION_NOTIFICATION_CLICK).setPackage(context.getPackageName())
						.putExtra("goto_info", notify.getExtra());
				if (!context.getPackageManager().queryBroadcastReceivers(click, 0).isEmpty()) {
					context.sendBroadcast(click);
					return;
				}
				Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				if (launch == null) {
					return;
				}
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (!TextUtils.isEmpty(notify.getExtra())) {
					launch.putExtra("goto_info", notify.getExtra());
				}
				context.startActivity(launch);
			}
		});
	}

	@SuppressWarnings("deprecation")
	static void showNotification(Context context, PushMessageReceiver receiver, MoNotify notify) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			if (manager.getNotificationChannel(CHANNEL_ID) == null) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		int icon = receiver.getSmallIcon(notify.getOpenBusiness());
		if (icon == 0) {
			icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
		}
		Intent click = new Intent(context, SchedulerPushService.class).putExtra("data", COMMAND_CLICK + notify.getMsgId())
				.putExtra("title", notify.getTitle()).putExtra("content", notify.getContent())
				.putExtra("open_business", notify.getOpenBusiness()).putExtra("extra", notify.getExtra());
		PendingIntent contentIntent = PendingIntent.getService(context, notify.getMsgId().hashCode(), click,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(icon)
				.setContentTitle(notify.getTitle())
				.setContentText(notify.getContent())
				.setAutoCancel(true)
				.setContentIntent(contentIntent);
		manager.notify(notify.getMsgId().hashCode(), builder.build());
	}
}
