/*
 * Collects statistics for one peer-to-peer download task and renders them as a JSON report. While
 * the task runs, callers fill it through the setters, addP2PPunchingInfo and addSrflxList, then
 * call toJsonString with three flags that choose which sections appear. mProfileType picks one
 * extra block: 0 allows the punching-record array, 1 adds tracker fields, 2 adds STUN probe
 * fields. Common fields such as session id, task id and byte counts come from inherited members.
 */
package com.dorviria.proxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MP2PVodTaskInfo extends IP2PTaskInfo{

    /**
     * Both lists start empty, so toJsonString and the add methods never meet a null list unless a
     * setter passes one. mTrackerCost starts at 10000 rather than 0 and is reported as
     * tracker_cost for profile 1 until setTrackerCost changes it.
     */
    public MP2PVodTaskInfo() {
        mP2PPunchingRecords = new ArrayList<>();
        mSrflxList = new ArrayList<>();
        mTargetPeerID = "";
        mTrackerCost = 10000;
        mPeersCount = 0;
        mTrackerResult = 0;
        mTrackerErrorCode = "";
        mProfileType = 0;
        mPeerInitUseTime = 0;
    }

    @Override
    public String toJsonString(boolean bIncludePunchingInfo, boolean bIncludeOtherInfo, boolean bIncludeUsedP2PTag) {
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", mSessionID);
            json.put("task_id", mTaskId);
            json.put("key", mKey);
            json.put("transfer_type", mTransferType);
            json.put("downloaded_bytes", mDownloadedSize);
            // use_p2p reflects only the caller's flag, not any recorded state: true writes 1,
            // false writes 0.
            if (bIncludeUsedP2PTag) {
                json.put("use_p2p", 1);
            } else {
                json.put("use_p2p", 0);
            }

            // Punching records are written only for profile 0 and only when requested; profiles 1
            // and 2 skip them even when records exist.
            if (mProfileType == 0 && bIncludePunchingInfo) {
                JSONArray array = new JSONArray();
                for (P2PPunchingRecord record : mP2PPunchingRecords) {
                    JSONObject obj = new JSONObject();
                    obj.put("target_momo_id", record.getTargetMomoID());
                    obj.put("is_connected", record.isConnected());
                    obj.put("is_read_success", record.isReadSuccess());
                    obj.put("status_code", record.getStatusCode());//当发生失败时，失败的状态码
                    // Candidates and message RTT are per-record extras, gated by the same flag as
                    // the task-level fields below.
                    if (bIncludeOtherInfo) {
                        obj.put("local_candidate", record.getLocalCandidate());
                        obj.put("remote_candidate", record.getRemoteCandidate());
                        obj.put("message_rtt_cost", record.getMessageRTTCost());
                    }
                    array.put(obj);
                }
                // An empty record list omits the punching_record key instead of writing an empty
                // array, so readers must treat a missing key as zero records.
                if (!mP2PPunchingRecords.isEmpty())
                    json.put("punching_record", array);
            }

            // Timing and end-reason fields are written for every profile, and the profile blocks
            // sit inside this branch, so without bIncludeOtherInfo neither tracker nor STUN data
            // appears.
            if (bIncludeOtherInfo) {
                json.put("task_end_code", mEndReasonCode);
                json.put("task_end_reason", mEndReasonStr);
                json.put("downloaded_duration", mDownloadedDuration);
                json.put("task_add_timestamp", mAddTimestamp);
                json.put("task_wait_time", mWaitTime);
                json.put("task_use_cost", mUsedTime);
                json.put("download_byterate", mAverageRate);
                json.put("get_file_cost", mGetFileSizeCost);
                if (mProfileType == 1) {
                    json.put("tracker_cost", mTrackerCost);
                    json.put("tracker_result", mTrackerResult);
                    json.put("peers_count", mPeersCount);
                    json.put("tracker_error_code", mTrackerErrorCode);
                    json.put("all_peer_init_use_time", mPeerInitUseTime);
                }

                if (mProfileType == 2) {
                    json.put("stun_prober_result", mStunProberResut);
                    json.put("number_request_sent", mNumberOfRequestSent);
                    json.put("number_response_received", mNumberOfResponseRecv);
                    json.put("success_percent", mSuccessPercent);
                    json.put("average_rtt_ms", mAverageRttMs);
                    json.put("nat_type", mNatType);
                    json.put("srflx_list", mSrflxList);
                }
                // Written after the profile blocks, so connect_cost is present for every profile
                // whenever bIncludeOtherInfo is set.
                json.put("connect_cost", mConnectUsedTime);
            }

        } catch (JSONException e) {
            // Any failure while building, including non-JSON errors caught by the Throwable
            // handler, yields an empty string rather than a partial object.
            return "";
        } catch (Throwable e) {
            return "";
        }
        return json.toString();
    }

    @Override
    public void addP2PPunchingInfo(P2PPunchingRecord record) {
        // Records are kept in call order, duplicates included, and serialized in that order.
        mP2PPunchingRecords.add(record);
    }


    @Override
    public String getTargetPeerID() {
        return mTargetPeerID;
    }

    @Override
    public void setTargetPeerID(String targetPeerID) {
        this.mTargetPeerID = targetPeerID;
    }

    public long getTrackerCost() {
        return mTrackerCost;
    }

    public void setTrackerCost(long trackerCost) {
        this.mTrackerCost = trackerCost;
    }

    public int getTrackerResult() {
        return mTrackerResult;
    }

    public void setTrackerResult(int trackerResult) {
        this.mTrackerResult = trackerResult;
    }

    public int getPeersCount() {
        return mPeersCount;
    }

    public void setPeersCount(int peersCount) {
        this.mPeersCount = peersCount;
    }

    public String getTrackerErrorCode() {
        return mTrackerErrorCode;
    }

    public void setTrackerErrorCode(String trackerErrorCode) {
        this.mTrackerErrorCode = trackerErrorCode;
    }


    public int getStunProberResut() {
        return mStunProberResut;
    }

    public void setStunProberResut(int stunProberResut) {
        this.mStunProberResut = stunProberResut;
    }

    public int getNumberOfRequestSent() {
        return mNumberOfRequestSent;
    }

    public void setNumberOfRequestSent(int numberOfRequestSent) {
        this.mNumberOfRequestSent = numberOfRequestSent;
    }

    public int getNumberOfResponseRecv() {
        return mNumberOfResponseRecv;
    }

    public void setNumberOfResponseRecv(int numberOfResponseRecv) {
        this.mNumberOfResponseRecv = numberOfResponseRecv;
    }

    public int getSuccessPercent() {
        return mSuccessPercent;
    }

    public void setSuccessPercent(int successPercent) {
        this.mSuccessPercent = successPercent;
    }

    public int getAverageRttMs() {
        return mAverageRttMs;
    }

    public void setAverageRttMs(int averageRttMs) {
        this.mAverageRttMs = averageRttMs;
    }

    public int getNatType() {
        return mNatType;
    }

    public void setNatType(int natType) {
        this.mNatType = natType;
    }

    /**
     * Returns the live list, so a caller's changes appear in the next toJsonString output.
     */
    public List<String> getSrflxList() {
        return mSrflxList;
    }

    /**
     * Stores the given reference as is; later addSrflxList calls append to this caller-supplied
     * list.
     */
    public void setSrflxList(List<String> srflxList) {
        this.mSrflxList = srflxList;
    }

    public void addSrflxList(String srflx) {
        this.mSrflxList.add(srflx);
    }

    public int getProfileType() {
        return mProfileType;
    }

    /**
     * Only 0, 1 and 2 change the output; any other value drops punching records and both profile
     * blocks.
     */
    public void setProfileType(int profileType) {
        this.mProfileType = profileType;
    }

    public int getPeerInitUseTime() {
        return mPeerInitUseTime;
    }

    public void setPeerInitUseTime(int peerInitUseTime) {
        this.mPeerInitUseTime = peerInitUseTime;
    }

    private int mNatType;
    private List<P2PPunchingRecord> mP2PPunchingRecords; //该任务相关的p2p连接的级联信息
    private String mTargetPeerID; //该任务所连接的Peer的ID
    private int mPeerInitUseTime; //所有peer初始化花费的时间

    //Stun Profile相关
    private int mStunProberResut;
    private int mNumberOfRequestSent;
    private int mNumberOfResponseRecv;
    private int mSuccessPercent;
    private int mAverageRttMs;
    private List<String> mSrflxList;

    //tracker 相关
    private long mTrackerCost; //请求tracker所花费的时间
    private int mTrackerResult; //tracker请求结果
    private int mPeersCount; //tracker返回的peers的数目
    private String mTrackerErrorCode; //tracker返回失败的error信息
    public int mPeerConnectionCount;


    private int mProfileType;
}
