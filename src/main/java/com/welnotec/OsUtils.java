package com.welnotec;

/**
 * Which operating system the native libraries are loaded on.
 */
public final class OsUtils {
    private OsUtils() {
    }

    public static boolean isWindows() {
        String os = System.getProperty("os.name");
        return os != null && os.toLowerCase().startsWith("windows");
    }
}
