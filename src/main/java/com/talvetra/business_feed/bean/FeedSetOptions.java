package com.talvetra.business_feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a feed screen shows and how it starts: the list type (callers name it type, feedType or
 * pageType: one value), whose feeds (targetWowoxId, also set as wowoId), the detail's feed and
 * comment, and the run state of the current load (runOptions, also asked for as the list
 * request). Travels to fragments as the "options" argument; the run state stays behind.
 */
public class FeedSetOptions implements Parcelable {

    private int type;
    private int startType;
    private int sortType;
    private String targetWowoxId = "";
    private String fid = "";
    private String commentId = "";
    private String replyToName = "";
    private String backColor = "";
    private String defaultBackColor = "#FFFFFF";
    private boolean showReplyOperateBar;
    private boolean enabled;
    private boolean flag;
    private boolean autoLoad;
    private FeedRunOptions runOptions = new FeedRunOptions();

    public FeedSetOptions() {
    }

    protected FeedSetOptions(Parcel in) {
        type = in.readInt();
        startType = in.readInt();
        sortType = in.readInt();
        targetWowoxId = in.readString();
        fid = in.readString();
        commentId = in.readString();
        replyToName = in.readString();
        backColor = in.readString();
        defaultBackColor = in.readString();
        showReplyOperateBar = in.readByte() != 0;
        enabled = in.readByte() != 0;
        flag = in.readByte() != 0;
        autoLoad = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(startType);
        dest.writeInt(sortType);
        dest.writeString(targetWowoxId);
        dest.writeString(fid);
        dest.writeString(commentId);
        dest.writeString(replyToName);
        dest.writeString(backColor);
        dest.writeString(defaultBackColor);
        dest.writeByte((byte) (showReplyOperateBar ? 1 : 0));
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (flag ? 1 : 0));
        dest.writeByte((byte) (autoLoad ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedSetOptions> CREATOR = new Creator<FeedSetOptions>() {
        @Override
        public FeedSetOptions createFromParcel(Parcel in) {
            return new FeedSetOptions(in);
        }

        @Override
        public FeedSetOptions[] newArray(int size) {
            return new FeedSetOptions[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFeedType() {
        return type;
    }

    public void setFeedType(int feedType) {
        this.type = feedType;
    }

    public int getPageType() {
        return type;
    }

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public String getTargetWowoxId() {
        return targetWowoxId;
    }

    public void setTargetWowoxId(String targetWowoxId) {
        this.targetWowoxId = targetWowoxId;
    }

    public void setWowoId(String wowoId) {
        this.targetWowoxId = wowoId;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getReplyToName() {
        return replyToName;
    }

    public void setReplyToName(String replyToName) {
        this.replyToName = replyToName;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public String getDefaultBackColor() {
        return defaultBackColor;
    }

    public boolean getShowReplyOperateBar() {
        return showReplyOperateBar;
    }

    public void setShowReplyOperateBar(boolean showReplyOperateBar) {
        this.showReplyOperateBar = showReplyOperateBar;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public FeedRunOptions getRunOptions() {
        return runOptions;
    }

    public void setRunOptions(FeedRunOptions runOptions) {
        this.runOptions = runOptions;
    }

    /** The run state of the list's next load. */
    public FeedRunOptions getListRequest() {
        return runOptions;
    }

    public void updateRunOptions(FeedRunOptions runOptions) {
        this.runOptions = runOptions;
    }
}
