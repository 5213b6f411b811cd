package unnamed;

import android.content.Context;

/**
 * Holds the one Tencent room a push filter works through. init() makes a new room for the user;
 * getRoom() is null before the first init.
 */
public class TencentRoomManager {
    private static final TencentRoomManager INSTANCE = new TencentRoomManager();

    private volatile TencentRoom room;

    public static TencentRoomManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, long sdkAppId, long userId) {
        room = new TencentRoom(context, sdkAppId, userId);
    }

    public TencentRoom getRoom() {
        return room;
    }
}
