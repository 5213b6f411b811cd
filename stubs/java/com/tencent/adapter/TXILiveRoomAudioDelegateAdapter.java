// Stand-in for the Tencent room adapter's audio delegate (com.tencent.adapter), which no registry
// serves (its method names are the SDK's shrunk ones): a() music mixing finished, a(list) speaker
// volumes, a(frame) a recorded mic block, a(userId, frame) a remote user's block, b(frame) a
// played-out block. This base takes every block as it is.
package com.tencent.adapter;

import com.tencent.iliveroom.TXILiveRoomDefine;

import java.util.List;

public class TXILiveRoomAudioDelegateAdapter {
    public void a() {
    }

    public void a(List<TXIAudioVolumeInfo> infos) {
    }

    public boolean a(TXILiveRoomDefine.TXILiveRoomAudioFrame frame) {
        return true;
    }

    public boolean a(long userId, TXILiveRoomDefine.TXILiveRoomAudioFrame frame) {
        return true;
    }

    public boolean b(TXILiveRoomDefine.TXILiveRoomAudioFrame frame) {
        return true;
    }
}
