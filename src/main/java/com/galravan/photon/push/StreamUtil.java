package com.galravan.photon.push;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtil {

	/**
	 * Closes each non-null stream; a failure to close one does not stop the rest.
	 */
	public static void closeQuietly(Closeable... closeables) {
		if (closeables == null) {
			return;
		}
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
