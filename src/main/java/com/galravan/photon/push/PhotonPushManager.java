package com.galravan.photon.push;

import android.content.Context;
import android.content.Intent;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.service.SchedulerPushService;
import com.galravan.photon.push.util.AppContext;

/**
 * The app's door to the push SDK: init once with the app key and the receiver, then register (and
 * alias the user once known). Each call is a command that SchedulerPushService carries to the push
 * service; the results come back to the receiver (onToken, onCommand).
 */
public class PhotonPushManager {
	public static final int COMMAND_ALIAS = 2;
	public static final int COMMAND_UNALIAS = 3;

	private static final PhotonPushManager instance = new PhotonPushManager();

	public static PhotonPushManager getInstance() {
		return instance;
	}

	public void init(Context context, String appKey, PushMessageReceiver receiver) {
		AppContext.init(context);
		AppContext.setAppId(appKey);
		AppContext.setReceiver(receiver);
		AppContext.initialized = true;
	}

	public void register() {
		sendCommand("register");
	}

	public void registerWithAlias(String alias) {
		register();
		sendCommand("alias:" + (alias == null ? "" : alias));
	}

	public void unAlias(String alias) {
		sendCommand("unalias:" + (alias == null ? "" : alias));
	}

	private void sendCommand(String command) {
		if (!AppContext.initialized) {
			MDLog.e("MoPush-Channel", "command %s before init", command);
			return;
		}
		Context context = AppContext.getContext();
		context.startService(new Intent(context, SchedulerPushService.class).putExtra("data", command));
	}
}
