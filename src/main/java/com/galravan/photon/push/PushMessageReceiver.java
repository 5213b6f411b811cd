package com.galravan.photon.push;

import com.galravan.photon.push.msg.MoMessage;
import com.galravan.photon.push.notification.MoNotify;

/**
 * What the app gets from the push SDK, always on the main thread. The app overrides what it
 * needs; by default a notification is shown by the SDK and its tap opens the app.
 */
public abstract class PushMessageReceiver {

	/** A pass-through message arrived. */
	public void onReceivePassThroughMessage(MoMessage moMessage) {
	}

	/** A notification was tapped: true if the app handled the tap, false to have the SDK open the app. */
	public boolean onNotificationMessageClicked(MoNotify notify) {
		return false;
	}

	/** A notification arrived: true if the app shows it itself, false to have the SDK show it. */
	public boolean onNotificationShow(MoNotify moNotify) {
		return false;
	}

	/** The result of a command (see PhotonPushManager.COMMAND_*); errorCode 0 is success. */
	public void onCommand(int type, int errorCode, String message) {
	}

	/** The result of registering; errorCode 0 is success and token names the channel. */
	public void onToken(int errorCode, String token, String message) {
	}

	/** The small icon of a notification of the given business; 0 uses the app's icon. */
	public int getSmallIcon(String openBusiness) {
		return 0;
	}

	public boolean isOppoPushOpen() {
		return false;
	}

	public boolean isVivoPushOpen() {
		return false;
	}

	public boolean isMiPushOpen() {
		return false;
	}

	public boolean isMeizuPushOpen() {
		return false;
	}

	public boolean isHuaweiPushOpen() {
		return false;
	}
}
