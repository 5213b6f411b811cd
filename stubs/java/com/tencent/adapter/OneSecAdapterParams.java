// Stand-in for the Tencent room adapter's join parameters (com.tencent.adapter), which no registry
// serves.
package com.tencent.adapter;

public class OneSecAdapterParams {
    public String roomName;
    public int privateMap;
    public byte[] privateMapKey;
    public int roomRole;
    public int roomScenario;
    public int appId;
    public int bizId;
    public long sdkAppId;
    public long userId;
    public String userSig;
}
