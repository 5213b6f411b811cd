/*
 * Writes a DBUserConfig into an ObjectBox store through four native collect calls that form one
 * put: the first opens it, the middle two add values, and the last closes it and returns the id.
 * Booleans are stored as 1 or 0, and null strings are skipped by giving them property id 0.
 * Property ids come from DBUserConfig_ and are cached in static fields when this class loads. The
 * Factory lets the store build a cursor for each transaction.
 */
package com.lanrerix.basedataobjectbox.base.user;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import io.objectbox.annotation.apihint.Internal;

public final class DBUserConfigCursor extends Cursor<DBUserConfig> {
    private static final DBUserConfig_.DBUserConfigIdGetter ID_GETTER = DBUserConfig_.__ID_GETTER;

    /**
     * These are property ids, not ordinals; for example, isOpenContact is ordinal 5 but id 28 in
     * DBUserConfig_.
     */
    private static final int __ID_isAllowPush = DBUserConfig_.isAllowPush.id;
    private static final int __ID_isNotifyFriend = DBUserConfig_.isNotifyFriend.id;
    private static final int __ID_isNotifySwept = DBUserConfig_.isNotifySwept.id;
    private static final int __ID_isNotifySound = DBUserConfig_.isNotifySound.id;
    private static final int __ID_isOpenContact = DBUserConfig_.isOpenContact.id;
    private static final int __ID_lat = DBUserConfig_.lat.id;
    private static final int __ID_lng = DBUserConfig_.lng.id;
    private static final int __ID_debugFlag = DBUserConfig_.debugFlag.id;
    private static final int __ID_debugAlphaBetaFlag = DBUserConfig_.debugAlphaBetaFlag.id;
    private static final int __ID_scanDebug = DBUserConfig_.scanDebug.id;
    private static final int __ID_hasAlbumPer = DBUserConfig_.hasAlbumPer.id;
    private static final int __ID_lastCheckNotificationTime = DBUserConfig_.lastCheckNotificationTime.id;
    private static final int __ID_mobileBind = DBUserConfig_.mobileBind.id;
    private static final int __ID_wechatBind = DBUserConfig_.wechatBind.id;
    private static final int __ID_dbVsersion = DBUserConfig_.dbVsersion.id;
    private static final int __ID_hasShowEditProfileTip = DBUserConfig_.hasShowEditProfileTip.id;
    private static final int __ID_registerTime = DBUserConfig_.registerTime.id;
    private static final int __ID_showedShareTipsTime = DBUserConfig_.showedShareTipsTime.id;
    private static final int __ID_shareTipsTimeShowCount = DBUserConfig_.shareTipsTimeShowCount.id;
    private static final int __ID_shareTipsFid = DBUserConfig_.shareTipsFid.id;
    private static final int __ID_homePageHolder = DBUserConfig_.homePageHolder.id;
    private static final int __ID_isHomePageHolderClosed = DBUserConfig_.isHomePageHolderClosed.id;
    private static final int __ID_recentFirstPageFeed = DBUserConfig_.recentFirstPageFeed.id;

    public DBUserConfigCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBUserConfig_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBUserConfig entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @noinspection StatementWithEmptyBody
     */
    @Override
    public final long put(DBUserConfig entity) {
        String lat = entity.lat;
        // A null lat gives id 0, which makes the collect call skip that slot instead of storing a
        // value.
        int __id6 = lat != null ? __ID_lat : 0;
        String lng = entity.lng;
        int __id7 = lng != null ? __ID_lng : 0;
        String mobileBind = entity.mobileBind;
        int __id13 = mobileBind != null ? __ID_mobileBind : 0;
        String wechatBind = entity.wechatBind;
        int __id14 = wechatBind != null ? __ID_wechatBind : 0;

        // Opens the put with PUT_FLAG_FIRST and the four strings; key 0 is passed because the id
        // is only supplied on the final call.
        collect400000(cursor, 0, Cursor.PUT_FLAG_FIRST,
                __id6, lat, __id7, lng, __id13, mobileBind, __id14, wechatBind);

        String shareTipsFid = entity.shareTipsFid;
        int __id18 = shareTipsFid != null ? __ID_shareTipsFid : 0;
        String homePageHolder = entity.homePageHolder;
        int __id19 = homePageHolder != null ? __ID_homePageHolder : 0;
        String recentFirstPageFeed = entity.recentFirstPageFeed;
        int __id23 = recentFirstPageFeed != null ? __ID_recentFirstPageFeed : 0;

        // Going by its arguments, collect313311 takes three strings, one byte array, three longs,
        // three ints, a float and a double. Here the byte array, float and double slots are left
        // empty with id 0.
        collect313311(cursor, 0, 0,
                __id18, shareTipsFid, __id19, homePageHolder, __id23, recentFirstPageFeed, 0, null,
                __ID_lastCheckNotificationTime, entity.lastCheckNotificationTime,
                __ID_registerTime, entity.registerTime,
                __ID_showedShareTipsTime, entity.showedShareTipsTime, __ID_debugFlag,
                entity.debugFlag, __ID_debugAlphaBetaFlag, entity.debugAlphaBetaFlag,
                __ID_scanDebug, entity.scanDebug, 0, 0, 0, 0);
        // The string and byte array slots are unused. The three long slots carry dbVsersion,
        // shareTipsTimeShowCount and isAllowPush, and the three int slots carry the notify flags,
        // each boolean as 1 or 0.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_dbVsersion, entity.dbVsersion,
                __ID_shareTipsTimeShowCount, entity.shareTipsTimeShowCount,
                __ID_isAllowPush, entity.isAllowPush ? 1 : 0,
                __ID_isNotifyFriend, entity.isNotifyFriend ? 1 : 0, __ID_isNotifySwept, entity.isNotifySwept ? 1 : 0,
                __ID_isNotifySound, entity.isNotifySound ? 1 : 0, 0, 0, 0, 0);
        // PUT_FLAG_COMPLETE ends the put and returns the id, which is copied back into entity.id.
        // Counting all four calls, each of the twenty-three non-id properties is written exactly
        // once, so a new field needs a free slot in one of them.
        long id = entity.id = collect004000(cursor, entity.id, Cursor.PUT_FLAG_COMPLETE,
                __ID_isOpenContact, entity.isOpenContact ? 1 : 0, __ID_hasAlbumPer,
                entity.hasAlbumPer ? 1 : 0, __ID_hasShowEditProfileTip,
                entity.hasShowEditProfileTip ? 1 : 0, __ID_isHomePageHolderClosed, entity.isHomePageHolderClosed ? 1 : 0);
        return id;
    }

    @Internal
    static final class Factory implements CursorFactory<DBUserConfig> {
        @Override
        public Cursor<DBUserConfig> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBUserConfigCursor(tx, cursor, boxStore);
        }
    }
}
