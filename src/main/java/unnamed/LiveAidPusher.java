/*
 * Builds the string payloads that the base pusher sends for a live stream's start, periodic watch,
 * stop, frame snapshot and extension reports. Each builder reads a StatsProvider passed in as an
 * Object, along with pushConfig and rangeStats from the base class, fills a keyed message and
 * returns its toString. The watch builder stores the previous reading of several cumulative
 * counters in fields and reports only the growth since the last call, so setStats must reset those
 * fields whenever a new provider is attached. The watch builder also counts reports that bring no
 * new samples, and getStallLevel turns that count into a level.
 */
package unnamed;

import android.text.TextUtils;

import com.talvetra.baseutil.BatteryMetrics;
import com.talvetra.baseutil.DebugLog;
import com.talvetra.baseutil.MediaStatisticModel;
import com.talvetra.baseutil.MemAndCpuStatistics;
import com.talvetra.baseutil.hw.EncoderDebugger;

/**
 * The constructor sets the action names the base class uses for each report kind. Of the
 * DefaultPipelineStage callbacks, only onMessage does anything here, and it passes the call on to
 * the base class.
 */
public class LiveAidPusher extends BaseStatPusher implements DefaultPipelineStage {

    protected String stopEventName = "v2.pushLiveAidStop";
    /**
     * Holds the getBitrate reading from the last watch report, so the next report can send only
     * the increase. The fields below follow the same scheme, each for the getter it is paired with
     * in buildWatchParams.
     */
    private long lastBytesSent;
    private long lastPacketsSent;
    private long lastFramesDropped;
    private long lastFramesSent;
    private long lastEncodedFrames;
    private long lastRenderedFrames;
    private long lastSampleValue;
    private long lastLatency;
    /**
     * Counts consecutive watch reports in which getAverage did not grow while isEncoderReady held.
     * It is volatile, so a read on another thread sees the latest count.
     */
    private volatile long stallCount;
    /**
     * Filled once in the constructor and sent with each stop report.
     */
    private String deviceId = "";
    /**
     * Previous getWarnCount, getCodecType and getProfileId readings, used for the same growth-only
     * deltas.
     */
    private long lastTimingA = 0;
    private long lastTimingB = 0;
    private long lastTimingC = 0;
    /**
     * Number of watch reports built since construction; setStats does not reset it.
     */
    private long pushCount = 0;
    /**
     * Wall-clock time of the last watch report or setStats call, subtracted from the latency
     * growth in the next watch report.
     */
    private long lastPushTime;

    /**
     * Starts the push clock here, so the first latency delta is measured from construction.
     */
    public LiveAidPusher(String name) {
        super(name);
        watchAction = "v2.pushLiveAidWatch";
        pullAction = "v2.pullWatch";
        startAction = "v2.pushLiveAidStart";
        stopAction = "v2.pushLiveAidStop";
        bitrateChangeAction = "v2.pushBitrateChange";
        lastPushTime = System.currentTimeMillis();
        deviceId = com.talvetra.framework.WowoAppHelper.getDeviceId();
    }

    @Override
    public void setStats(StatsProvider stats) {
        super.setStats(stats);
        lastBytesSent = 0;
        lastPacketsSent = 0;
        lastFramesDropped = 0;
        lastFramesSent = 0;
        lastEncodedFrames = 0;
        lastRenderedFrames = 0;
        lastSampleValue = 0;
        lastLatency = 0;
        stallCount = 0;
        lastTimingA = 0;
        lastTimingB = 0;
        lastTimingC = 0;
        lastPushTime = System.currentTimeMillis();
    }

    @Override
    protected String buildStartParams(Object object) {
        DebugLog.pf("watchaid", "" + object);
        // Resets the shared feature timing model at start, as buildWatchParams does after each
        // report.
        MediaStatisticModel.getInstance().resetFeatureTimeCost();
        if(object == null || !(object instanceof StatsProvider)) {
            return "";
        }

        StartPushMessage message = new StartPushMessage();

        // The stream name falls back to this pusher's own name when getName2 is null or empty.
        String streamName = name;
        if(isValid(object)) {
            StatsProvider statsProvider = (StatsProvider) object;
            if(!TextUtils.isEmpty(statsProvider.getName2())) {
                streamName = (statsProvider.getName2());
            }
        }

        // Asks the encoder helper whether a video/hevc codec is supported; item 13 carries the
        // result as 1 or 0.
        boolean isSupportHevc = EncoderDebugger.isCodecSupportedTypes(true, "video/hevc");

        message.setItem(StartPushMessage.CODE_0, System.currentTimeMillis() + "");
        // An invalid provider gets placeholders: an all-zero address for item 1 and a single space
        // for the numeric items.
        message.setItem(StartPushMessage.CODE_1, isValid(object) ? ((StatsProvider) object).getSummary() : "0.0.0.0");
        message.setItem(StartPushMessage.CODE_2, isValid(object) ? ((StatsProvider) object).getEndMs() + "" : " ");
        message.setItem(StartPushMessage.CODE_3, isValid(object) ? ((StatsProvider) object).getEncodeTime() + "" : " ");
        message.setItem(StartPushMessage.CODE_4, isValid(object) ? ((StatsProvider) object).getDecodeTime() + "" : " ");
        message.setItem(StartPushMessage.CODE_5, isValid(object) ? ((StatsProvider) object).getDuration() + "" : " ");
        message.setItem(StartPushMessage.CODE_6, isValid(pushConfig) ? pushConfig.getPushType() + "" : " ");
        message.setItem(StartPushMessage.CODE_7, "0");
        message.setItem(StartPushMessage.CODE_8, streamName);
        message.setItem(StartPushMessage.CODE_9, isValid(pushConfig) ? pushConfig.getStartValue() + "" : " ");
        message.setItem(StartPushMessage.CODE_10, isValid(pushConfig) ? pushConfig.getStartExtra() + "" : " ");
        message.setItem(StartPushMessage.CODE_11, isValid(object) ? ((StatsProvider) object).getDropped() + "" : " ");
        message.setItem(StartPushMessage.CODE_12, isValid(object) ? ((StatsProvider) object).getInput() + "" : " ");
        message.setItem(StartPushMessage.CODE_13, isSupportHevc ? "1" : "0");
        // Items 14 and 15 are set by raw index between the named codes.
        message.setItem(14, isValid(object) ? ((StatsProvider)object).getOutput() + "" : " ");
        message.setItem(15, isValid(object) ? ((StatsProvider) object).getRetries() + "" : " ");
        message.setItem(StartPushMessage.CODE_16, BatteryMetrics.getInstance().getIpAddr());

        DebugLog.d("lihuaxin","startPush ["+object.toString()+"] "+message.toString());
        return message.toString();
    }

    @Override
    protected long getStallLevel(Object object, int msg) {
        long stallLevel = 0;
        if (msg == MSG_WATCH) {
            if (stallCount >= 2) {
                stallLevel = 1;
            }
        }
        return stallLevel;
    }

    /**
     * True only when the provider's computeStat for key 4115 returns exactly 256. Null or any
     * other type gives false without a call.
     */
    private boolean isEncoderReady(Object object) {
        if (object == null || !(object instanceof StatsProvider)) {
            return false;
        }
        return ((StatsProvider) object).computeStat(4115, 0, null) == 256;
    }

    @Override
    protected String buildWatchParams(Object object) {
        DebugLog.pf("watchaid", "" + object);
        MediaStatisticModel.getInstance().print();
        IndexConstants indexConstants = new IndexConstants();
        if(object != null && object instanceof StatsProvider) {
            // An invalid provider reads as 0 here, so its deltas come out as 0 and the baselines
            // below are reset to 0.
            long bitrate = isValid(object) ? ((StatsProvider)object).getBitrate():0;
            long sizeBytes = isValid(object) ? ((StatsProvider)object).getSizeBytes():0;
            long bufferTime = isValid(object) ? ((StatsProvider)object).getBufferTime():0;
            long startTime = isValid(object) ? ((StatsProvider)object).getStartTime():0;
            long endTime = isValid(object) ? ((StatsProvider)object).getEndTime():0;
            long sum = isValid(object) ? ((StatsProvider)object).getSum():0;
            long average = isValid(object) ? ((StatsProvider)object).getAverage():0;
            long latency = isValid(object) ? ((StatsProvider)object).getTotalBytes():0;
            String videoCodec = isValid(object) ? ((StatsProvider) object).formatStat(4107, 0, null) : "0";
            String faceYaw = isValid(object) ? ((StatsProvider) object).formatStat(4132, 0, null) : "0";
            // The bitrate level falls back to 2 when the provider is invalid.
            int bitrateLevel = isValid(object) ? ((StatsProvider)object).getLevelId() : 2;
            long now = System.currentTimeMillis();
            long delta = 0;
            // Only an increase counts as new samples. An equal or smaller average gives a delta of
            // 0, which feeds the stall counter.
            if (average > lastSampleValue) {
                delta = average - lastSampleValue;
            }
            // count consecutive reports without new samples while the encoder is ready
            if (delta == 0 && isEncoderReady(object)) {
                stallCount++;
            } else {
                stallCount = 0;
            }
            // Joins four feature values from the shared model with commas into one item.
            String imageRet = MediaStatisticModel.getInstance().getFaceSmooth()+","+MediaStatisticModel.getInstance().getFaceLighting()+","+ MediaStatisticModel.getInstance().getBigEye()+","+MediaStatisticModel.getInstance().getThinFace();
            indexConstants.setItem(IndexConstants.CODE_0, System.currentTimeMillis() + "");
            indexConstants.setItem(IndexConstants.CODE_1, (bitrate > lastBytesSent) ? String.valueOf(bitrate - lastBytesSent): String.valueOf(0));
            indexConstants.setItem(IndexConstants.CODE_2, (sizeBytes > lastPacketsSent?String.valueOf(sizeBytes-lastPacketsSent) : String.valueOf(0)));
            indexConstants.setItem(IndexConstants.CODE_3, isValid(object) ? ((StatsProvider)object).getRenderTime() + "" : " ");
            indexConstants.setItem(IndexConstants.CODE_4, (bufferTime > lastFramesDropped) ? String.valueOf(bufferTime-lastFramesDropped) : String.valueOf(0));
            indexConstants.setItem(IndexConstants.CODE_5, (startTime > lastFramesSent ? String.valueOf(startTime-lastFramesSent) : String.valueOf(0)));
            indexConstants.setItem(IndexConstants.CODE_6, (endTime > lastEncodedFrames?String.valueOf(endTime-lastEncodedFrames) : String.valueOf(0)));
            indexConstants.setItem(IndexConstants.CODE_7, isValid(object) ? ((StatsProvider) object).getMedian() + "" : " ");
            indexConstants.setItem(IndexConstants.CODE_8, isValid(object) ? ((StatsProvider) object).getLast() + "" : " ");
            indexConstants.setItem(IndexConstants.CODE_9, isValid(object) ? ((StatsProvider) object).getFirst() + "" : " ");
            indexConstants.setItem(IndexConstants.CODE_10, (sum > lastRenderedFrames ? String.valueOf(sum - lastRenderedFrames) : String.valueOf(0)));
            indexConstants.setItem(IndexConstants.CODE_11, String.valueOf(delta));
            indexConstants.setItem(IndexConstants.CODE_12, isValid(object) ? ((StatsProvider) object).getKeyFrames() + "" : " ");
            indexConstants.setItem(IndexConstants.CODE_13, isValid(object) ? "" + ((StatsProvider)object).getBitrateStep() : " ");
            indexConstants.setItem(IndexConstants.CODE_14, MemAndCpuStatistics.getInstance().getCpu() + "");
            indexConstants.setItem(IndexConstants.CODE_15, isValid(pushConfig) ? pushConfig.getWatchSummary() : " ");
            indexConstants.setItem(IndexConstants.CODE_16, isValid(object) ? ((StatsProvider)object).getStartMs() + "" : " ");
            long latencyDelta;
            // A zero reading reports 0 rather than a large negative value. Otherwise it reports
            // the reading's growth minus the wall time since the last report: 12000 after 9000,
            // with 2500 ms elapsed, gives 500. The result is not clamped and can be negative.
            if (latency == 0)
                latencyDelta = 0;
            else
                latencyDelta = latency - lastLatency - (now - lastPushTime);
            indexConstants.setItem(IndexConstants.CODE_17, latencyDelta + "");
            indexConstants.setItem(IndexConstants.CODE_18, isValid(object) ? ((StatsProvider)object).getIdleTime() + "" : " ");
            indexConstants.setItem(IndexConstants.CODE_19, isValid(object) ? ((StatsProvider)object).getStatusText() + "" : " ");
            long encoderFps = MediaStatisticModel.getInstance().getFaceDetectCount();
            long encoderTime = MediaStatisticModel.getInstance().getFaceDetect();
            indexConstants.setItem(IndexConstants.CODE_20, encoderFps + "");
            indexConstants.setItem(IndexConstants.CODE_21, encoderTime + "");
            indexConstants.setItem(IndexConstants.CODE_22, isValid(rangeStats) ? (rangeStats.getMin() + "") : " ");
            indexConstants.setItem(IndexConstants.CODE_23, isValid(rangeStats) ? (rangeStats.getMax() + "") : " ");
            long filterFps = MediaStatisticModel.getInstance().getFilterCount();
            long filterTime = MediaStatisticModel.getInstance().getFilterCost();
            indexConstants.setItem(IndexConstants.CODE_24, filterFps + "");
            indexConstants.setItem(IndexConstants.CODE_25, filterTime + "");
            indexConstants.setItem(IndexConstants.CODE_26, isValid(object) ? ((StatsProvider)object).getFrameDrops() + "" : " ");
            indexConstants.setItem(IndexConstants.CODE_27, isValid(object) ? ((StatsProvider)object).getErrors() + "" : " ");
            indexConstants.setItem(IndexConstants.CODE_28, isValid(object) ? ((StatsProvider)object).getSkipped() + "" : " ");
            indexConstants.setItem(IndexConstants.CODE_29, isValid(object) ? ((StatsProvider)object).getQueued() + "" : " ");
            indexConstants.setItem(IndexConstants.CODE_30, isValid(object) ? ((StatsProvider)object).getDropped() + "" : " ");
            indexConstants.setItem(IndexConstants.CODE_31, isValid(object) ? ((StatsProvider)object).getInput() + "" : " ");
            indexConstants.setItem(IndexConstants.CODE_32, isValid(object) ? ((StatsProvider)object).getSeekCount()+"" : " ");
            indexConstants.setItem(IndexConstants.CODE_33, isValid(object) ? ((StatsProvider)object).getStallCount()+"" : " ");
            long currentTimingA = isValid(object) ? ((StatsProvider)object).getWarnCount() : 0;
            long currentTimingB = isValid(object) ? ((StatsProvider)object).getCodecType() : 0;
            long currentTimingC = isValid(object) ? ((StatsProvider)object).getProfileId() : 0;
            // The same growth-only rule as the counters above; the new readings replace the
            // baselines right after.
            long diffA = currentTimingA > lastTimingA ? currentTimingA - lastTimingA: 0;
            long diffB = currentTimingB > lastTimingB ? currentTimingB - lastTimingB: 0;
            long diffC = currentTimingC > lastTimingC ? currentTimingC - lastTimingC: 0;
            indexConstants.setItem(IndexConstants.CODE_34, String.valueOf(diffA));
            indexConstants.setItem(IndexConstants.CODE_35, String.valueOf(diffB));
            indexConstants.setItem(IndexConstants.CODE_36, String.valueOf(diffC));
            lastTimingA = currentTimingA;
            lastTimingB = currentTimingB;
            lastTimingC = currentTimingC;
            indexConstants.setItem(IndexConstants.CODE_37, isValid(object) ? ((StatsProvider)object).formatStat(4117, 0, null) : " ");
            indexConstants.setItem(IndexConstants.CODE_38, isValid(object) ? ((StatsProvider)object).computeStat(4118, 0, null) + "" : " ");
            indexConstants.setItem(IndexConstants.CODE_39, isValid(object) ? ((StatsProvider)object).formatStat(4119, 0, null) + "" : " ");
            indexConstants.setItem(IndexConstants.CODE_40, isValid(object) ? ((StatsProvider)object).formatStat(4120, 0, null) + "" : " ");
            indexConstants.setItem(IndexConstants.CODE_41, isValid(object) ? ((StatsProvider)object).computeStat(4123, 0, null)+"" : " ");
            indexConstants.setItem(IndexConstants.CODE_42, imageRet);
            // Item 43 is always sent as -1.
            indexConstants.setItem(IndexConstants.CODE_43, "-1");
            indexConstants.setItem(IndexConstants.CODE_44, isValid(object) ? ((StatsProvider)object).formatStat(4106, 0, null) : " ");
            String use = MediaStatisticModel.getInstance().getBodyDetect()+","+ MediaStatisticModel.getInstance().getExpressDetect()+","+MediaStatisticModel.getInstance().getGestureDetect()+","+MediaStatisticModel.getInstance().getImageDetect();
            indexConstants.setItem(IndexConstants.CODE_45, use);
            indexConstants.setItem(IndexConstants.CODE_46, MediaStatisticModel.getInstance().getUseDoki() + "");
            indexConstants.setItem(IndexConstants.CODE_47, videoCodec);
            indexConstants.setItem(IndexConstants.CODE_48, MediaStatisticModel.getInstance().getSignalStrength()+"");
            indexConstants.setItem(IndexConstants.CODE_49, pushCount + "");
            indexConstants.setItem(IndexConstants.CODE_50, faceYaw);
            indexConstants.setItem(IndexConstants.CODE_51, bitrateLevel+"");
            long firstVideoTime = isValid(object) ? ((StatsProvider) object).computeStat(4133, 0, null) : 0;
            long lastVideoTime = isValid(object) ? ((StatsProvider) object).computeStat(4134, 0, null) : 0;
            // 精度由 ms 改为 s
            firstVideoTime = firstVideoTime > 0 ? firstVideoTime / 1000 : firstVideoTime;
            lastVideoTime = lastVideoTime > 0 ? lastVideoTime / 1000 : lastVideoTime;
            indexConstants.setItem(IndexConstants.CODE_52, firstVideoTime + "");
            indexConstants.setItem(IndexConstants.CODE_53, lastVideoTime + "");
            // This value falls back to the string 100 when the provider is invalid; the other
            // computed values below fall back to 0.
            String videokbps_snd_p = isValid(object) ? (((StatsProvider) object).formatStat(4128, 0, null)):"100";
            long soft_face = isValid(object) ? (((StatsProvider) object).computeStat(4126, 0, null)):0;
            long drop_new_frame_cnt = isValid(object) ? (((StatsProvider) object).computeStat(4127, 0, null)):0;
            long device_stable = isValid(object) ? (((StatsProvider) object).computeStat(4130, 0, null)):0;
            long avg_filter_time = isValid(object) ? (((StatsProvider) object).computeStat(4131, 0, null)):0;
            indexConstants.setItem(IndexConstants.CODE_54, "" + videokbps_snd_p);
            indexConstants.setItem(IndexConstants.CODE_55, soft_face+"");
            indexConstants.setItem(IndexConstants.CODE_56, drop_new_frame_cnt+"");
            indexConstants.setItem(IndexConstants.CODE_57, device_stable+"");
            indexConstants.setItem(IndexConstants.CODE_58, MediaStatisticModel.getInstance().getHaveFaces()?"1":"0");
            indexConstants.setItem(IndexConstants.CODE_59, avg_filter_time+"");
            // Clears the shared feature counters after they have been read into this report.
            MediaStatisticModel.getInstance().resetFeatureTimeCost();
            // The baselines are stored only after every item is set, so all deltas above use the
            // previous report's values.
            lastBytesSent = bitrate;
            lastPacketsSent = sizeBytes;
            lastFramesDropped = bufferTime;
            lastFramesSent = startTime;
            lastEncodedFrames = endTime;
            lastRenderedFrames = sum;
            lastSampleValue = average;
            lastLatency = latency;
            lastPushTime = now;
            pushCount++;
            DebugLog.d("NetUtils","pushWatch "+ indexConstants.toString());

        }
        // When key 4135 reads 0, formatStat 4108 is called only on the report where stallCount
        // equals exactly 3. The equality check means a fourth or later stalled report does not
        // repeat the call.
        if (isValid(object) ? ((StatsProvider) object).computeStat(4135, 0, null) == 0 : false) {
            if (stallCount == 3) {
                if (isValid(object)) {
                    ((StatsProvider) object).formatStat(4108, 0, null);
                }
            }
        }
        return indexConstants.toString();
    }

    @Override
    protected String buildStopParams(Object object, int msg) {
        DebugLog.pf("watchaid", "" + object);
        StopPushMessage message = new StopPushMessage();
        if(object != null && object instanceof StatsProvider) {

            long latency = 0;
            if (isValid(object)) {
                // A negative latency reading is reported as 0.
                latency = ((StatsProvider)object).getLatency() > 0 ? ((StatsProvider)object).getLatency():0;
            }

            String streamName = name;
            if(isValid(object)) {
                StatsProvider statsProvider = (StatsProvider) object;
                if(!TextUtils.isEmpty(statsProvider.getName2())) {
                    streamName = (statsProvider.getName2());
                }
            }

            // Stays -1 unless key 4125 reads 1. When it does, this is the time since the timestamp
            // from key 4124, or 0 when that timestamp is 0; a timestamp 1200 ms before now gives
            // 1200.
            long first_vframe = -1;
            boolean firstVframe = ((StatsProvider)object).computeStat(4125, 0, null)==1;
            if(firstVframe) {
                long encodeStartTime = isValid(object) ? ((StatsProvider)object).computeStat(4124, 0, null):0;
                if(encodeStartTime!=0) {
                    first_vframe = System.currentTimeMillis() - encodeStartTime;
                } else {
                    first_vframe = 0;
                }

            }

            message.setItem(StopPushMessage.KEY_TIME, System.currentTimeMillis() + "");
            message.setItem(StopPushMessage.KEY_STOP_SUMMARY, isValid(pushConfig) ? pushConfig.getStopSummary() + "" : " ");
            message.setItem(StopPushMessage.KEY_LATENCY, latency + "");
            message.setItem(StopPushMessage.KEY_ADDRESS, isValid(object) ? ((StatsProvider) object).getSummary() : "0.0.0.0");
            message.setItem(StopPushMessage.KEY_STREAM_NAME, streamName);
            message.setItem(StopPushMessage.KEY_DEVICE_ID, deviceId);
            message.setItem(StopPushMessage.KEY_FIRST_FRAME, first_vframe+"");
            message.setItem(StopPushMessage.KEY_PUSH_TYPE, isValid(pushConfig) ? pushConfig.getPushType()+"" : " ");

        }
        DebugLog.d("lihuaxin","stopPush ["+object+"] "+message.toString());
        return message.toString();
    }

    @Override
    protected String buildFrameSnapshot(Object object) {
        if (mode == 0) {
            if (isValid(object) && name.equals(object.toString()) && object instanceof StatsProvider) {
                StatsProvider provider = ((StatsProvider)object);
                int total = (int)provider.getIdleTime();
                int audioChase = (int)provider.getPauseTime();
                int videoChase = (int)provider.getRenderTime();
                int downCount = (int)provider.getUploadTime();
                long now = System.currentTimeMillis();
                StringBuilder sb = new StringBuilder("{");
                return sb.append(now).append(",")
                        .append(total).append(",")
                        .append(audioChase).append(",")
                        .append(videoChase).append(",")
                        .append(downCount).append("}").toString();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    @Override
    protected String buildExtMessage(Object object, int index) {
        String extMessage = null;
        if (isValid(object) && name.equals(object.toString()) && object instanceof StatsProvider) {
            extMessage = ((StatsProvider)object).formatStat(index, 0, null);
            long now = System.currentTimeMillis();
            extMessage = extMessage != null ? "{" + now + "," + extMessage + "}" : null;
        }
        DebugLog.d("lihuaxin", "pushSomethingExt " + extMessage);
        return extMessage;
    }

    @Override
    public void onStatusChanged(int type, int index, Object object) {

    }

    @Override
    public void onError(int type, int index, Object object) {

    }

    @Override
    public void onProgress(int type, int index, Object object) {

    }

    @Override
    public void onMessage(int msg, int type, Object object) {
        super.onMessage(msg, type, object);
    }


}
