package com.talvetra.wwutil;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /** Closes the stream or cursor, ignoring null and any error from closing. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException ignored) {
            // nothing to do: the resource is given up either way
        }
    }
}
