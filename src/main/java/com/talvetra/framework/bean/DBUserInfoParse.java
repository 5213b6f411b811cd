/*
 * Turns friend JSON into DBUserInfo records kept in the user ObjectBox store, and updates the
 * online status of IMSession records. The string entry points parse the text and fetch the
 * DBUserInfo box, then hand off to the JSONObject or JSONArray overloads. Each object is matched
 * to any stored record by its wowoxId. Only the keys present in the JSON overwrite fields, so
 * missing keys keep their stored values. Only the list path writes the merged records back; the
 * single-object path returns them unsaved.
 */
package com.talvetra.framework.bean;

import android.text.TextUtils;

import com.talvetra.framework.WowoAppHelper;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo_;
import com.lanrerix.basedataobjectbox.im.IMSession;
import com.lanrerix.basedataobjectbox.im.IMSession_;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.PinyinUtils;

/**
 * 解析好友json 转换为dbInfo会话信息
 */
public class DBUserInfoParse {

    /**
     * Returns null for null or empty text, and malformed JSON throws from the JSONObject
     * constructor. The result is not put into the box, so the caller stores it if needed.
     */
    public static DBUserInfo getDBUserInfo(String str) throws Exception {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(str);

        Box<DBUserInfo> box = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(DBUserInfo.class);
        return getDBUserInfo(jsonObject, box);
    }

    public static DBUserInfo getDBUserInfo(JSONObject jsonObject, Box<DBUserInfo> box) throws Exception {

        if (jsonObject == null) {
            return null;
        }

        // The JSON key is wowoxId while the record field is wowoId. A missing or empty id gives
        // null, which the list overload drops.
        String wowoId = jsonObject.optString("wowoxId");
        if (TextUtils.isEmpty(wowoId)) {
            return null;
        }

        // Looks up stored records with this id through makeSureOnly. A null result means a fresh
        // record is built; otherwise the stored one is updated in place.
        DBUserInfo dbUserInfo = ObjectBoxUtils.makeSureOnly(box.query().equal(DBUserInfo_.wowoId, wowoId).build().find(), box);
        if (dbUserInfo == null) {
            dbUserInfo = new DBUserInfo();
        }

        dbUserInfo.wowoId = wowoId;
        // Each key is copied only when present, so a partial JSON leaves the other stored fields
        // unchanged. Note that mobile is stored in mobileString.
        if (jsonObject.has("nickName")) {
            dbUserInfo.setNickName(jsonObject.optString("nickName"));
        }
        if (jsonObject.has("countryCode")) {
            dbUserInfo.countryCode = jsonObject.optString("countryCode");
        }
        if (jsonObject.has("mobile")) {
            dbUserInfo.mobileString = jsonObject.optString("mobile");
        }
        if (jsonObject.has("gender")) {
            dbUserInfo.gender = jsonObject.optInt("gender");
        }
        if (jsonObject.has("personId")) {
            dbUserInfo.personId = jsonObject.optString("personId");
        }
        if (jsonObject.has("headPhoto")) {
            dbUserInfo.headPhoto = jsonObject.optString("headPhoto");
        }

        if (jsonObject.has("signature")) {
            dbUserInfo.signature = jsonObject.optString("signature");
        }

        if (jsonObject.has("remarkName")) {
            dbUserInfo.remarkName = jsonObject.optString("remarkName");
        }

        if (jsonObject.has("commonFriendsCount")){
            dbUserInfo.commonFriendsCount = jsonObject.optInt("commonFriendsCount");
        }

        if (jsonObject.has("updateTime")) {
            dbUserInfo.updateTime = jsonObject.optLong("updateTime");
        }

        if (jsonObject.has("age")) {
            dbUserInfo.age = jsonObject.optInt("age");
        }

        if (jsonObject.has("relationStatus")) {
            dbUserInfo.relationStatus = jsonObject.optInt("relationStatus");
        }

        if (jsonObject.has("wechatUnionId")) {
            dbUserInfo.wechatUnionId = jsonObject.optString("wechatUnionId");
        }

        if (jsonObject.has("userEncryptId")) {
            dbUserInfo.userEncryptId = jsonObject.optString("userEncryptId");
        }

        if (jsonObject.has("wechatOpenId")) {
            dbUserInfo.wechatOpenId = jsonObject.optString("wechatOpenId");
        }

        if (jsonObject.has("apiToken")) {
            dbUserInfo.apiToken = jsonObject.optString("apiToken");
        }

        if (jsonObject.has("registerTime")) {
            dbUserInfo.registerTime = jsonObject.optLong("registerTime");
        }

        if (jsonObject.has("lastActiveTime")) {
            dbUserInfo.lastActiveTime = jsonObject.optLong("lastActiveTime");
        }

        if (jsonObject.has("activity")) {
            dbUserInfo.activity = jsonObject.optString("activity");
        }

        if (jsonObject.has("birthday")) {
            dbUserInfo.birthday = jsonObject.optString("birthday");
        }

        if (jsonObject.has("residence")) {
            dbUserInfo.residence = jsonObject.optString("residence");
        }

        if (jsonObject.has("occupation")) {
            dbUserInfo.occupation = jsonObject.optString("occupation");
        }

        if (jsonObject.has("school")) {
            dbUserInfo.school = jsonObject.optString("school");
        }

        if (jsonObject.has("birthplace")) {
            dbUserInfo.birthplace = jsonObject.optString("birthplace");
        }

        if (jsonObject.has("constellation")) {
            dbUserInfo.constellation = jsonObject.optString("constellation");
        }

        if (jsonObject.has("residenceName")) {
            dbUserInfo.residenceName = jsonObject.optString("residenceName");
        }

        if (jsonObject.has("birthplaceName")) {
            dbUserInfo.birthplaceName = jsonObject.optString("birthplaceName");
        }

        if (jsonObject.has("mobileBind")) {
            dbUserInfo.mobileBind = jsonObject.optString("mobileBind");
        }

        if (jsonObject.has("wechatBind")) {
            dbUserInfo.wechatBind = jsonObject.optString("wechatBind");
        }

        if (jsonObject.has("cover")) {
            dbUserInfo.cover = jsonObject.optString("cover");
        }

        if (jsonObject.has("ifDelHisFeed")) {
            dbUserInfo.ifDelHisFeed = jsonObject.optInt("ifDelHisFeed");
        }

        if (jsonObject.has("ifDelMyFeedForHim")) {
            dbUserInfo.ifDelMyFeedForHim = jsonObject.optInt("ifDelMyFeedForHim");
        }

        if (jsonObject.has("lastOnlineTime")) {
            dbUserInfo.lastOnlineTime = jsonObject.optLong("lastOnlineTime");
        }

        if (jsonObject.has("online")) {
            dbUserInfo.online = jsonObject.optInt("online");
        }

        if (jsonObject.has("showText")) {
            dbUserInfo.showText = jsonObject.optString("showText");
        }

        if (jsonObject.has("displayStr")) {
            dbUserInfo.displayStr = jsonObject.optString("displayStr");
        }


        // Recomputed on every parse from the original nickname joined with the remark name, not
        // from getNickName. For example, nickname Li and remark Bo give toPinyin of LiBo.
        dbUserInfo.pinyinNickName = PinyinUtils.toPinyin(dbUserInfo.getOriginalNickName() + dbUserInfo.remarkName);
        return dbUserInfo;
    }

    /**
     * Callers get one of three outcomes: an empty list for empty text, null if the text is not a
     * JSON array or the batch fails, or else the parsed list.
     */
    public static List<DBUserInfo> getListDbUserInfo(String str) {
        if (TextUtils.isEmpty(str)) {
            return new ArrayList<DBUserInfo>();
        }
        try {
            JSONArray jsonArray = new JSONArray(str);
            return getListDbUserInfo(jsonArray);
        } catch (Exception e) {
            Logger.error("debug====", e);
            return null;
        }
    }

    /**
     * Static and synchronized, so concurrent batches run one at a time. The lookup of existing
     * records and the final put for the same ids therefore do not interleave across calls.
     */
    public static synchronized List<DBUserInfo> getListDbUserInfo(JSONArray jsonArray) {
        try {
            if (jsonArray == null || jsonArray.length() == 0) {
                return new ArrayList<DBUserInfo>();
            }

            Box<DBUserInfo> box = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(DBUserInfo.class);

            // Collects every record that parsed to a non-null result, whether newly built or
            // already stored.
            List<DBUserInfo> hasNoRemarkList = new ArrayList<>();

            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                // getJSONObject throws if an element is not an object. That aborts the whole batch
                // into the catch, which returns null without storing anything.
                DBUserInfo dbUserInfo = getDBUserInfo(jsonArray.getJSONObject(i), box);
                if (dbUserInfo != null) {
                    hasNoRemarkList.add(dbUserInfo);
                }
            }

            // A single put stores the whole batch after every element has parsed, inserting new
            // records and updating matched ones.
            box.put(hasNoRemarkList);
            return hasNoRemarkList;

        } catch (Exception e) {
            Logger.error("debug====", e);
            return null;
        }
    }

    /**
     * Returns true only when a session with this id exists and the given time is not older than
     * its stored lastOnlineTime. Exceptions from the store propagate to the caller.
     */
    public static boolean updateUserOnlineTime(String sessionId, long lastOnlineTime, boolean isOnline) throws Exception {

        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }

        Box<IMSession> sessionBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession.class);
        IMSession imSession = ObjectBoxUtils.makeSureOnly(sessionBox.query().equal(IMSession_.sessionId, sessionId).build().find(), sessionBox);

        if (imSession == null) {
            return false;
        }

        // Stale updates are ignored: with a stored time of 1000, a call with 900 returns false,
        // while 1000 or later proceeds.
        if (lastOnlineTime < imSession.lastOnlineTime){
            return false;
        }else {
            // Going offline resets online to 0 but keeps the stored lastOnlineTime, since only an
            // online update moves it. For example, stored 1000 and an offline call at 1200 leaves
            // it at 1000.
            imSession.online = 0;
            if (isOnline) {
                imSession.online = 1;
                imSession.lastOnlineTime = lastOnlineTime;
            }
            sessionBox.put(imSession);
            return true;
        }
    }

}
