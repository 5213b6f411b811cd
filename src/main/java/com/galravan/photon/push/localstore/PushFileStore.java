/*
 * Stores small strings as hidden files: each key maps to a dot-prefixed file under a hidden
 * directory on external storage. write creates the directory when needed, and read and write log
 * I/O failures instead of throwing.
 */
package com.galravan.photon.push.localstore;

import android.os.Environment;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 在外部存储的 .DOS_STORE 目录下按 key 读写隐藏小文件
 */
public final class PushFileStore {
	private static final String storageDir = Environment.getExternalStorageDirectory() + "/.DOS_STORE";

	public static void delete(String key) {
		new File(storageDir, "." + key).delete();
	}

	public static void write(String key, String content) {
		File dir = new File(storageDir);
		if (!dir.exists()) dir.mkdirs();
		File f = new File(storageDir, "." + key);
		MDLog.i("MoPush-Channel", "write %s %s", f.getAbsolutePath(), content);
		try {
			FileUtil.writeFile(f, content);
		} catch (IOException e) {
			MDLog.printErrStackTrace("MoPush-Channel", e);
		}
	}

	public static String read(String key) {
		File f = new File(storageDir, "." + key);
		try {
			return FileUtil.readFile(f);
		} catch (IOException e) {
			MDLog.printErrStackTrace("MoPush-Channel", e);
		}
		// Reached when reading fails, so callers get null rather than an exception.
		return null;
	}
}
