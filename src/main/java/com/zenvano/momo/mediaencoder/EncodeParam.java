package com.zenvano.momo.mediaencoder;

public class EncodeParam {
    public static final int RATE_CONTROL_CQP = 0;//DO NOT MODIFY
    public static final int RATE_CONTROL_VBR = 1;//DO NOT MODIFY
    public static final int RATE_CONTROL_CBR = 2;//DO NOT MODIFY

    public int rateControlMode = RATE_CONTROL_CQP;//码率模式
    public int profile = 0;//超清，高清，普清
    /**
     * With min, max and initial all at 20, the quality range is a single value by default.
     */
    public int minQuality = 20;//最小质量（对应量化系数）
    public int maxQuality = 20;//最大质量
    public int qualityOffset = 0;//质量的补偿
    public int initialQuality = 20;//初始质量
    public int keyFrameInterval = 50;//关键帧间隔
    public int bFrameCount = 1;//B帧数量
    /**
     * 5 * 1024 * 1024 = 5242880.
     */
    public int bitrate = 5 * 1024 * 1024;//码率
    public int crf = 23;
    public int threadCount = 1;
    public int level = 0;//编码等级
    public int refFrameCount = 2;//编码参考帧的帧数
    public int passCount = 1;//编码的轮数
    public int width = 0;
    public int height = 0;
    public int rotation = 0;
    public int frameRate = 0;
}
