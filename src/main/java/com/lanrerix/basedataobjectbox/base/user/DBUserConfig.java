/*
 * ObjectBox entity holding twenty-three stored settings plus an assignable id: flags as booleans
 * and ints, times and counts as longs and ints, and lat, lng and the bindings as strings.
 * DBUserConfigCursor.put writes each of them.
 */
package com.lanrerix.basedataobjectbox.base.user;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

@Entity
public class DBUserConfig {

    /**
     * It is static and marked transient, so it is not part of the stored record; dbVsersion is the
     * int field that does get stored.
     */
    @Transient
    public static final int VERSION = 1;

    @Id(assignable = true)
    public long id;

    public boolean isAllowPush;
    public boolean isNotifyFriend;
    public boolean isNotifySwept;
    public boolean isNotifySound;

    public boolean isOpenContact;

    public String lat;
    public String lng;

    public int debugFlag;
    public int debugAlphaBetaFlag;
    public int scanDebug;

    public boolean hasAlbumPer;

    public long lastCheckNotificationTime;

    public String mobileBind;
    public String wechatBind;

    public int dbVsersion;
    public boolean hasShowEditProfileTip;

    public long registerTime;

    public long showedShareTipsTime;
    public int shareTipsTimeShowCount;
    public String shareTipsFid;

    public String homePageHolder;
    public boolean isHomePageHolderClosed;

    public String recentFirstPageFeed;

}
