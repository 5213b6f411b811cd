/*
 * Holds the stored fields of one user record. DBUserDataCursor.put reads each public field and
 * writes the resulting id back into id.
 */
package com.lanrerix.basedataobjectbox.base.app;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class DBUserData {
    /**
     * assignable lets the caller set id itself, and put passes entity.id as the key of the final
     * collect call.
     */
    @Id(assignable = true)
    public long id;
    public String userName;
    public String userAvatar;
    public String lastInputPhoneNum;
    public String userId;
    public String sessionId;
    public int needShowSignInFinishGuide;
    /**
     * Booleans are not stored as a separate type: the cursor writes each one as 1 or 0.
     */
    public boolean isLogin;
    public String userBeanJson;
    public String emojiMd5;
    public int emojiLocalVer;
    public boolean hasScreenFinish;
    public long uploadContactsTime;
    public String appSource;
    public long scanImageFaceTime;
    public float devicePerformanceScore;
    public long hotfixRequestTime;
    //最后一次已经提醒更新的时间
    public long lastRemindUpdateTime;
    //最后一次下载后台版本更新包的versionCode
    public int lastDownloadVersionCode;
    //最后一次下载后台版本更新包的versionid
    public long lastDownloadVersionId;
    public boolean closeFeedTip;
    public boolean closeFriendTabTip;
    public boolean closeFriendWechatTip;
    public boolean isShowFaceTimeSplash;
    public boolean isMute;
    public boolean isShowFaceTimeTips;
}
