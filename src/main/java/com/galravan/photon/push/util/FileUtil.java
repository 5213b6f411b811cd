/*
 * Reads whole files into strings, writes strings to files, and deletes files. readFile returns an
 * empty string for a missing file and decodes with the platform default charset, while writeFile
 * truncates the file and writes UTF-8. Both log any IOException to MDLog and rethrow it, closing
 * their streams quietly in finally.
 */
package com.galravan.photon.push.util;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.StreamUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public final class FileUtil {

	static {
		String[] invalidPaths = {"../", "~/"};
	}

	public static String readFile(File file) throws IOException {
		if (!file.exists())
			return "";

		BufferedInputStream input = null;

		ByteArrayOutputStream output = null;
		try {
			input = new BufferedInputStream(new FileInputStream(file));
			output = new ByteArrayOutputStream();
			byte buf[] = new byte[4096];
			int len;
			// Copies 4096-byte chunks into memory until read returns -1, so the whole file is held
			// at once.
			while ((len = input.read(buf)) != -1) {
				output.write(buf, 0, len);
			}
			return new String(output.toByteArray());
		} catch (IOException e) {
			MDLog.printErrStackTrace("acme FileUtil", e);
			throw e;
		} finally {
			StreamUtil.closeQuietly(input, output);
		}
	}

	public static void writeFile(File file, String content) throws IOException {

		FileOutputStream output = null;
		try {
			output = new FileOutputStream(file, false);
			output.write(content.getBytes(Charset.forName("UTF-8")));
		} catch (IOException e) {
			MDLog.printErrStackTrace("acme FileUtil", e);
			throw e;
		} finally {
			StreamUtil.closeQuietly(output);
		}
	}

	public static boolean deleteFile(File file) {
		// Returns File.delete's result: false when the file is absent or cannot be removed.
		return file.delete() ? true : false;
	}
}
