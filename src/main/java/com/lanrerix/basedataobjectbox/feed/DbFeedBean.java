/*
 * Defines the stored feed-post record and the rules that decide whether two loaded feeds look the
 * same. Plain fields hold scalar values. Two nested converters turn the two string lists and the
 * location into JSON text in a single column each. The ToOne and ToMany fields link the feed to
 * users, comments, guids, question and scene records. Fields marked Transient hold client-only
 * state. The static equals family compares two feeds field by field, resolving each relation
 * target and walking related lists in order. Lists compared this way count null and empty as the
 * same.
 */
package com.lanrerix.basedataobjectbox.feed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galravan.mdlog.MDLog;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo;
import com.lanrerix.basedataobjectbox.question.DbQuestionBean;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Entity
public class DbFeedBean extends BaseFeedBean {

    /**
     * Set by DbFeedBeanCursor.attachEntity after every put. ObjectBox relation fields use this
     * store to load their targets lazily.
     */
    transient BoxStore __boxStore;

    /**
     * The id is assignable, so a non-zero id set by the caller is written as given. When it is 0,
     * the store assigns a new id on put and the cursor writes that id back here.
     */
    @Id(assignable = true)
    public long id = 0;  //主键id --自增长
    public int type = 3;  //说说：1视频，2照片，3纯文字,6云忆水影 云忆逆影
    public String authorWowoxId = "";  //作者的wowoxId
    public String poster = "";  //视频第一帧图片
    /**
     * Stored as the JSON array text that StringListConverter produces. An empty list is stored as
     * "" and reads back as null, not as an empty list.
     */
    @Convert(converter = StringListConverter.class, dbType = String.class)
    public List<String> targetWowoxIds;  //目标友人的wowoxId，可多个
    public String text = "";  //内容
    public int playType = 1;
    public long createTime = 0;
    public String fid = "";
    @Convert(converter = StringListConverter.class, dbType = String.class)
    public List<String> likeWowoxIds;          //点赞的人wowoxIds
    /**
     * Stored as JSON object text. A null site is written as "{}" and reads back as a DbLocation
     * with empty strings and zero coordinates, so it never comes back as null.
     */
    @Convert(converter = StringLocationConverter.class, dbType = String.class)
    public DbLocation site;      //发说说的定位
    public int zipStatus = 0;    //0未下载 1已下载完成 2正在下载
    public int likeCount = 0;    //点赞数
    public int commentCount = 0; //评论数
    public String reportUrl;
    public String backColor = null;
    public int commonFriendsCount = 0;
    public String showMsg = "";
    public int isOperateFeed = 0;//是否可以跳转
    public String actionContent = "";
    public String buttonContent = "";
    public String gotoJsonStr = "";
    public int isRecommendFeed = 0;//0不是推荐好友的feed；1是
    public String recommendFeedText = "";

    /**
     * The ToOne and ToMany fields are all created at declaration, so on a normally built feed the
     * null branches in the comparison helpers below are not reached.
     */
    public ToMany<DBUserInfo> likeWowoxIdsInfo = new ToMany<>(this, DbFeedBean_.likeWowoxIdsInfo); //点赞友人的信息
    public ToMany<DbCommentBean> comments = new ToMany<>(this, DbFeedBean_.comments);  //评论信息
    public ToMany<DbTargetUserBean> targetWowoxIdsInfo = new ToMany<>(this, DbFeedBean_.targetWowoxIdsInfo);  //目标友人的信息
    public ToMany<DbGuidBean> guids = new ToMany<>(this, DbFeedBean_.guids); //guid和时间戳
    public ToOne<DBUserInfo> possibleWowoxIdsInfo = new ToOne<>(this, DbFeedBean_.possibleWowoxIdsInfo);//已有和这个人认识的链接，不能点击
    public ToOne<DbQuestionBean> questionDetail = new ToOne<>(this, DbFeedBean_.questionDetail);
    public ToOne<DbSceneBean> sceneDetail = new ToOne<>(this, DbFeedBean_.sceneDetail);
    public ToOne<DBUserInfo> authorWowoxIdInfo = new ToOne<>(this, DbFeedBean_.authorWowoxIdInfo);   //作者信息Info

    //客户端自用
    @Transient
    public FeedMoodBean emojiDetail;
    @Transient
    public boolean playLikeAnim = false;      //播放点赞动画
    @Transient
    public boolean hasShowTips = false;
    @Transient
    public boolean hasRead = false;

    public String cardType = "";

    public int permission = 0;          //朋友圈信息 0:全部(默认）1:仅朋友可见 2:仅自己可见

    @Transient
    public int isRecommendFeedFake = 0;

    /**
     * This field is transient and never stored, yet equals still compares it, so two feeds with
     * the same stored data can differ here.
     */
    @Transient
    public boolean showReplyOperateBar = false;

    @Transient
    public boolean isDouble = false;

    /**
     * A feed counts as video only when it also has at least one guid. A type-1 feed with an empty
     * guid list returns false.
     */
    public boolean hasVideo() {
        // type 1 is a video feed
        return (type == 1 && guids != null && !guids.isEmpty());
    }

    /**
     * Maps a List<String> to a JSON array string in one column and back.
     */
    public static class StringListConverter implements PropertyConverter<List<String>, String> {
        @Override
        public List<String> convertToEntityProperty(String databaseValue) {
            // Null or "" from the store gives null. This is the read-side match for the "" that
            // convertToDatabaseValue writes for empty lists.
            if (TextUtils.isEmpty(databaseValue)) {
                return null;
            }
            List<String> list = new ArrayList<>();
            try {
                // If the text is malformed, the JSONArray constructor throws before any element is
                // added, so the caller gets an empty list rather than null.
                JSONArray myJsonArray = new JSONArray(databaseValue);
                for (int i = 0, length = myJsonArray.length(); i < length; i++) {
                    // A non-string element becomes its string form through optString, and a
                    // missing one becomes "".
                    list.add(myJsonArray.optString(i, ""));
                }
            } catch (JSONException e) {
                MDLog.printErrStackTrace("", e);
            }
            return list;
        }

        @Override
        public String convertToDatabaseValue(List<String> entityProperty) {
            // Null and empty both store "". After a round trip, both read back as null.
            if (entityProperty == null || entityProperty.isEmpty()) {
                return "";
            }
            JSONArray jsonArray = new JSONArray();
            for (String str : entityProperty) {
                // Null and empty entries are dropped. For example, ["a", "", "b"] is stored as
                // ["a","b"], so indices can shift after a round trip.
                if (!TextUtils.isEmpty(str)) {
                    jsonArray.put(str);
                }
            }
            return jsonArray.toString();
        }
    }

    /**
     * Maps a DbLocation to a JSON object with the keys name, type, lat, lng and sid, and back.
     */
    public static class StringLocationConverter implements PropertyConverter<DbLocation, String> {

        @Override
        public DbLocation convertToEntityProperty(String databaseValue) {
            // A new object is returned even for empty input or a parse failure, so readers never
            // get a null site.
            DbLocation location = new DbLocation();
            if (!TextUtils.isEmpty(databaseValue)) {
                try {
                    JSONObject jsonObject = new JSONObject(databaseValue);
                    location.name = jsonObject.optString("name", "");
                    location.type = jsonObject.optString("type", "");
                    // The JSON holds doubles, and they are narrowed to float here, so precision
                    // beyond float is lost on read.
                    location.lat = (float) jsonObject.optDouble("lat", 0);
                    location.lng = (float) jsonObject.optDouble("lng", 0);
                    location.sid = jsonObject.optString("sid", "");
                } catch (JSONException e) {
                    MDLog.printErrStackTrace("", e);
                }
            }
            return location;
        }

        @Override
        public String convertToDatabaseValue(DbLocation entityProperty) {
            // With a null location this returns "{}" rather than null, which is why a null site
            // never survives a round trip.
            JSONObject jsonObject = new JSONObject();
            if (entityProperty != null) {
                try {
                    jsonObject.put("name", entityProperty.name);
                    jsonObject.put("type", entityProperty.type);
                    jsonObject.put("lat", entityProperty.lat);
                    jsonObject.put("lng", entityProperty.lng);
                    jsonObject.put("sid", entityProperty.sid);
                } catch (JSONException e) {
                    MDLog.printErrStackTrace("", e);
                }
            }
            return jsonObject.toString();
        }
    }

    /**
     * Returns false whenever either feed is null or the types differ, so even equals(null, null)
     * is false. Otherwise it requires all the listed scalars, texts, resolved relations and
     * related lists to match, stopping at the first mismatch. Fields not listed, such as
     * likeCount, commentCount, poster, fid and sceneDetail, are not compared.
     */
    public static boolean equals(DbFeedBean oldFeed, DbFeedBean newFeed) {
        if (oldFeed != null && newFeed != null && oldFeed.type == newFeed.type) {
            return isAuthorTheSame(oldFeed, newFeed)
                    && isTargetUsersTheSame(oldFeed.targetWowoxIdsInfo, newFeed.targetWowoxIdsInfo)
                    && isGuidsTheSame(oldFeed.guids, newFeed.guids)
                    && oldFeed.createTime == newFeed.createTime
                    && oldFeed.permission == newFeed.permission
                    && oldFeed.playType == newFeed.playType
                    && oldFeed.zipStatus == newFeed.zipStatus
                    && oldFeed.isOperateFeed == newFeed.isOperateFeed
                    && oldFeed.isRecommendFeed == newFeed.isRecommendFeed
                    && oldFeed.showReplyOperateBar == newFeed.showReplyOperateBar

                    && TextUtils.equals(oldFeed.text, newFeed.text)
                    && TextUtils.equals(oldFeed.actionContent, newFeed.actionContent)
                    && TextUtils.equals(oldFeed.buttonContent, newFeed.buttonContent)
                    && TextUtils.equals(oldFeed.gotoJsonStr, newFeed.gotoJsonStr)
                    && TextUtils.equals(oldFeed.recommendFeedText, newFeed.recommendFeedText)

                    && isCommentsTheSame(oldFeed.comments, newFeed.comments)
                    && isLikesTheSame(oldFeed.likeWowoxIdsInfo, newFeed.likeWowoxIdsInfo)
                    && isLocationTheSame(oldFeed.site, newFeed.site)
                    && isQuestionTheSame(oldFeed, newFeed);
        }
        return false;
    }

    public static boolean isQuestionTheSame(DbFeedBean oldFeed, DbFeedBean newFeed) {
        ToOne<DbQuestionBean> oldOne = oldFeed.questionDetail;
        ToOne<DbQuestionBean> newOne = newFeed.questionDetail;
        if (oldOne == null && newOne == null) {
            return true;
        } else if (oldOne != null && newOne != null) {
            // getTarget(targetId) loads or returns the related question for that id.
            // DbQuestionBean.equals then decides, including when the targets are null.
            return DbQuestionBean.equals(oldOne.getTarget(oldOne.getTargetId()), newOne.getTarget(newOne.getTargetId()));
        }
        return false;
    }

    public static boolean isAuthorTheSame(DbFeedBean oldFeed, DbFeedBean newFeed) {
        ToOne<DBUserInfo> oldAuthor = oldFeed.authorWowoxIdInfo;
        ToOne<DBUserInfo> newAuthor = newFeed.authorWowoxIdInfo;
        if (oldAuthor == null && newAuthor == null) {
            return true;
        } else if (oldAuthor != null && newAuthor != null) {
            // Authors are compared by their resolved user records, not by target id alone.
            return isUserTheSame(oldAuthor.getTarget(oldAuthor.getTargetId()), newAuthor.getTarget(newAuthor.getTargetId()));
        }
        return false;
    }

    /**
     * Only wowoId, headPhoto and the remark-or-nickname display name are compared. A change to any
     * other user field still counts as the same.
     */
    private static boolean isUserTheSame(DBUserInfo oldUser, DBUserInfo newUser) {
        if (oldUser == null && newUser == null) {
            return true;
        } else if (oldUser != null && newUser != null) {
            return TextUtils.equals(oldUser.wowoId, newUser.wowoId)
                    && TextUtils.equals(oldUser.headPhoto, newUser.headPhoto)
                    && TextUtils.equals(oldUser.getRemarkNameOrNickname(), newUser.getRemarkNameOrNickname());
        }
        return false;
    }

    /**
     * Comparison is by position, so users [A, B] against [B, A] gives false. A null list and an
     * empty list count as the same.
     */
    public static boolean isTargetUsersTheSame(ToMany<DbTargetUserBean> oldUsers, ToMany<DbTargetUserBean> newUsers) {
        if (listIsEmpty(oldUsers) && listIsEmpty(newUsers)) {
            return true;
        } else if (listIsEmpty(oldUsers) || listIsEmpty(newUsers)) {
            return false;
        }
        return oldUsers.size() == newUsers.size() && isTargetUsersTheSameNonNull(oldUsers, newUsers);
    }

    public static boolean isTargetUsersTheSameNonNull(ToMany<DbTargetUserBean> oldUsers, ToMany<DbTargetUserBean> newUsers) {
        for (int i = 0, size = oldUsers.size(); i < size; i++) {
            if (!isTargetUserTheSame(oldUsers.get(i), newUsers.get(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isTargetUserTheSame(DbTargetUserBean oldUser, DbTargetUserBean newUser) {
        if (oldUser == null && newUser == null) {
            return true;
        } else if (oldUser != null && newUser != null) {
            // Each entry is judged only by the user its user relation points to, through
            // isUserTheSame.
            return isUserTheSame(oldUser.user.getTarget(), newUser.user.getTarget());
        }
        return false;
    }

    /**
     * Same rules as isTargetUsersTheSame, but it takes plain user records. isLikesTheSame also
     * calls it.
     */
    public static boolean isUsersTheSame(ToMany<DBUserInfo> oldUsers, ToMany<DBUserInfo> newUsers) {
        if (listIsEmpty(oldUsers) && listIsEmpty(newUsers)) {
            return true;
        } else if (listIsEmpty(oldUsers) || listIsEmpty(newUsers)) {
            return false;
        }
        return oldUsers.size() == newUsers.size() && isUsersTheSameNonNull(oldUsers, newUsers);
    }

    /**
     * The caller has already checked that both lists are non-empty and the same size, so the
     * indexed get on newUsers stays in range.
     */
    private static boolean isUsersTheSameNonNull(@NonNull ToMany<DBUserInfo> oldUsers, @NonNull ToMany<DBUserInfo> newUsers) {
        for (int i = 0, size = oldUsers.size(); i < size; i++) {
            if (!isUserTheSame(oldUsers.get(i), newUsers.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Guids must match one by one in the same order under DbGuidBean.equals. A reordered list
     * counts as different.
     */
    public static boolean isGuidsTheSame(ToMany<DbGuidBean> oldGuids, ToMany<DbGuidBean> newGuids) {
        if (listIsEmpty(oldGuids) && listIsEmpty(newGuids)) {
            return true;
        } else if (listIsEmpty(oldGuids) || listIsEmpty(newGuids)) {
            return false;
        }
        return oldGuids.size() == newGuids.size() && isGuidsTheSameNonNull(oldGuids, newGuids);
    }

    private static boolean isGuidsTheSameNonNull(@NonNull ToMany<DbGuidBean> oldGuids, @NonNull ToMany<DbGuidBean> newGuids) {
        for (int i = 0, size = oldGuids.size(); i < size; i++) {
            if (!DbGuidBean.equals(oldGuids.get(i), newGuids.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Comments are compared in order with DbCommentBean.equals, so a comment inserted at the front
     * makes every later index differ.
     */
    private static boolean isCommentsTheSame(ToMany<DbCommentBean> oldComments, ToMany<DbCommentBean> newComments) {
        if (listIsEmpty(oldComments) && listIsEmpty(newComments)) {
            return true;
        } else if (listIsEmpty(oldComments) || listIsEmpty(newComments)) {
            return false;
        }
        return oldComments.size() == newComments.size() && isCommentsTheSameNonNull(oldComments, newComments);
    }

    private static boolean isCommentsTheSameNonNull(@NonNull ToMany<DbCommentBean> oOldComments, @NonNull ToMany<DbCommentBean> newComments) {
        for (int i = 0, size = oOldComments.size(); i < size; i++) {
            if (!DbCommentBean.equals(oOldComments.get(i), newComments.get(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isLikesTheSame(ToMany<DBUserInfo> oldLikes, ToMany<DBUserInfo> newLikes) {
        if (listIsEmpty(oldLikes) && listIsEmpty(newLikes)) {
            return true;
        } else if (listIsEmpty(oldLikes) || listIsEmpty(newLikes)) {
            return false;
        }
        // Once both lists are known to be non-empty and the same size, this hands them to
        // isUsersTheSame, which applies the same checks again before comparing each entry.
        return oldLikes.size() == newLikes.size() && isUsersTheSame(oldLikes, newLikes);
    }

    /**
     * Two nulls or the same reference count as equal. Otherwise DbLocation.equals decides,
     * including when only one side is null.
     */
    private static boolean isLocationTheSame(DbLocation oldLocation, DbLocation newLocation) {
        if (oldLocation == null && newLocation == null) {
            return true;
        } else if (oldLocation == newLocation) {
            return true;
        }
        return DbLocation.equals(oldLocation, newLocation);
    }

    /**
     * Empty and null count as the same only when both sides are empty. After that, a single null
     * side returns false. For example, null against [] is true, but null against ["x"] is false.
     */
    public static boolean isListStringTheSame(List<String> oldStrings, List<String> newStrings) {
        if (listIsEmpty(oldStrings) && listIsEmpty(newStrings)) {
            return true;
        } else if (oldStrings == null || newStrings == null) {
            return false;
        }
        return oldStrings.size() == newStrings.size() && isListStringTheSameNonNull(oldStrings, newStrings);
    }

    /**
     * Strings are compared with TextUtils.equals, so two null entries at the same index count as
     * equal.
     */
    private static boolean isListStringTheSameNonNull(@NonNull List<String> oldStrings, @NonNull List<String> newStrings) {
        for (int i = 0, size = oldStrings.size(); i < size; i++) {
            if (!TextUtils.equals(oldStrings.get(i), newStrings.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null is treated as empty, which is what lets every list helper above treat a missing
     * relation list like an empty one.
     */
    private static  <T> boolean listIsEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

}
