/*
 * Writes a DBUserData into an ObjectBox store through five collect calls made in a fixed order
 * within one put. The first call is flagged as the start and the last as the end, and the calls in
 * between carry the remaining fields. The id returned by the final call is stored back into the
 * entity. Property ids come from DBUserData_, and getId reads the id through its shared id getter.
 */
package com.lanrerix.basedataobjectbox.base.app;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import io.objectbox.annotation.apihint.Internal;

public final class DBUserDataCursor extends Cursor<DBUserData> {
    @Internal
    static final class Factory implements CursorFactory<DBUserData> {
        @Override
        public Cursor<DBUserData> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new DBUserDataCursor(tx, cursor, boxStoreForEntities);
        }
    }

    private static final DBUserData_.DBUserDataIdGetter ID_GETTER = DBUserData_.__ID_GETTER;


    /**
     * Each constant copies the property id, not the ordinal, from DBUserData_, so the collect
     * calls address the ids declared there. For example, needShowSignInFinishGuide is id 8
     * although its ordinal is 1.
     */
    private final static int __ID_needShowSignInFinishGuide = DBUserData_.needShowSignInFinishGuide.id;
    private final static int __ID_userName = DBUserData_.userName.id;
    private final static int __ID_userAvatar = DBUserData_.userAvatar.id;
    private final static int __ID_userId = DBUserData_.userId.id;
    private final static int __ID_sessionId = DBUserData_.sessionId.id;
    private final static int __ID_isLogin = DBUserData_.isLogin.id;
    private final static int __ID_lastInputPhoneNum = DBUserData_.lastInputPhoneNum.id;
    private final static int __ID_userBeanJson = DBUserData_.userBeanJson.id;
    private final static int __ID_emojiMd5 = DBUserData_.emojiMd5.id;
    private final static int __ID_emojiLocalVer = DBUserData_.emojiLocalVer.id;
    private final static int __ID_hasScreenFinish = DBUserData_.hasScreenFinish.id;
    private final static int __ID_uploadContactsTime = DBUserData_.uploadContactsTime.id;
    private final static int __ID_appSource = DBUserData_.appSource.id;
    private final static int __ID_scanImageFaceTime = DBUserData_.scanImageFaceTime.id;
    private final static int __ID_devicePerformanceScore = DBUserData_.devicePerformanceScore.id;
    private final static int __ID_hotfixRequestTime = DBUserData_.hotfixRequestTime.id;
    private final static int __ID_lastRemindUpdateTime = DBUserData_.lastRemindUpdateTime.id;
    private final static int __ID_lastDownloadVersionCode = DBUserData_.lastDownloadVersionCode.id;
    private final static int __ID_lastDownloadVersionId = DBUserData_.lastDownloadVersionId.id;
    private final static int __ID_closeFeedTip = DBUserData_.closeFeedTip.id;
    private final static int __ID_closeFriendTabTip = DBUserData_.closeFriendTabTip.id;
    private final static int __ID_closeFriendWechatTip = DBUserData_.closeFriendWechatTip.id;
    private final static int __ID_isShowFaceTimeSplash = DBUserData_.isShowFaceTimeSplash.id;
    private final static int __ID_isMute = DBUserData_.isMute.id;
    private final static int __ID_isShowFaceTimeTips = DBUserData_.isShowFaceTimeTips.id;

    /**
     * Binds the cursor to DBUserData_.__INSTANCE so the base class has the entity's metadata. The
     * nested Factory is how the store builds it.
     */
    public DBUserDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBUserData_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBUserData entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Fields are batched by type: four strings per collect400000 call, numbers and booleans in the
     * collect313311 calls and in the final collect004000. A field left out of every call is not
     * saved.
     */
    @Override
    public final long put(DBUserData entity) {
        int firstPropertyId;
        long newId;
        String userName = entity.userName;
        // A null string gets property id 0, which makes the collect call skip that slot, so the
        // property is left out of the stored object. For example, a null userName gives
        // firstPropertyId 0.
        firstPropertyId = userName != null ? __ID_userName : 0;
        String userAvatar = entity.userAvatar;
        int userAvatarPropertyId = userAvatar != null ? __ID_userAvatar : 0;
        String userId = entity.userId;
        int userIdPropertyId = userId != null ? __ID_userId : 0;
        String sessionId = entity.sessionId;
        int sessionIdPropertyId = sessionId != null ? __ID_sessionId : 0;
        // Flags 1 marks the first call of the put, which opens the object, so it must run before
        // the other collect calls. The key passed here is 0; the real id is given only in the
        // final call.
        collect400000(cursor, 0,
                1,
                firstPropertyId,
                userName,
                userAvatarPropertyId,
                userAvatar,
                userIdPropertyId,
                userId,
                sessionIdPropertyId,
                sessionId);
        // firstPropertyId is reused for the second batch of four strings once the first call has
        // consumed it.
        String lastInputPhoneNum = entity.lastInputPhoneNum;
        firstPropertyId = lastInputPhoneNum != null ? __ID_lastInputPhoneNum : 0;
        String userBeanJson = entity.userBeanJson;
        int userBeanJsonPropertyId = userBeanJson != null ? __ID_userBeanJson : 0;
        String emojiMd5 = entity.emojiMd5;
        int emojiMd5PropertyId = emojiMd5 != null ? __ID_emojiMd5 : 0;
        String appSource = entity.appSource;
        int appSourcePropertyId = appSource != null ? __ID_appSource : 0;
        // Flags 0 marks a middle call that adds properties to the object opened above without
        // starting or finishing it.
        collect400000(cursor,
                0,
                0,
                firstPropertyId,
                lastInputPhoneNum,
                userBeanJsonPropertyId,
                userBeanJson,
                emojiMd5PropertyId,
                emojiMd5,
                appSourcePropertyId,
                appSource
        );
        // The four string and byte-array pairs are all 0 and null, so only the numeric pairs are
        // written. These are three longs, then three ints, then the float; the trailing 0 pair is
        // unused.
        collect313311(cursor,
                0,
                0,
                0,
                null,
                0,
                null,
                0,
                null,
                0,
                null,
                __ID_uploadContactsTime,
                entity.uploadContactsTime,
                __ID_scanImageFaceTime,
                entity.scanImageFaceTime,
                __ID_hotfixRequestTime,
                entity.hotfixRequestTime,
                __ID_needShowSignInFinishGuide,
                entity.needShowSignInFinishGuide,
                __ID_emojiLocalVer,
                entity.emojiLocalVer,
                __ID_lastDownloadVersionCode,
                entity.lastDownloadVersionCode,
                __ID_devicePerformanceScore,
                entity.devicePerformanceScore,
                0,
                0);
        // Here isLogin rides in a long slot, and hasScreenFinish, closeFeedTip and
        // closeFriendTabTip ride in int slots, each as 1 or 0. The float and double pairs are 0
        // and unused.
        collect313311(cursor,
                0,
                0,
                0,
                null,
                0,
                null,
                0,
                null,
                0,
                null,
                __ID_lastRemindUpdateTime,
                entity.lastRemindUpdateTime,
                __ID_lastDownloadVersionId,
                entity.lastDownloadVersionId,
                __ID_isLogin,
                entity.isLogin ? 1 : 0,
                __ID_hasScreenFinish,
                entity.hasScreenFinish ? 1 : 0,
                __ID_closeFeedTip,
                entity.closeFeedTip ? 1 : 0,
                __ID_closeFriendTabTip,
                entity.closeFriendTabTip ? 1 : 0,
                0,
                0,
                0,
                0);
        // Flags 2 closes the put, and entity.id is passed as the key. The four remaining booleans
        // fill the long slots as 1 or 0, and the call returns the id under which the object was
        // stored.
        newId = collect004000(cursor,
                entity.id,
                2,
                __ID_closeFriendWechatTip,
                entity.closeFriendWechatTip ? 1 : 0,
                __ID_isShowFaceTimeSplash,
                entity.isShowFaceTimeSplash ? 1 : 0,
                __ID_isMute,
                entity.isMute ? 1 : 0,
                __ID_isShowFaceTimeTips,
                entity.isShowFaceTimeTips ? 1 : 0);
        // Writing newId back keeps the entity in step with the store, so a later put of the same
        // object updates that record.
        entity.id = newId;
        return entity.id;
    }
}
