/*
 * Adds a directory to the native engine's file search paths through one static native call.
 */
package com.dorviria.xeengine.xnative;

public final class XEFileUtils {

    /**
     * 设置搜素路径
     *
     * @param searchPath 路径
     */
    public static void addSearchPath(String searchPath) {
        nativeAddSearchPath(searchPath);
    }

    private static native void nativeAddSearchPath(String searchPath);

}
