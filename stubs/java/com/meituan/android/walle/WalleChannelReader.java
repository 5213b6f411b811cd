// Stand-in for Walle's channel reader (com.meituan.android.walle), which no registry serves. The
// channel is written into a packaged APK by the release tooling; a build run here has no such
// package, so there is no channel to read and getChannel answers null, as the reader does for an
// APK without one.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
