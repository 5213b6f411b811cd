package com.galravan.photon.push.log;

import com.galravan.mdlog.MDLog;

/**
 * The push SDK's own log switch: its channel and command logs are written only while it is open.
 */
public final class LogUtil {
	private static volatile boolean logOpen;

	public static void setLogOpen(boolean open) {
		logOpen = open;
	}

	public static boolean isLogOpen() {
		return logOpen;
	}

	public static void i(String tag, String msg, Object... args) {
		if (logOpen) {
			MDLog.i(tag, msg, args);
		}
	}
}
