/*
 * Loads a native library by name for mmfile and logs the outcome; any Throwable, link errors
 * included, is caught and reported as false.
 */
package com.galravan.photon.push.stats;

import com.galravan.mdlog.MDLog;
import com.mm.mmfile.ILibraryLoader;

final class NativeLibLoader implements ILibraryLoader {
	public boolean loadLibrary(String libName) {
		try {
			System.loadLibrary(libName);
			MDLog.v("MoPush-STATISTIC", "System.loadLibrary(%s) success", libName);
		} catch (Throwable t) {
			MDLog.e("MoPush-STATISTIC", "System.loadLibrary(%s) failed,", libName);
			return false;
		}
		return true;
	}
}
