package com.talvetra.framework.bean.feed;

import com.lanrerix.basedataobjectbox.feed.DbGuidBean;
import com.talvetra.framework.bean.WowoUserBean;
import java.util.List;

/**
 * A comment of a feed as the API sends it.
 */
public class CommentBean {

    private String commentId;
    private String fid;
    private int type;
    private String authorWowoxId;
    private WowoUserBean authorWowoxIdInfo;
    private String replyWowoxId;
    private WowoUserBean replyWowoxIdInfo;
    private String text;
    private Long createTime;
    private Integer status;
    private List<DbGuidBean> guids;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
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

    public String getReplyWowoxId() {
        return replyWowoxId;
    }

    public void setReplyWowoxId(String replyWowoxId) {
        this.replyWowoxId = replyWowoxId;
    }

    public WowoUserBean getReplyWowoxIdInfo() {
        return replyWowoxIdInfo;
    }

    public void setReplyWowoxIdInfo(WowoUserBean replyWowoxIdInfo) {
        this.replyWowoxIdInfo = replyWowoxIdInfo;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<DbGuidBean> getGuids() {
        return guids;
    }

    public void setGuids(List<DbGuidBean> guids) {
        this.guids = guids;
    }
}
