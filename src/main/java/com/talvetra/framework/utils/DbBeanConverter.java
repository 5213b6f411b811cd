/*
 * Converts network beans for users, feeds and comments into ObjectBox entities, and users back
 * again. Before building an entity, it looks up a stored row by its key (wowoId, imageId or
 * commentId) and updates that row when one comes back, so repeated conversions reuse the same
 * entities. toDbUserInfo is the only method here that calls put. toDbFeedBean and the comment,
 * guid and target helpers only build objects, but they call toDbUserInfo for every nested user, so
 * converting a feed writes those users. All lookups use WowoAppHelper's user BoxStore.
 */
package com.talvetra.framework.utils;

import android.text.TextUtils;

import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.bean.WowoUserBean;
import com.talvetra.framework.bean.feed.CommentBean;
import com.talvetra.framework.bean.feed.FeedBean;
import com.talvetra.framework.bean.feed.TargetUserBean;
import com.talvetra.framework.bean.profile.company.CompanyBean;
import com.talvetra.framework.bean.profile.school.SchoolBean;
import com.talvetra.wwutil.CollectionUtils;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.lanrerix.basedataobjectbox.feed.DbCommentBean;
import com.lanrerix.basedataobjectbox.feed.DbCommentBean_;
import com.lanrerix.basedataobjectbox.feed.DbFeedBean;
import com.lanrerix.basedataobjectbox.feed.DbGuidBean;
import com.lanrerix.basedataobjectbox.feed.DbGuidBean_;
import com.lanrerix.basedataobjectbox.feed.DbTargetUserBean;
import com.lanrerix.basedataobjectbox.feed.DbTargetUserBean_;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo_;
import com.lanrerix.basedataobjectbox.question.DbQuestionBean;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbBeanConverter {

    public String defaultText = "";

    /**
     * Merges the incoming user into the stored row for its wowoxId, or into a new DBUserInfo. Most
     * fields are copied only when non-null or non-zero, so a partial bean keeps the stored values;
     * for example, gender 0 leaves the stored gender as it is. wowoId, answerQuestionNum and
     * targetWowoxIdType are always overwritten. The row is put only when wowoxId is non-empty;
     * otherwise a detached object is returned.
     */
    public static DBUserInfo toDbUserInfo(WowoUserBean wowoUserBean) {
        if (wowoUserBean == null) return null;
        DBUserInfo info = null;
        Box<DBUserInfo> userInfoer = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(DBUserInfo.class);
        if (!TextUtils.isEmpty(wowoUserBean.wowoxId)) {
            // makeSureOnly receives every row with this wowoId, and its result, when not null, is
            // the row updated below.
            info = ObjectBoxUtils.makeSureOnly(userInfoer.query().equal(DBUserInfo_.wowoId, wowoUserBean.wowoxId).build().find(),
                    userInfoer);
        }
        if (info == null) {
            info = new DBUserInfo();
        }

        info.wowoId = wowoUserBean.wowoxId;
        if (wowoUserBean.getOriginalNickName() != null)
            info.setNickName(wowoUserBean.getOriginalNickName());
        if (wowoUserBean.countryCode != null) info.countryCode = wowoUserBean.countryCode;
        if (wowoUserBean.mobile != null) info.mobileString = wowoUserBean.mobile;
        if (wowoUserBean.gender != 0) info.gender = wowoUserBean.gender;
        if (wowoUserBean.personId != null) info.personId = wowoUserBean.personId;
        if (wowoUserBean.deviceId != null) info.deviceId = wowoUserBean.deviceId;
        if (wowoUserBean.headPhoto != null) info.headPhoto = wowoUserBean.headPhoto;
        if (wowoUserBean.signature != null) info.signature = wowoUserBean.signature;
        if (wowoUserBean.updateTime != 0) info.updateTime = wowoUserBean.updateTime;
        if (wowoUserBean.remarkName != null) info.remarkName = wowoUserBean.remarkName;
        if (wowoUserBean.age != 0) info.age = wowoUserBean.age;
        if (wowoUserBean.wechatUnionId != null)
            info.wechatUnionId = wowoUserBean.wechatUnionId;
        if (wowoUserBean.registerTime != 0) info.registerTime = wowoUserBean.registerTime;
        if (wowoUserBean.cover != null) info.cover = wowoUserBean.cover;
        // School and company are stored as JSON strings, and toWowoUserBean reads them back with
        // fromJsonArray.
        if (wowoUserBean.school != null) info.school = SchoolBean.toJson(wowoUserBean.school);
        if (wowoUserBean.company != null)
            info.company = CompanyBean.toJson(wowoUserBean.company);
        if (wowoUserBean.reportUrl != null) info.reportUrl = wowoUserBean.reportUrl;
        if (wowoUserBean.residenceName != null)
            info.residenceName = wowoUserBean.residenceName;
        if (wowoUserBean.birthplaceName != null)
            info.birthplaceName = wowoUserBean.birthplaceName;
        if (wowoUserBean.constellation != null)
            info.constellation = wowoUserBean.constellation;

        info.answerQuestionNum = wowoUserBean.answerQuestionNum;
        info.targetWowoxIdType = wowoUserBean.targetWowoxIdType;

        if (!TextUtils.isEmpty(wowoUserBean.wowoxId)) {
            // 操作box beans
            userInfoer.put(info);
        }
        // contactName is set after the put, so it is on the returned object but not in what this
        // call stored.
        if (wowoUserBean.contactName != null) {
            info.contactName = wowoUserBean.contactName;
        }
        return info;
    }


    /**
     * Copies every field across without null checks and without touching the database. It does not
     * carry targetWowoxIdType or contactName back, so a round trip through toDbUserInfo loses
     * those two.
     */
    public static WowoUserBean toWowoUserBean(DBUserInfo dbUserInfo) {
        if (dbUserInfo == null) return null;
        WowoUserBean wowoUserBean = new WowoUserBean();
        wowoUserBean.wowoxId = dbUserInfo.wowoId;
        wowoUserBean.setNickName(dbUserInfo.getOriginalNickName());
        wowoUserBean.countryCode = dbUserInfo.countryCode;
        wowoUserBean.mobile = dbUserInfo.mobileString;
        wowoUserBean.gender = dbUserInfo.gender;
        wowoUserBean.personId = dbUserInfo.personId;
        wowoUserBean.deviceId = dbUserInfo.deviceId;
        wowoUserBean.headPhoto = dbUserInfo.headPhoto;
        wowoUserBean.signature = dbUserInfo.signature;
        wowoUserBean.updateTime = dbUserInfo.updateTime;
        wowoUserBean.remarkName = dbUserInfo.remarkName;
        wowoUserBean.age = dbUserInfo.age;
        wowoUserBean.wechatUnionId = dbUserInfo.wechatUnionId;
        wowoUserBean.registerTime = dbUserInfo.registerTime;
        wowoUserBean.cover = dbUserInfo.cover;
        wowoUserBean.reportUrl = dbUserInfo.reportUrl;
        wowoUserBean.birthplaceName = dbUserInfo.birthplaceName;
        wowoUserBean.residenceName = dbUserInfo.residenceName;
        wowoUserBean.constellation = dbUserInfo.constellation;
        wowoUserBean.answerQuestionNum = dbUserInfo.answerQuestionNum;
        wowoUserBean.school = SchoolBean.fromJsonArray(dbUserInfo.school);
        wowoUserBean.company = CompanyBean.fromJsonArray(dbUserInfo.company);
        return wowoUserBean;
    }


    /**
     * A null feed gives an empty DbFeedBean rather than null, and boxed numbers that may be null
     * become 0. To-many relations are filled by appending to the new entity's lists. To-one
     * relations are set only when the nested conversion yields an entity. The feed itself is not
     * stored here.
     */
    public static DbFeedBean toDbFeedBean(FeedBean feedBean) {
        DbFeedBean dbFeedBean = new DbFeedBean();
        if (feedBean == null) return dbFeedBean;
        dbFeedBean.type = nullToZeroInt(feedBean.getType());

        // The guids are already DbGuidBean objects; they are re-resolved against stored rows by
        // imageId.
        List<DbGuidBean> guidBeans = toDbGuidBeans(feedBean.getGuids());
        if (!CollectionUtils.isEmpty(guidBeans)) dbFeedBean.guids.addAll(guidBeans);

        dbFeedBean.authorWowoxId = feedBean.getAuthorWowoxId();

        DBUserInfo dbUserInfo = toDbUserInfo(feedBean.getAuthorWowoxIdInfo());
        if (dbUserInfo != null) dbFeedBean.authorWowoxIdInfo.setTarget(dbUserInfo);

        dbFeedBean.targetWowoxIds = feedBean.getTargetWowoxIds();

        List<TargetUserBean> targetWowoxIdsInfo = feedBean.getTargetWowoxIdsInfo();
        if (!CollectionUtils.isEmpty(targetWowoxIdsInfo)) {
            for (TargetUserBean targetUserBean : targetWowoxIdsInfo) {
                // Only the user inside each TargetUserBean is converted, and entries that yield
                // null are skipped.
                DbTargetUserBean dbTargetUserBean = toDbTargetUserBean(targetUserBean.getUser());
                if (dbTargetUserBean != null) dbFeedBean.targetWowoxIdsInfo.add(dbTargetUserBean);
            }
        }
        dbFeedBean.poster = feedBean.getPoster();
        dbFeedBean.text = feedBean.getText();
        dbFeedBean.reportUrl = feedBean.getReportUrl();
        dbFeedBean.playType = nullToZeroInt(feedBean.getPlayType());
        dbFeedBean.createTime = nullToZeroLong(feedBean.getCreateTime());
        dbFeedBean.fid = feedBean.getFid();

        List<DbCommentBean> dbCommentBeans = toDbCommentBeans(feedBean.getComments());
        if (!CollectionUtils.isEmpty(dbCommentBeans)) dbFeedBean.comments.addAll(dbCommentBeans);

        dbFeedBean.likeWowoxIds = feedBean.getLikeWowoxIds();

        List<WowoUserBean> likeWowoxIdsInfo = feedBean.getLikeWowoxIdsInfo();
        if (!CollectionUtils.isEmpty(likeWowoxIdsInfo)) {
            for (WowoUserBean wowoUserBean : likeWowoxIdsInfo) {
                DBUserInfo likeDbUserInfo = toDbUserInfo(wowoUserBean);
                if (likeDbUserInfo != null) {
                    dbFeedBean.likeWowoxIdsInfo.add(likeDbUserInfo);
                }
            }
        }

        dbFeedBean.site = feedBean.getSite();
        dbFeedBean.likeCount = feedBean.getLikeCount();
        dbFeedBean.commentCount = feedBean.getCommentCount();
        dbFeedBean.zipStatus = feedBean.getZipStatus();

        BoxStore boxStore = WowoAppHelper.getWowoApp().getUserBoxStore();
        // The question detail is resolved against the same store through DbQuestionBean.filter and
        // is linked only when that returns a bean.
        DbQuestionBean detail = DbQuestionBean.filter(feedBean.getQuestionDetail(), boxStore);
        if (detail != null) dbFeedBean.questionDetail.setTarget(detail);

        dbFeedBean.backColor = feedBean.getBackColor();
        dbFeedBean.commonFriendsCount = feedBean.getCommonFriendsCount();

        DBUserInfo possibleDbInfoBean = toDbUserInfo(feedBean.getPossibleWowoxIdsInfo());
        if (possibleDbInfoBean != null) dbFeedBean.possibleWowoxIdsInfo.setTarget(possibleDbInfoBean);

        dbFeedBean.showMsg = feedBean.getShowMsg();
        dbFeedBean.isRecommendFeed = feedBean.isRecommendFeed();
        dbFeedBean.actionContent = feedBean.getActionContent();
        dbFeedBean.buttonContent = feedBean.getButtonContent();
        dbFeedBean.gotoJsonStr = feedBean.getGotoJsonStr();
        dbFeedBean.isOperateFeed = feedBean.isOperateFeed();
        dbFeedBean.recommendFeedText = feedBean.getRecommendFeedText();
        dbFeedBean.emojiDetail = feedBean.getEmojiDetail();
        dbFeedBean.permission = feedBean.getPermission();
        return dbFeedBean;
    }

    /**
     * Stores the user through toDbUserInfo first, then finds the target row by wowoId. A new row
     * is linked to that user. An existing row instead copies the user's fields into the DBUserInfo
     * it already links, which requires that link to be set. The target row is not put here, and a
     * null user gives null.
     */
    private static DbTargetUserBean toDbTargetUserBean(WowoUserBean user) {
        DBUserInfo dbUserInfo = toDbUserInfo(user);
        if (dbUserInfo == null) return null;
        DbTargetUserBean contactsInfoBean = null;
        Box<DbTargetUserBean> tryTarget = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(DbTargetUserBean.class);
        if (dbUserInfo.wowoId != null) {
            contactsInfoBean = ObjectBoxUtils.makeSureOnly(tryTarget.query().equal(DbTargetUserBean_.wowoId, dbUserInfo.wowoId).build().find(), tryTarget);

        }
        if (contactsInfoBean == null) {
            contactsInfoBean = new DbTargetUserBean();
            contactsInfoBean.wowoId = dbUserInfo.wowoId;
            contactsInfoBean.user.setTarget(dbUserInfo);
        } else {
            contactsInfoBean.user.getTarget().copy(dbUserInfo);
        }

        return contactsInfoBean;
    }

    /**
     * Returns null, not an empty list, for no input, so callers check before addAll. Entries
     * without an imageId always become new beans; otherwise the stored bean for that imageId is
     * reused. Every listed field is then copied from the input, overwriting the stored values.
     */
    private static List<DbGuidBean> toDbGuidBeans(List<DbGuidBean> guids) {
        if (CollectionUtils.isEmpty(guids)) return null;
        List<DbGuidBean> dbGuidBeans = new ArrayList<>(guids.size());
        Box<DbGuidBean> tGuidBeanInfo = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(DbGuidBean.class);
        for (DbGuidBean guidBean : guids) {
            DbGuidBean guidBean1 = null;
            if (guidBean.imageId != null) {
                guidBean1 = ObjectBoxUtils.makeSureOnly(tGuidBeanInfo.query().equal(DbGuidBean_.imageId, guidBean.imageId).build().find(), tGuidBeanInfo);
            }


            if (guidBean1 == null) {
                guidBean1 = new DbGuidBean();
            }

            guidBean1.imageId = guidBean.imageId;
            guidBean1.isOrigin = guidBean.isOrigin;
            guidBean1.isGif = guidBean.isGif;
            guidBean1.width = guidBean.width;
            guidBean1.height = guidBean.height;
            guidBean1.size = guidBean.size;
            guidBean1.zipStatus = guidBean.zipStatus;
            guidBean1.poster = guidBean.poster;
            guidBean1.center = guidBean.center;

            dbGuidBeans.add(guidBean1);
        }

        return dbGuidBeans;
    }

    /**
     * Follows the same pattern as toDbGuidBeans, keyed by commentId: it reuses or creates a bean,
     * then overwrites the fields. The author and reply users each go through toDbUserInfo, so they
     * are stored, and the comment's own guids are converted and appended.
     */
    private static List<DbCommentBean> toDbCommentBeans(List<CommentBean> comments) {
        if (CollectionUtils.isEmpty(comments)) return null;
        List<DbCommentBean> tCommentBeans = new ArrayList<>(comments.size());
        Box<DbCommentBean> tCommentBeanInfo = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor
                (DbCommentBean.class);
        for (CommentBean comment : comments) {
            DbCommentBean dbCommentBean = null;
            String cid = comment.getCommentId();
            if (cid != null) {
                dbCommentBean = ObjectBoxUtils.makeSureOnly(tCommentBeanInfo.query().equal(DbCommentBean_.commentId, cid).build().find(), tCommentBeanInfo);
            }

            if (dbCommentBean == null) {
                dbCommentBean = new DbCommentBean();
            }

            dbCommentBean.type = comment.getType();
            dbCommentBean.authorWowoxId = comment.getAuthorWowoxId();
            dbCommentBean.text = comment.getText();
            dbCommentBean.createTime = nullToZeroLong(comment.getCreateTime());
            dbCommentBean.replyWowoxId = comment.getReplyWowoxId();
            dbCommentBean.fid = comment.getFid();
            dbCommentBean.commentId = comment.getCommentId();
            dbCommentBean.status = nullToZeroInt(comment.getStatus());

            DBUserInfo authorWowoxIdInfoDbUserInfo = toDbUserInfo(comment.getAuthorWowoxIdInfo());
            if (authorWowoxIdInfoDbUserInfo != null) {
                dbCommentBean.authorWowoxIdInfo.setTarget(authorWowoxIdInfoDbUserInfo);
            }

            DBUserInfo replyInfoDbUserInfo = toDbUserInfo(comment.getReplyWowoxIdInfo());
            if (replyInfoDbUserInfo != null) {
                dbCommentBean.replyWowoxIdInfo.setTarget(replyInfoDbUserInfo);
            }

            List<DbGuidBean> guids = toDbGuidBeans(comment.getGuids());
            if (!CollectionUtils.isEmpty(guids)) dbCommentBean.guids.addAll(guids);
            tCommentBeans.add(dbCommentBean);
        }
        return tCommentBeans;
    }

    public static int nullToZeroInt(Integer i) {
        return i != null ? i : 0;
    }

    public static long nullToZeroLong(Long l) {
        return l != null ? l : 0L;
    }

    /**
     * An empty input gives a new ArrayList; otherwise the result is the fixed-size list from
     * Arrays.asList, on which add and remove throw. Empty pieces in the middle stay and trailing
     * ones are dropped, so "a,,b," gives [a, "", b].
     */
    public static List<String> splitCommaList(String str) {
        if (TextUtils.isEmpty(str)) return new ArrayList<>();
        return Arrays.asList(str.split(","));
    }

    /**
     * Appends a comma after each element and then removes the last one, so [a, b] gives "a,b";
     * null elements appear as "null". An empty list gives "", which splitCommaList turns back into
     * an empty list.
     */
    public static String joinWithComma(List<String> strings) {
        if (CollectionUtils.isEmpty(strings)) return "";
        StringBuilder builder = new StringBuilder();
        for (String str : strings) {
            builder.append(str).append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }
}
