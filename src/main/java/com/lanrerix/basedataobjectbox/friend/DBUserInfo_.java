/*
 * Describes the DBUserInfo entity to ObjectBox: its store and entity names, entity id 10, one
 * Property for each of its 48 columns, which of them is the id, a getter that reads an object's
 * id, and the factory for its cursors. Each Property records the shared DBUserInfo_ instance, its
 * ordinal (its index in __ALL_PROPERTIES), its property id in the model, its Java type and its
 * name. The EntityInfo methods at the end only return these static constants.
 */
package com.lanrerix.basedataobjectbox.friend;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.annotation.apihint.Internal;

public final class DBUserInfo_ implements EntityInfo<DBUserInfo> {
    /**
     * Returned by getDbName; __ENTITY_NAME holds the same text and is returned by getEntityName.
     */
    public static final String __DB_NAME = "DBUserInfo";
    /**
     * Returned by getEntityId; FriendBean_ uses 9 for its own entity.
     */
    public static final int __ENTITY_ID = 10;
    public static final String __ENTITY_NAME = "DBUserInfo";
    public static final Class<DBUserInfo> __ENTITY_CLASS = DBUserInfo.class;
    /**
     * Handed out by getCursorFactory; each cursor it creates reads and writes DBUserInfo objects
     * inside a transaction.
     */
    public static final CursorFactory<DBUserInfo> __CURSOR_FACTORY = new DBUserInfoCursor.Factory();
    @Internal
    static final DBUserInfoIdGetter __ID_GETTER = new DBUserInfoIdGetter();
    /**
     * Must stay above the Property fields, because static initializers run in textual order and
     * each Property constructor receives __INSTANCE; placed below them, every property would get
     * null.
     */
    public static final DBUserInfo_ __INSTANCE = new DBUserInfo_();
    /**
     * Ordinal 0, property id 1, primitive long; the trailing true and "id" mark it as the id
     * property, stored under the name id.
     */
    public static final Property<DBUserInfo> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    public static final Property<DBUserInfo> wowoId = new Property<>(__INSTANCE, 1, 2, String.class, "wowoId");
    public static final Property<DBUserInfo> nickName = new Property<>(__INSTANCE, 2, 3, String.class, "nickName");
    public static final Property<DBUserInfo> countryCode = new Property<>(__INSTANCE, 3, 4, String.class, "countryCode");
    /**
     * Ordinal and property id differ here: mobileString sits at index 4 of __ALL_PROPERTIES but
     * has id 19, so code that addresses a column, as FriendBeanCursor does with its __ID_
     * constants, must use the second number and not the position.
     */
    public static final Property<DBUserInfo> mobileString = new Property<>(__INSTANCE, 4, 19, String.class, "mobileString");
    public static final Property<DBUserInfo> gender = new Property<>(__INSTANCE, 5, 6, Integer.TYPE, "gender");
    public static final Property<DBUserInfo> personId = new Property<>(__INSTANCE, 6, 7, String.class, "personId");
    public static final Property<DBUserInfo> deviceId = new Property<>(__INSTANCE, 7, 8, String.class, "deviceId");
    public static final Property<DBUserInfo> headPhoto = new Property<>(__INSTANCE, 8, 9, String.class, "headPhoto");
    public static final Property<DBUserInfo> signature = new Property<>(__INSTANCE, 9, 10, String.class, "signature");
    public static final Property<DBUserInfo> updateTime = new Property<>(__INSTANCE, 10, 11, Long.TYPE, "updateTime");
    /**
     * Boolean.TYPE, like Long.TYPE and Integer.TYPE elsewhere, is the class of a primitive type,
     * while the String.class columns use a reference type.
     */
    public static final Property<DBUserInfo> friend = new Property<>(__INSTANCE, 11, 15, Boolean.TYPE, "friend");
    public static final Property<DBUserInfo> age = new Property<>(__INSTANCE, 12, 14, Integer.TYPE, "age");
    public static final Property<DBUserInfo> like = new Property<>(__INSTANCE, 13, 12, Integer.TYPE, "like");
    public static final Property<DBUserInfo> remarkName = new Property<>(__INSTANCE, 14, 13, String.class, "remarkName");
    public static final Property<DBUserInfo> wechatUnionId = new Property<>(__INSTANCE, 15, 16, String.class, "wechatUnionId");
    public static final Property<DBUserInfo> registerTime = new Property<>(__INSTANCE, 16, 17, Long.TYPE, "registerTime");
    public static final Property<DBUserInfo> cover = new Property<>(__INSTANCE, 17, 18, String.class, "cover");
    public static final Property<DBUserInfo> commonFriendsCount = new Property<>(__INSTANCE, 18, 20, Integer.TYPE, "commonFriendsCount");
    public static final Property<DBUserInfo> relationStatus = new Property<>(__INSTANCE, 19, 21, Integer.TYPE, "relationStatus");
    public static final Property<DBUserInfo> userEncryptId = new Property<>(__INSTANCE, 20, 22, String.class, "userEncryptId");
    public static final Property<DBUserInfo> wechatOpenId = new Property<>(__INSTANCE, 21, 23, String.class, "wechatOpenId");
    public static final Property<DBUserInfo> apiToken = new Property<>(__INSTANCE, 22, 24, String.class, "apiToken");
    public static final Property<DBUserInfo> lastActiveTime = new Property<>(__INSTANCE, 23, 25, Long.TYPE, "lastActiveTime");
    public static final Property<DBUserInfo> activity = new Property<>(__INSTANCE, 24, 26, String.class, "activity");
    public static final Property<DBUserInfo> birthday = new Property<>(__INSTANCE, 25, 27, String.class, "birthday");
    public static final Property<DBUserInfo> residence = new Property<>(__INSTANCE, 26, 28, String.class, "residence");
    public static final Property<DBUserInfo> occupation = new Property<>(__INSTANCE, 27, 29, String.class, "occupation");
    public static final Property<DBUserInfo> school = new Property<>(__INSTANCE, 28, 30, String.class, "school");
    public static final Property<DBUserInfo> birthplace = new Property<>(__INSTANCE, 29, 31, String.class, "birthplace");
    public static final Property<DBUserInfo> constellation = new Property<>(__INSTANCE, 30, 32, String.class, "constellation");
    public static final Property<DBUserInfo> residenceName = new Property<>(__INSTANCE, 31, 33, String.class, "residenceName");
    public static final Property<DBUserInfo> birthplaceName = new Property<>(__INSTANCE, 32, 34, String.class, "birthplaceName");
    public static final Property<DBUserInfo> mobileBind = new Property<>(__INSTANCE, 33, 35, String.class, "mobileBind");
    public static final Property<DBUserInfo> wechatBind = new Property<>(__INSTANCE, 34, 36, String.class, "wechatBind");
    public static final Property<DBUserInfo> ifDelHisFeed = new Property<>(__INSTANCE, 35, 37, Integer.TYPE, "ifDelHisFeed");
    public static final Property<DBUserInfo> ifDelMyFeedForHim = new Property<>(__INSTANCE, 36, 38, Integer.TYPE, "ifDelMyFeedForHim");
    public static final Property<DBUserInfo> pinyinNickName = new Property<>(__INSTANCE, 37, 39, String.class, "pinyinNickName");
    public static final Property<DBUserInfo> lastOnlineTime = new Property<>(__INSTANCE, 38, 40, Long.TYPE, "lastOnlineTime");
    public static final Property<DBUserInfo> online = new Property<>(__INSTANCE, 39, 41, Integer.TYPE, "online");
    public static final Property<DBUserInfo> company = new Property<>(__INSTANCE, 40, 42, String.class, "company");
    public static final Property<DBUserInfo> reportUrl = new Property<>(__INSTANCE, 41, 43, String.class, "reportUrl");
    public static final Property<DBUserInfo> showText = new Property<>(__INSTANCE, 42, 44, String.class, "showText");
    public static final Property<DBUserInfo> commonFriendNickNames = new Property<>(__INSTANCE, 43, 47, String.class, "commonFriendNickNames");
    public static final Property<DBUserInfo> displayStr = new Property<>(__INSTANCE, 44, 49, String.class, "displayStr");
    public static final Property<DBUserInfo> answerQuestionNum = new Property<>(__INSTANCE, 45, 50, Integer.TYPE, "answerQuestionNum");
    public static final Property<DBUserInfo> contactName = new Property<>(__INSTANCE, 46, 52, String.class, "contactName");
    /**
     * Ids need not rise with ordinals: targetWowoxIdType has ordinal 47 and id 51, which is lower
     * than the id 52 of contactName at ordinal 46.
     */
    public static final Property<DBUserInfo> targetWowoxIdType = new Property<>(__INSTANCE, 47, 51, Integer.TYPE, "targetWowoxIdType");
    @SuppressWarnings("unchecked")
    public static final Property<DBUserInfo>[] __ALL_PROPERTIES = new Property[]{id, wowoId, nickName, countryCode, mobileString, gender, personId, deviceId, headPhoto, signature, updateTime, friend, age, like, remarkName, wechatUnionId, registerTime, cover, commonFriendsCount, relationStatus, userEncryptId, wechatOpenId, apiToken, lastActiveTime, activity, birthday, residence, occupation, school, birthplace, constellation, residenceName, birthplaceName, mobileBind, wechatBind, ifDelHisFeed, ifDelMyFeedForHim, pinyinNickName, lastOnlineTime, online, company, reportUrl, showText, commonFriendNickNames, displayStr, answerQuestionNum, contactName, targetWowoxIdType};
    /**
     * Same object as id, returned by getIdProperty.
     */
    public static final Property<DBUserInfo> __ID_PROPERTY = id;

    /**
     * This method and the ones below return the shared static constants, so every caller gets the
     * same objects, including the same __ALL_PROPERTIES array.
     */
    public Class<DBUserInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public Property<DBUserInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<DBUserInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    public IdGetter<DBUserInfo> getIdGetter() {
        return __ID_GETTER;
    }

    public CursorFactory<DBUserInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public String getDbName() {
        return __DB_NAME;
    }

    public int getEntityId() {
        return __ENTITY_ID;
    }

    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Internal
    static final class DBUserInfoIdGetter implements IdGetter<DBUserInfo> {
        DBUserInfoIdGetter() {
        }

        public long getId(DBUserInfo info) {
            return info.id;
        }
    }
}
