package com.dorviria.pipline.codec;

/**
 * What a codec filter's push has done so far, as its reports and stat queries give it: the
 * stream and room, the configured and measured sizes and rates, bytes sent and received, the
 * times its stages took, and the last error and messages.
 */
public class PushStats {
    public String streamUrl;
    public String roomId;
    public String providerName;
    public String engineVersion;
    public String roleTag;
    public String memberInfo;
    public String seiMessage;
    public String eventMessage;
    public long engineType;
    public long role;
    public long userId;
    public long customType;
    public long codecType;
    public long softCodec;
    public boolean roomEntered;
    public long startTime;
    public long enterRoomCost;
    public long firstFrameCost;
    public long stopCost;
    public long publishingTime;
    public long configVideoBitrate;
    public long configAudioBitrate;
    public long videoBitrate;
    public long audioBitrate;
    public long videoFps;
    public long videoGop;
    public long encodeWidth;
    public long encodeHeight;
    public long canvasWidth;
    public long canvasHeight;
    public long captureWidth;
    public long captureHeight;
    public long frameCount;
    public long sentBytes;
    public long sentAudioBytes;
    public long sentVideoBytes;
    public long remoteTotalBytes;
    public long remoteAudioBytes;
    public long remoteVideoBytes;
    public long audioCaptureBytes;
    public long audioEncodeBytes;
    public long videoEncodeBytes;
    public long audioLagCount;
    public long audioOnlyFlag;
    public long appCpu;
    public long systemCpu;
    public long localMute;
    public long networkPriority;
    public long lastError;
    public float micVolume;

    // an RTC conference push (WeilaPushPipeline): its room, role, module counters and report fields
    public String memberStats;
    public String pushAddress;
    public String roleName;
    public String rtmpUrl;
    public String sdkVersion;
    public String updatedRtmpUrl;
    public boolean pushing;
    public float soloVolume;
    public long audioModuleSendBytes;
    public long audioMuteFlag;
    public long audioRecvBytes;
    public long audioSendBitrate;
    public long audioStallCount;
    public long clientRole;
    public long connectSuccessTime;
    public long dynamicAudioBitrate;
    public long encoderType;
    public long enterRoomDelay;
    public long errorCode;
    public long frameHeight;
    public long frameRotation;
    public long frameWidth;
    public long localUid;
    public long lostFlags;
    public long pushDuration;
    public long pushPort;
    public long pushStreamTime;
    public long pushType;
    public long roleType;
    public long sessionUpdateDelay;
    public long streamType;
    public long totalRecvBytes;
    public long totalSendBytes;
    public long urlType;
    public long useExternalCapture;
    public long videoFrameCount;
    public long videoModuleSendBytes;
    public long videoMuteFlag;
    public long videoOutputBytes;
    public long videoRecvBytes;
    public long videoSendBitrate;
}
