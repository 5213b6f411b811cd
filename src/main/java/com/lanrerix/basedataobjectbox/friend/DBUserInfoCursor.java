/*
 * Writes a DBUserInfo into the store as a sequence of collect calls on one native cursor handle.
 * put reads each field and starts the write with PUT_FLAG_FIRST. It streams the strings four at a
 * time and the numbers in later calls, then ends with PUT_FLAG_COMPLETE, which returns the row id
 * that is copied back into the entity. Property ids come once from DBUserInfo_ into static fields,
 * and the Factory lets the store create a cursor per transaction. Unlike DBRecommendCursor, there
 * is no relation to save first and no store attached to the entity.
 */
package com.lanrerix.basedataobjectbox.friend;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import io.objectbox.annotation.apihint.Internal;

public final class DBUserInfoCursor extends Cursor<DBUserInfo> {
    @Override
    public final long getId(DBUserInfo entity) {
        // Reads the key through the shared id getter, which returns the entity's id field.
        return ID_GETTER.getId(entity);
    }

    /** Internal usage only. */
    @Internal
    static final class Factory implements CursorFactory<DBUserInfo> {
        /**
         * The store calls this for each cursor it opens on DBUserInfo, passing the transaction and
         * the native handle.
         */
        @Override
        public Cursor<DBUserInfo> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new DBUserInfoCursor(tx, cursor, boxStoreForEntities);
        }
    }

    private static final DBUserInfo_.DBUserInfoIdGetter ID_GETTER = DBUserInfo_.__ID_GETTER;


    /**
     * Each constant caches a property's schema id so put does not look it up on every call. A
     * mismatch with DBUserInfo_ would write a value under the wrong property.
     */
    private final static int __ID_wowoId = DBUserInfo_.wowoId.id;
    /**
     * nickName has no public field, so put reads it with getNickName.
     */
    private final static int __ID_nickName = DBUserInfo_.nickName.id;
    private final static int __ID_countryCode = DBUserInfo_.countryCode.id;
    private final static int __ID_mobileString = DBUserInfo_.mobileString.id;
    private final static int __ID_gender = DBUserInfo_.gender.id;
    private final static int __ID_personId = DBUserInfo_.personId.id;
    private final static int __ID_deviceId = DBUserInfo_.deviceId.id;
    private final static int __ID_headPhoto = DBUserInfo_.headPhoto.id;
    private final static int __ID_signature = DBUserInfo_.signature.id;
    private final static int __ID_updateTime = DBUserInfo_.updateTime.id;
    private final static int __ID_friend = DBUserInfo_.friend.id;
    private final static int __ID_age = DBUserInfo_.age.id;
    private final static int __ID_like = DBUserInfo_.like.id;
    private final static int __ID_remarkName = DBUserInfo_.remarkName.id;
    private final static int __ID_wechatUnionId = DBUserInfo_.wechatUnionId.id;
    private final static int __ID_registerTime = DBUserInfo_.registerTime.id;
    private final static int __ID_cover = DBUserInfo_.cover.id;
    private final static int __ID_commonFriendsCount = DBUserInfo_.commonFriendsCount.id;
    private final static int __ID_relationStatus = DBUserInfo_.relationStatus.id;
    private final static int __ID_userEncryptId = DBUserInfo_.userEncryptId.id;
    private final static int __ID_wechatOpenId = DBUserInfo_.wechatOpenId.id;
    private final static int __ID_apiToken = DBUserInfo_.apiToken.id;
    private final static int __ID_lastActiveTime = DBUserInfo_.lastActiveTime.id;
    private final static int __ID_activity = DBUserInfo_.activity.id;
    private final static int __ID_birthday = DBUserInfo_.birthday.id;
    private final static int __ID_residence = DBUserInfo_.residence.id;
    private final static int __ID_occupation = DBUserInfo_.occupation.id;
    private final static int __ID_school = DBUserInfo_.school.id;
    private final static int __ID_birthplace = DBUserInfo_.birthplace.id;
    private final static int __ID_constellation = DBUserInfo_.constellation.id;
    private final static int __ID_residenceName = DBUserInfo_.residenceName.id;
    private final static int __ID_birthplaceName = DBUserInfo_.birthplaceName.id;
    private final static int __ID_mobileBind = DBUserInfo_.mobileBind.id;
    private final static int __ID_wechatBind = DBUserInfo_.wechatBind.id;
    private final static int __ID_ifDelHisFeed = DBUserInfo_.ifDelHisFeed.id;
    private final static int __ID_ifDelMyFeedForHim = DBUserInfo_.ifDelMyFeedForHim.id;
    private final static int __ID_pinyinNickName = DBUserInfo_.pinyinNickName.id;
    private final static int __ID_lastOnlineTime = DBUserInfo_.lastOnlineTime.id;
    private final static int __ID_online = DBUserInfo_.online.id;
    private final static int __ID_company = DBUserInfo_.company.id;
    private final static int __ID_reportUrl = DBUserInfo_.reportUrl.id;
    private final static int __ID_showText = DBUserInfo_.showText.id;
    private final static int __ID_commonFriendNickNames = DBUserInfo_.commonFriendNickNames.id;
    private final static int __ID_displayStr = DBUserInfo_.displayStr.id;
    private final static int __ID_answerQuestionNum = DBUserInfo_.answerQuestionNum.id;
    private final static int __ID_contactName = DBUserInfo_.contactName.id;
    private final static int __ID_targetWowoxIdType = DBUserInfo_.targetWowoxIdType.id;


    /**
     * Binds the cursor to its transaction and handle, and to DBUserInfo_'s entity info, which
     * supplies the property table.
     */
    public DBUserInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBUserInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(DBUserInfo entity) {

        String wowoId = entity.wowoId;
        // A null string is sent with property id 0, leaving that slot unused, so the property is
        // stored as absent rather than as a value.
        int __id1 = wowoId != null ? __ID_wowoId : 0;
        String nickName = entity.getNickName();
        int __id2 = nickName != null ? __ID_nickName : 0;
        String countryCode = entity.countryCode;
        int __id3 = countryCode != null ? __ID_countryCode : 0;
        String mobileString = entity.mobileString;
        int __id4 = mobileString != null ? __ID_mobileString : 0;

        // The first call opens the write with PUT_FLAG_FIRST and passes 0 as the key, because the
        // entity id is given only on the last call. Each string call here fills four string slots.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, wowoId, __id2, nickName, __id3, countryCode, __id4, mobileString);

        String personId = entity.personId;
        int __id6 = personId != null ? __ID_personId : 0;
        String deviceId = entity.deviceId;
        int __id7 = deviceId != null ? __ID_deviceId : 0;
        String headPhoto = entity.headPhoto;
        int __id8 = headPhoto != null ? __ID_headPhoto : 0;
        String signature = entity.signature;
        int __id9 = signature != null ? __ID_signature : 0;

        // Middle calls pass flags 0 and add to the open write. They must run between the FIRST and
        // COMPLETE calls of the same put.
        collect400000(cursor, 0, 0,
                __id6, personId, __id7, deviceId, __id8, headPhoto, __id9, signature);

        String remarkName = entity.remarkName;
        int __id12 = remarkName != null ? __ID_remarkName : 0;
        String wechatUnionId = entity.wechatUnionId;
        int __id13 = wechatUnionId != null ? __ID_wechatUnionId : 0;
        String cover = entity.cover;
        int __id15 = cover != null ? __ID_cover : 0;
        String userEncryptId = entity.userEncryptId;
        int __id16 = userEncryptId != null ? __ID_userEncryptId : 0;

        collect400000(cursor, 0, 0,
                __id12, remarkName, __id13, wechatUnionId, __id15, cover, __id16, userEncryptId);

        String wechatOpenId = entity.wechatOpenId;
        int __id17 = wechatOpenId != null ? __ID_wechatOpenId : 0;
        String apiToken = entity.apiToken;
        int __id18 = apiToken != null ? __ID_apiToken : 0;
        String activity = entity.activity;
        int __id19 = activity != null ? __ID_activity : 0;
        String birthday = entity.birthday;
        int __id20 = birthday != null ? __ID_birthday : 0;

        collect400000(cursor, 0, 0,
                __id17, wechatOpenId, __id18, apiToken, __id19, activity, __id20, birthday);

        String residence = entity.residence;
        int __id21 = residence != null ? __ID_residence : 0;
        String occupation = entity.occupation;
        int __id22 = occupation != null ? __ID_occupation : 0;
        String school = entity.school;
        int __id23 = school != null ? __ID_school : 0;
        String birthplace = entity.birthplace;
        int __id24 = birthplace != null ? __ID_birthplace : 0;

        collect400000(cursor, 0, 0,
                __id21, residence, __id22, occupation, __id23, school, __id24, birthplace);

        String constellation = entity.constellation;
        int __id25 = constellation != null ? __ID_constellation : 0;
        String residenceName = entity.residenceName;
        int __id26 = residenceName != null ? __ID_residenceName : 0;
        String birthplaceName = entity.birthplaceName;
        int __id27 = birthplaceName != null ? __ID_birthplaceName : 0;
        String mobileBind = entity.mobileBind;
        int __id28 = mobileBind != null ? __ID_mobileBind : 0;

        collect400000(cursor, 0, 0,
                __id25, constellation, __id26, residenceName, __id27, birthplaceName, __id28, mobileBind);

        String wechatBind = entity.wechatBind;
        int __id29 = wechatBind != null ? __ID_wechatBind : 0;
        String pinyinNickName = entity.pinyinNickName;
        int __id31 = pinyinNickName != null ? __ID_pinyinNickName : 0;
        String company = entity.company;
        int __id32 = company != null ? __ID_company : 0;
        String reportUrl = entity.reportUrl;
        int __id33 = reportUrl != null ? __ID_reportUrl : 0;

        collect400000(cursor, 0, 0,
                __id29, wechatBind, __id31, pinyinNickName, __id32, company, __id33, reportUrl);

        String showText = entity.showText;
        int __id34 = showText != null ? __ID_showText : 0;
        String commonFriendNickNames = entity.commonFriendNickNames;
        int __id35 = commonFriendNickNames != null ? __ID_commonFriendNickNames : 0;
        String displayStr = entity.displayStr;
        int __id36 = displayStr != null ? __ID_displayStr : 0;
        String contactName = entity.contactName;
        int __id39 = contactName != null ? __ID_contactName : 0;

        // This is the last of eight string calls. Together they cover every String field of
        // DBUserInfo exactly once, so a new String field needs a slot in one of them or put will
        // not store it.
        collect400000(cursor, 0, 0,
                __id34, showText, __id35, commonFriendNickNames, __id36, displayStr, __id39, contactName);

        // The numeric calls leave all four string slots empty. Here updateTime, registerTime and
        // lastActiveTime fill the long slots, and gender, age and like fill the int slots; the
        // trailing zeros leave the remaining slots empty.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_updateTime, entity.updateTime,
                __ID_registerTime, entity.registerTime,
                __ID_lastActiveTime, entity.lastActiveTime,
                __ID_gender, entity.gender,
                __ID_age, entity.age, __ID_like, entity.like,
                0, 0, 0, 0);

        // lastOnlineTime and the int fields commonFriendsCount and relationStatus share the long
        // slots, the ints widened without change. The deprecated online and lastOnlineTime are
        // still written.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_lastOnlineTime, entity.lastOnlineTime,
                __ID_commonFriendsCount, entity.commonFriendsCount,
                __ID_relationStatus, entity.relationStatus,
                __ID_ifDelHisFeed, entity.ifDelHisFeed, __ID_ifDelMyFeedForHim, entity.ifDelMyFeedForHim,
                __ID_online, entity.online,
                0, 0, 0, 0);

        // The closing call carries the real key, entity.id (0 gets a newly assigned id), and
        // PUT_FLAG_COMPLETE, which finishes the write and returns the stored id. friend is stored
        // as 1 for true and 0 for false.
        long id = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE,
                __ID_answerQuestionNum, entity.answerQuestionNum,
                __ID_targetWowoxIdType, entity.targetWowoxIdType,
                __ID_friend, entity.friend ? 1 : 0, 0, 0
        );
        // Copying the id back lets a later put of the same object update this row instead of
        // inserting a new one.
        entity.id = id;

        return id;
    }
}
