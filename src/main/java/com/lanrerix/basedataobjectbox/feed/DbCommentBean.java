/*
 * ObjectBox entity for a comment on a post. It holds text, author and reply id strings, a time and
 * a status, to-one links to the author's and replied-to user's DBUserInfo, and a to-many list of
 * DbGuidBean. The constructor binds each relation holder to its RelationInfo in DbCommentBean_,
 * and DbCommentBeanCursor fills __boxStore on every put. The static equals compares two comments
 * field by field, including their linked users and guid lists, and treats a missing relation
 * holder as bad data.
 */
package com.lanrerix.basedataobjectbox.feed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanrerix.basedataobjectbox.friend.DBUserInfo;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.util.List;

import unnamed.ToastUtils;

@Entity
public class DbCommentBean {

    @Id
    public long id;

    /**
     * Default used when the value is not set; stored under property id 11 in DbCommentBean_.
     */
    public int type = 3;
    /**
     * 评论作者 wowxiId
     */
    public String authorWowoxId;
    /**
     * 评论内容
     */
    public String text;
    /**
     * 评论发布时间
     */
    public long createTime;
    /**
     * 若评论为回复，被回复者 wowxiId
     */
    public String replyWowoxId;
    /**
     * 关联帖子id
     */
    public String fid;
    /**
     * 评论id
     */
    public String commentId;

    /**
     * 发布评论和回复的状态
     */
    public int status;

    /**
     * Kept in the link table described by DbCommentBean_.guids; the cursor applies pending changes
     * to it after each put.
     */
    public ToMany<DbGuidBean> guids;

    /**
     * Only the target's id is stored, as replyWowoxIdInfoId, independent of the replyWowoxId
     * string field.
     */
    public ToOne<DBUserInfo> replyWowoxIdInfo;
    public ToOne<DBUserInfo> authorWowoxIdInfo;


    /**
     * Filled by DbCommentBeanCursor.attachEntity on each put; the transient keyword keeps it out
     * of the stored properties.
     */
    transient BoxStore __boxStore;

    /**
     * 该评论是否是假的（不入库）
     */
    @Transient
    public boolean isFake = false;

    /**
     * Every relation holder is created here, so each is non-null unless a caller reassigns it.
     */
    public DbCommentBean() {
        guids = new ToMany<>(this, DbCommentBean_.guids);
        replyWowoxIdInfo = new ToOne<>(this, DbCommentBean_.replyWowoxIdInfo);
        authorWowoxIdInfo = new ToOne<>(this, DbCommentBean_.authorWowoxIdInfo);
    }


    /**
     * 比较两个 评论是否相等。
     * 1.需要考虑空
     * 2.需要比较ToOne , ToMany
     */
    public static boolean equals(DbCommentBean newItem, DbCommentBean oldItem) {
        // Any null argument or relation holder counts as bad data: ToastUtils.hide is called with
        // a message and the result is false, so two null comments never compare equal.
        if (newItem == null
                || oldItem == null
                || newItem.authorWowoxIdInfo == null
                || oldItem.authorWowoxIdInfo == null
                || newItem.replyWowoxIdInfo == null
                || oldItem.replyWowoxIdInfo == null
                || newItem.guids == null
                || oldItem.guids == null) {
            ToastUtils.hide("数据异常，请排查");
            return false;
        }

        // Compares type, fid, commentId, createTime, both linked users, the guid lists in order,
        // and isFake; text, status and the raw id strings are not part of the comparison.
        if (newItem.type == oldItem.type &&
                TextUtils.equals(newItem.fid, oldItem.fid) &&
                TextUtils.equals(newItem.commentId, oldItem.commentId) &&
                newItem.createTime == oldItem.createTime &&
                isUsersTheSame(newItem.authorWowoxIdInfo, oldItem.authorWowoxIdInfo) &&
                isUsersTheSame(newItem.replyWowoxIdInfo, oldItem.replyWowoxIdInfo) &&
                isGuidsTheSame(newItem.guids, oldItem.guids)
                && newItem.isFake == oldItem.isFake) {
            return true;
        }
        return false;
    }

    private static boolean isUsersTheSame(ToOne<DBUserInfo> newItem, ToOne<DBUserInfo> oldItem) {
        // Both null counts as equal and one null as different; otherwise getTarget resolves each
        // link and the targets are compared.
        if (newItem == null && oldItem == null) {
            return true;
        } else if (newItem != null && oldItem != null) {
            return isUserTheSame(newItem.getTarget(), oldItem.getTarget());
        }

        return false;
    }


    private static boolean isUserTheSame(DBUserInfo newItem, DBUserInfo oldItem) {
        if (newItem == null && oldItem == null) {
            return true;
        } else if (newItem != null && oldItem != null) {
            // Users match on wowoId, headPhoto and the display name returned by
            // getRemarkNameOrNickname.
            return TextUtils.equals(newItem.wowoId, oldItem.wowoId) &&
                    TextUtils.equals(newItem.headPhoto, oldItem.headPhoto) &&
                    TextUtils.equals(newItem.getRemarkNameOrNickname(), oldItem.getRemarkNameOrNickname());
        }

        return false;
    }

    private static boolean isGuidsTheSame(ToMany<DbGuidBean> newGuide, ToMany<DbGuidBean> oldGuide) {
        // Null and empty lists count as the same, so null against [] gives true, while [] against
        // [g] gives false.
        if (listIsEmpty(newGuide) && listIsEmpty(oldGuide)) {
            return true;
        } else if (!listIsEmpty(newGuide) && !listIsEmpty(oldGuide)) {
            // Sizes are checked first, so the indexed loop below never runs past the end of
            // oldGuide.
            return newGuide.size() == oldGuide.size() && isGuidsTheSameNonNull(newGuide, oldGuide);
        }

        return false;
    }

    private static boolean isGuidsTheSameNonNull(@NonNull ToMany<DbGuidBean> newGuide, @NonNull ToMany<DbGuidBean> oldGuide) {
        int length = newGuide.size();
        for (int i = 0; i < length; i++) {
            // Position matters: [a, b] against [b, a] compares a with b and b with a.
            if (!DbGuidBean.equals(newGuide.get(i), oldGuide.get(i))) {
                return false;
            }
        }
        return true;
    }

    private static <T> boolean listIsEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }
}
