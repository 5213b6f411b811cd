// Stand-in for the Tencent LiteAV SDK's base (com.tencent.rtmp), which no registry serves: it
// keeps the native library path it is given and names its version.
package com.tencent.rtmp;

public class TXLiveBase {
    private static String libraryPath;

    public static void setLibraryPath(String path) {
        libraryPath = path;
    }

    public static String getLibraryPath() {
        return libraryPath;
    }

    public static String getSDKVersionStr() {
        return "stand-in";
    }
}
