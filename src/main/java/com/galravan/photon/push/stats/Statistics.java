package com.galravan.photon.push.stats;

import com.galravan.photon.push.util.AppContext;

/**
 * The push SDK's statistics log: what each of its files starts with.
 */
final class Statistics {

	/** The device and app the events come from: the SDK's user agent and the app key. */
	static String getCommonInfo() {
		return AppContext.getUserAgent() + " appId/" + AppContext.getAppId();
	}
}
