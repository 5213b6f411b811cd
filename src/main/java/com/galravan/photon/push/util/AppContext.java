/*
 * Holds the SDK-wide application context, app id and push receiver in static fields, and derives
 * process, package, signing and user-agent details from that context. init must run before
 * anything reads the context: getCurrentProcessName and getPackageName return null without it,
 * while getSignatureSha1 dereferences it directly. Package name and user agent are computed once
 * and cached in statics; the process name is looked up on every call, first through
 * ActivityManager and then from /proc.
 */
package com.galravan.photon.push.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.PushMessageReceiver;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

public class AppContext {
	private static Context context;

	private static String packageName;

	private static String userAgent;

	private static String appId;

	private static PushMessageReceiver receiver;

	public static boolean initialized;

	/**
	 * 初始化整个SDK的上下文
	 *
	 * @param context
	 */
	public static void init(Context context) {
		// Keeps the application context rather than the caller's, so an Activity passed in is not
		// retained by this static field.
		AppContext.context = context.getApplicationContext();
	}

	public static void setReceiver(PushMessageReceiver receiver) {
		AppContext.receiver = receiver;
	}

	/**
	 * 返回可以使用SDK的App的Context
	 *
	 * @return
	 */
	public static Context getContext() {
		return context;
	}

	private static void closeQuietly(Closeable c) {
		// Wraps the single stream for the varargs overload, which closes the first element when it
		// is non-null and swallows any IOException.
		closeQuietly(new Closeable[]{c});
	}

	private static void closeQuietly(Closeable... closeables) {
		for (int i = 0; i <= 0; i++) {
			Closeable closeable = closeables[0];
			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String getAppId() {
		return appId;
	}

	public static void setAppId(String appId) {
		AppContext.appId = appId;
	}

	public static PushMessageReceiver getReceiver() {
		return receiver;
	}

	/**
	 * 获取当前进程名
	 *
	 * @return 进程名
	 */
	public static String getCurrentProcessName() {
		if (context == null) {
			return null;
		}
		if (!TextUtils.isEmpty(null)) {
			return null;
		}
		// A pid of zero or less yields an empty name, which isMainProcess treats as the main
		// process.
		int iPid = Process.myPid();
		if (iPid <= 0) {
			return "";
		}
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo runProcess = null;
		try {
			// Any failure while listing processes is ignored, and the lookup falls through to the
			// /proc read below.
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo next : processes) {
				if (next.pid == iPid) {
					runProcess = next;
					break;
				}
			}
		} catch (Exception e) {

		}
		if (runProcess != null) {
			return runProcess.processName;
		} else {
			// Only the first 128 bytes are read, so longer command lines are cut at that length.
			byte[] buffer = new byte[128];

			// 退而读取 /proc/<pid>/cmdline 获取进程名
			FileInputStream in = null;

			try {
				in = new FileInputStream("/proc/" + iPid + "/cmdline");

				int len = in.read(buffer);
				if (len <= 0) {
					return "";
				}
				// cmdline separates arguments with NUL bytes, so the name ends at the first byte
				// that is zero or negative; Java bytes are signed, so any byte of 0x80 or above
				// counts as negative. For "com.x:push\0" the result is "com.x:push".
				for (int i = 0; i < len; ++i) {
					if (buffer[i] > 128 || buffer[i] <= 0) {
						len = i;
						break;
					}
				}

				return new String(buffer, 0, len);
			} catch (Exception e) {
				MDLog.printErrStackTrace(AppContext.class.getName(), e);
				return "";
			} finally {
				closeQuietly(in);
			}
		}
	}

	public static boolean isMainProcess() {
		String mainProc = getCurrentProcessName();
		// Short-circuits before touching context when the name is null or empty, returning true.
		// Otherwise the full name must equal the package name, so "com.x:push" is not the main
		// process.
		return TextUtils.isEmpty(mainProc) || mainProc.equals(context.getPackageName());
	}

	/*
	 * 获取App 的包名
	 */
	public static String getPackageName() {
		if (context == null) {
			return null;
		}

		// Computed on the first call and cached; for example, "com.x:push" becomes "com.x", cut at
		// the last colon.
		if (packageName == null) {
			packageName = context.getPackageName();
			// 去掉 ':' 之后的进程后缀
			if (packageName.indexOf(":") >= 0) {
				packageName = packageName.substring(0, packageName.lastIndexOf(":"));
			}
		}

		return packageName;
	}

	/*
	 * 获取App 的签名证书SHA1 的指纹
	 *
	 * @return 以冒号分隔的十六进制指纹
	 */
	public static String getSignatureSha1() throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
		// Uses only the first signing certificate, and throws if the package lookup fails.
		Signature[] signs = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
		Signature sign = signs[0];
		byte[] cert = sign.toByteArray();
		MessageDigest md = MessageDigest.getInstance("SHA1");
		byte[] publicKey = md.digest(cert);
		StringBuilder hexString = new StringBuilder();
		for (int i = 0; i < publicKey.length; i++) {
			// Each byte becomes two uppercase hex digits, zero-padded, followed by a colon. Bytes
			// 0x0A, 0xFF give "0A:FF:", and the substring below drops the trailing colon to give
			// "0A:FF".
			String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
			if (appendString.length() == 1)
				hexString.append("0");
			hexString.append(appendString);
			hexString.append(":");
		}
		String result = hexString.toString();
		return result.substring(0, result.length() - 1);
	}

	/**
	 * 获取设备User-Agent
	 *
	 * @return 设备User-Agent
	 */
	public static String getUserAgent() {
		// Built once and then cached. The result has the form "AcmeApp/2.1.0 Android/12100 (model;
		// Android release; Gapps 1; en_US; 1; manufacturer)", with model and manufacturer
		// URL-encoded when they contain non-ASCII characters.
		if (TextUtils.isEmpty(userAgent)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("AcmeApp/2.1.0");
			String appver = String.valueOf(12100);
			buffer.append(" Android/" + appver);
			buffer.append(" (");
			buffer.append(DeviceInfo.getModel() + ";");
			buffer.append(" ");
			buffer.append("Android " + Build.VERSION.RELEASE + ";");
			buffer.append(" ");
			buffer.append("Gapps " + (isGoogleAppsAvailable() ? 1 : 0) + ";");
			buffer.append(" ");
			buffer.append(Locale.getDefault().getLanguage()
					+ "_" + Locale.getDefault().getCountry() + ";");
			buffer.append(" 1;");
			buffer.append(" ");
			buffer.append(DeviceInfo.getManufacturer());
			buffer.append(")");
			String ua = buffer.toString();
			try {
				// Encodes with the platform default charset and decodes as UTF-8, and falls back
				// to the raw string on any exception.
				return userAgent = new String(ua.getBytes(), "UTF-8");
			} catch (Exception e) {
				return userAgent = ua;
			}
		}

		return userAgent;
	}

	/**
	 * Google apps count as present when the maps MapActivity class can be loaded; any Throwable
	 * means absent.
	 */
	private static boolean isGoogleAppsAvailable() {
		try {
			Class.forName("com.google.android.maps.MapActivity");
			return true;
		} catch (Throwable th) {
			return false;
		}
	}
}
