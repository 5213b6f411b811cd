package tv.danmaku.ijk.media.logManger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for ijkplayer's log manager network helper (not served): the active network's type
 * name, or null with no context or no network.
 */
public class NetUtil {
    private final Context context;

    public NetUtil(Context context) {
        this.context = context;
    }

    public String getNetWorkType() {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? null : info.getTypeName();
    }
}
