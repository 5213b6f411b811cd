package com.talvetra.framework.bean.feed;

import com.lanrerix.basedataobjectbox.feed.DbGuidBean;
import com.lanrerix.basedataobjectbox.feed.DbLocation;
import com.lanrerix.basedataobjectbox.feed.FeedMoodBean;
import com.lanrerix.basedataobjectbox.question.DbQuestionBean;
import com.talvetra.framework.bean.WowoUserBean;
import java.util.List;

/**
 * A feed as the API sends it; DbBeanConverter turns it into the stored DbFeedBean.
 */
public class FeedBean {

    private String fid;
    private Integer type;
    private String authorWowoxId;
    private WowoUserBean authorWowoxIdInfo;
    private List<String> targetWowoxIds;
    private List<TargetUserBean> targetWowoxIdsInfo;
    private String poster;
    private String text;
    private Integer playType;
    private Long createTime;
    private List<DbGuidBean> guids;
    private List<CommentBean> comments;
    private List<String> likeWowoxIds;
    private List<WowoUserBean> likeWowoxIdsInfo;
    private DbLocation site;
    private int likeCount;
    private int commentCount;
    private int zipStatus;
    private String reportUrl;
    private DbQuestionBean questionDetail;
    private String backColor;
    private int commonFriendsCount;
    private WowoUserBean possibleWowoxIdsInfo;
    private String showMsg;
    private int isOperateFeed;
    private int isRecommendFeed;
    private String actionContent;
    private String buttonContent;
    private String gotoJsonStr;
    private String recommendFeedText;
    private FeedMoodBean emojiDetail;
    private int permission;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getAuthorWowoxId() {
        return authorWowoxId;
    }

    public void setAuthorWowoxId(String authorWowoxId) {
        this.authorWowoxId = authorWowoxId;
    }

    public WowoUserBean getAuthorWowoxIdInfo() {
        return authorWowoxIdInfo;
    }

    public void setAuthorWowoxIdInfo(WowoUserBean authorWowoxIdInfo) {
        this.authorWowoxIdInfo = authorWowoxIdInfo;
    }

    public List<String> getTargetWowoxIds() {
        return targetWowoxIds;
    }

    public void setTargetWowoxIds(List<String> targetWowoxIds) {
        this.targetWowoxIds = targetWowoxIds;
    }

    public List<TargetUserBean> getTargetWowoxIdsInfo() {
        return targetWowoxIdsInfo;
    }

    public void setTargetWowoxIdsInfo(List<TargetUserBean> targetWowoxIdsInfo) {
        this.targetWowoxIdsInfo = targetWowoxIdsInfo;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getPlayType() {
        return playType;
    }

    public void setPlayType(Integer playType) {
        this.playType = playType;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public List<DbGuidBean> getGuids() {
        return guids;
    }

    public void setGuids(List<DbGuidBean> guids) {
        this.guids = guids;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public List<String> getLikeWowoxIds() {
        return likeWowoxIds;
    }

    public void setLikeWowoxIds(List<String> likeWowoxIds) {
        this.likeWowoxIds = likeWowoxIds;
    }

    public List<WowoUserBean> getLikeWowoxIdsInfo() {
        return likeWowoxIdsInfo;
    }

    public void setLikeWowoxIdsInfo(List<WowoUserBean> likeWowoxIdsInfo) {
        this.likeWowoxIdsInfo = likeWowoxIdsInfo;
    }

    public DbLocation getSite() {
        return site;
    }

    public void setSite(DbLocation site) {
        this.site = site;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getZipStatus() {
        return zipStatus;
    }

    public void setZipStatus(int zipStatus) {
        this.zipStatus = zipStatus;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public DbQuestionBean getQuestionDetail() {
        return questionDetail;
    }

    public void setQuestionDetail(DbQuestionBean questionDetail) {
        this.questionDetail = questionDetail;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public int getCommonFriendsCount() {
        return commonFriendsCount;
    }

    public void setCommonFriendsCount(int commonFriendsCount) {
        this.commonFriendsCount = commonFriendsCount;
    }

    public WowoUserBean getPossibleWowoxIdsInfo() {
        return possibleWowoxIdsInfo;
    }

    public void setPossibleWowoxIdsInfo(WowoUserBean possibleWowoxIdsInfo) {
        this.possibleWowoxIdsInfo = possibleWowoxIdsInfo;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }

    public int isOperateFeed() {
        return isOperateFeed;
    }

    public void setOperateFeed(int isOperateFeed) {
        this.isOperateFeed = isOperateFeed;
    }

    public int isRecommendFeed() {
        return isRecommendFeed;
    }

    public void setRecommendFeed(int isRecommendFeed) {
        this.isRecommendFeed = isRecommendFeed;
    }

    public String getActionContent() {
        return actionContent;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public String getButtonContent() {
        return buttonContent;
    }

    public void setButtonContent(String buttonContent) {
        this.buttonContent = buttonContent;
    }

    public String getGotoJsonStr() {
        return gotoJsonStr;
    }

    public void setGotoJsonStr(String gotoJsonStr) {
        this.gotoJsonStr = gotoJsonStr;
    }

    public String getRecommendFeedText() {
        return recommendFeedText;
    }

    public void setRecommendFeedText(String recommendFeedText) {
        this.recommendFeedText = recommendFeedText;
    }

    public FeedMoodBean getEmojiDetail() {
        return emojiDetail;
    }

    public void setEmojiDetail(FeedMoodBean emojiDetail) {
        this.emojiDetail = emojiDetail;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }
}
