/*
 * Reports device model and manufacturer strings made safe for headers, and answers whether a
 * package is installed through a time-limited cache. Model and manufacturer are URL-encoded when
 * they contain control or non-ASCII characters. Package lookups are cached per name; the whole
 * cache is dropped once more than three minutes have passed since the last reset, and
 * clearPackageCache drops it on demand.
 */
package com.galravan.photon.push.util;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DeviceInfo {

	private static String cachedModel;

	private static String cachedManufacturer;

	/**
	 * Set when the class loads, so the first cache expiry falls three minutes after that.
	 */
	private static long cacheTime = System.currentTimeMillis();

	private static final Map packageCache = new ConcurrentHashMap();

	public static String getModel() {
		if (!TextUtils.isEmpty(null)) {
			return null;
		} else {
			// Gives "unknown" when the model is empty; a model such as "Café" is URL-encoded to
			// "Caf%C3%A9".
			return TextUtils.isEmpty(Build.MODEL) ? "unknown" : (containsNonAscii(Build.MODEL) ? urlEncode(Build.MODEL) : Build.MODEL);
		}
	}

	public static synchronized boolean isPackageInstalled(String packageName) {
		// 180000 ms is three minutes; Math.abs also triggers a reset if the clock moved backwards
		// by that much.
		if (Math.abs(System.currentTimeMillis() - cacheTime) > 180000L) {
			packageCache.clear();
			cacheTime = System.currentTimeMillis();
		}

		// An empty or null name is reported as installed without any lookup.
		if (TextUtils.isEmpty(packageName)) {
			return true;
		}

		if (!packageCache.containsKey(packageName)) {
			// Requires AppContext.init to have run, since the context is dereferenced here.
			PackageManager pm = AppContext.getContext().getPackageManager();
			boolean isExist = false;
			try {
				pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				isExist = true;
			} catch (PackageManager.NameNotFoundException e) {
				isExist = false;
			}
			packageCache.put(packageName, Boolean.valueOf(isExist));
		}

		try {
			// A missing entry is read as installed.
			return ((Boolean) packageCache.get(packageName)).booleanValue();
		} catch (NullPointerException e) {
			return true;
		}
	}

	public static String getManufacturer() {
		if (!TextUtils.isEmpty(null)) {
			return null;
		} else {
			String manufacturer = Build.MANUFACTURER;
			if (TextUtils.isEmpty(manufacturer)) {
				manufacturer = "unknow manufacturer";
			}
			if (containsNonAscii(manufacturer)) {
				return urlEncode(manufacturer);
			} else {
				return manufacturer;
			}
		}
	}

	private static boolean containsNonAscii(String str) {
		if (!TextUtils.isEmpty(str)) {
			char chars[] = str.toCharArray();
			int i = 0;
			int length = chars.length;
			do {
				if (i >= length) {
					return false;
				}
				char c = chars[i];
				// Octal 037 is 31 and 177 is 127, so control characters 0 to 31 and every
				// character from 127 up count as non-ASCII.
				if (c <= '\037' || c >= '\177') {
					return true;
				}
				i++;
			} while (true);
		} else {
			return false;
		}
	}

	private static String urlEncode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			// If encoding fails, the fixed string "acme" is returned instead.
			return "acme";
		}
	}

	public synchronized static void clearPackageCache() {
		packageCache.clear();
	}

	static {
		String brand = Build.BRAND;
		"".toLowerCase();
		"honor".toLowerCase();
		"".toLowerCase();
	}

}
