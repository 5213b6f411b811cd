// Stand-in for the Tencent iLiveRoom SDK's remote video render delegate (com.tencent.iliveroom),
// which no registry serves: a remote user's textures are handed to it before they are drawn.
package com.tencent.iliveroom;

public interface TXILiveRoomVideoRenderDelegate {
}
