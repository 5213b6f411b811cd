/*
 * Gives ObjectBox the metadata of DBUserData: its names, its entity id, one Property per stored
 * field, the id property, the id getter and the cursor factory. DBUserDataCursor reads its
 * property ids from these constants when it writes. The EntityInfo getters return the same static
 * objects on every call. The static fields depend on declaration order, because each Property is
 * built with __INSTANCE.
 */
package com.lanrerix.basedataobjectbox.base.app;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.annotation.apihint.Internal;

public final class DBUserData_ implements EntityInfo<DBUserData> {
    public static final String __DB_NAME = "DBUserData";
    /**
     * Numeric entity id returned by getEntityId; DBAppConfigData_ uses 26, so the two values stay
     * distinct.
     */
    public static final int __ENTITY_ID = 21;
    public static final String __ENTITY_NAME = "DBUserData";
    public static final Class<DBUserData> __ENTITY_CLASS = DBUserData.class;
    public static final CursorFactory<DBUserData> __CURSOR_FACTORY = new DBUserDataCursor.Factory();


    @Internal
    static final DBUserDataIdGetter __ID_GETTER = new DBUserDataIdGetter();
    /**
     * Must be created before the Property fields below, because Java runs static initializers in
     * order and each Property takes it as its entity. If it were moved after them, they would be
     * built with null.
     */
    public static final DBUserData_ __INSTANCE = new DBUserData_();

    /**
     * The arguments are ordinal, property id, Java type and name. For id, true marks the id
     * property and the last argument is its stored name. Ordinals run from 0 to 25 in declaration
     * order, while the property ids do not.
     */
    public static final Property<DBUserData> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Ordinal 1 but property id 8. The cursor writes by property id, so changing an id here
     * changes which stored property the cursor's value goes to.
     */
    public static final Property<DBUserData> needShowSignInFinishGuide = new Property<>(__INSTANCE, 1, 8, int.class, "needShowSignInFinishGuide");
    public static final Property<DBUserData> userName = new Property<>(__INSTANCE, 2, 2, String.class, "userName");
    /**
     * userAvatar has property id 11 although it is the fourth field. Ids 10 and 12 belong to no
     * property here.
     */
    public static final Property<DBUserData> userAvatar = new Property<>(__INSTANCE, 3, 11, String.class, "userAvatar");
    public static final Property<DBUserData> userId = new Property<>(__INSTANCE, 4, 3, String.class, "userId");
    public static final Property<DBUserData> sessionId = new Property<>(__INSTANCE, 5, 4, String.class, "sessionId");
    public static final Property<DBUserData> isLogin = new Property<>(__INSTANCE, 6, 5, boolean.class, "isLogin");
    public static final Property<DBUserData> lastInputPhoneNum = new Property<>(__INSTANCE, 7, 6, String.class, "lastInputPhoneNum");
    public static final Property<DBUserData> userBeanJson = new Property<>(__INSTANCE, 8, 7, String.class, "userBeanJson");
    public static final Property<DBUserData> emojiMd5 = new Property<>(__INSTANCE, 9, 9, String.class, "emojiMd5");
    public static final Property<DBUserData> emojiLocalVer = new Property<>(__INSTANCE, 10, 19, int.class, "emojiLocalVer");
    public static final Property<DBUserData> hasScreenFinish = new Property<>(__INSTANCE, 11, 14, boolean.class, "hasScreenFinish");
    public static final Property<DBUserData> uploadContactsTime = new Property<>(__INSTANCE, 12, 13, long.class, "uploadContactsTime");
    public static final Property<DBUserData> appSource = new Property<>(__INSTANCE, 13, 15, String.class, "appSource");
    public static final Property<DBUserData> scanImageFaceTime = new Property<>(__INSTANCE, 14, 16, long.class, "scanImageFaceTime");
    /**
     * Declared as float, so the cursor passes this value in the float slot of collect313311.
     */
    public static final Property<DBUserData> devicePerformanceScore = new Property<>(__INSTANCE, 15, 17, float.class, "devicePerformanceScore");
    public static final Property<DBUserData> hotfixRequestTime = new Property<>(__INSTANCE, 16, 18, long.class, "hotfixRequestTime");
    public static final Property<DBUserData> lastRemindUpdateTime = new Property<>(__INSTANCE, 17, 20, long.class, "lastRemindUpdateTime");
    public static final Property<DBUserData> lastDownloadVersionCode = new Property<>(__INSTANCE, 18, 21, int.class, "lastDownloadVersionCode");
    public static final Property<DBUserData> lastDownloadVersionId = new Property<>(__INSTANCE, 19, 22, long.class, "lastDownloadVersionId");
    public static final Property<DBUserData> closeFeedTip = new Property<>(__INSTANCE, 20, 23, boolean.class, "closeFeedTip");
    public static final Property<DBUserData> closeFriendTabTip = new Property<>(__INSTANCE, 21, 24, boolean.class, "closeFriendTabTip");
    public static final Property<DBUserData> closeFriendWechatTip = new Property<>(__INSTANCE, 22, 25, boolean.class, "closeFriendWechatTip");
    public static final Property<DBUserData> isShowFaceTimeSplash = new Property<>(__INSTANCE, 23, 26, boolean.class, "isShowFaceTimeSplash");
    public static final Property<DBUserData> isMute = new Property<>(__INSTANCE, 24, 27, boolean.class, "isMute");
    public static final Property<DBUserData> isShowFaceTimeTips = new Property<>(__INSTANCE, 25, 28, boolean.class, "isShowFaceTimeTips");

    @SuppressWarnings("unchecked")
    public static final Property<DBUserData>[] __ALL_PROPERTIES = new Property[]{
            id,
            needShowSignInFinishGuide,
            userName,
            userAvatar,
            userId,
            sessionId,
            isLogin,
            lastInputPhoneNum,
            userBeanJson,
            emojiMd5,
            emojiLocalVer,
            hasScreenFinish,
            uploadContactsTime,
            appSource,
            scanImageFaceTime,
            devicePerformanceScore,
            hotfixRequestTime,
            lastRemindUpdateTime,
            lastDownloadVersionCode,
            lastDownloadVersionId,
            closeFeedTip,
            closeFriendTabTip,
            closeFriendWechatTip,
            isShowFaceTimeSplash,
            isMute,
            isShowFaceTimeTips
    };

    public static final Property<DBUserData> __ID_PROPERTY = id;

    @Override
    public Class<DBUserData> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBUserData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBUserData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBUserData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBUserData> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class DBUserDataIdGetter implements IdGetter<DBUserData> {
        @Override
        public long getId(DBUserData entity) {
            return entity.id;
        }
    }
}
