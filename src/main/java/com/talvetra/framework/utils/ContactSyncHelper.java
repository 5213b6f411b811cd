/*
 * Reads the device's phone contacts on a background executor and hands them to a callback on the
 * main thread, keeping only numbers that normalize to 11 digits starting with 1. It also merges
 * two contact lists and turns contacts into a phone-to-name JSON object, which it then encrypts.
 * It writes a server response of registered and unregistered users into the DBContact ObjectBox
 * box, replacing what was there. loadContacts and cancelLoading share the disposable field, and
 * the phonePattern matcher is reused through reset, so readPhoneContacts runs must not overlap.
 */
package com.talvetra.framework.utils;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.wwutil.CollectionUtils;
import com.talvetra.wwutil.IOUtils;
import com.talvetra.wwutil.StringUtils;
import com.lanrerix.basedataobjectbox.DBContact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.objectbox.Box;
import unnamed.AppComponent;
import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import unnamed.CipherUtil;
import unnamed.Md5Util;
import unnamed.PinyinUtils;

/**
 * 联系人同步工具类
 */
public class ContactSyncHelper {

    /**
     * One Matcher is reused for every number via reset; the pattern accepts exactly 11 digits with
     * a leading 1.
     */
    private Matcher phonePattern = Pattern.compile("^1\\d{10}$").matcher("");
    /**
     * Holds the subscription of the latest loadContacts call; a new call replaces it, so
     * cancelLoading disposes only the most recent load.
     */
    private DisposableObserver disposable;

    public interface ContactListCallback {
        void onContactsLoaded(List<DBContact> contacts);
    }

    /**
     * 异步加载手机联系人
     */
    public void loadContacts(final ContactListCallback callback) {
        // The read runs on the app executor and the result is delivered on the main-thread
        // scheduler; observeOn gets true, so an error waits until a pending result has been
        // delivered.
        disposable = Observable.fromCallable(new Callable<List<DBContact>>() {
            @Override
            public List<DBContact> call() throws Exception {
                return readContacts();
            }

            public List<DBContact> readContacts() throws Exception {
                return readPhoneContacts();
            }
        }).subscribeOn(Schedulers.from(AppComponent.getInstance().getExecutor()))
                .observeOn(AppComponent.getInstance().getMainThread().getScheduler(), true)
                .subscribeWith(new DisposableObserver<List<DBContact>>() {
                    @Override
                    public void onNext(List<DBContact> objects) {
                        handleContacts(objects);
                    }

                    public void handleContacts(List<DBContact> contacts) {
                        // A null callback is allowed; the loaded list is then dropped.
                        if (callback != null) {
                            callback.onContactsLoaded(contacts);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; the callback is not called on error.
                        MDLog.printErrStackTrace("ContactSyncHelper", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private List<DBContact> readPhoneContacts() {
        List<DBContact> contactList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Column 0 is the number and column 1 the display name, matching the getString indexes
            // below; rows come ordered by sort_key.
            cursor = WowoAppHelper.getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                    null, null, "sort_key");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String phoneNumber = normalizePhoneNumber(cursor.getString(0));
                    String contactName = cursor.getString(1);
                    // Rows whose number fails normalization are skipped.
                    if (StringUtils.isEmpty(phoneNumber)) {
                        continue;
                    }
                    boolean needAdd = true;
                    // Linear scan of what has been collected so far, so a read takes time
                    // quadratic in the number of rows.
                    for (DBContact info : contactList) {
                        if (TextUtils.equals(phoneNumber, info.phoneNumber)) {
                            // A match whose stored name is non-empty takes this row's name, and no
                            // new entry is added; a match whose stored name is empty leaves
                            // needAdd true, so the row is added as another entry.
                            if (!TextUtils.isEmpty(info.contactName)) {
                                info.contactName = contactName;
                                needAdd = false;
                                break;
                            }
                        }
                    }
                    if (needAdd) {
                        DBContact contactInfo = new DBContact();
                        contactInfo.phoneNumber = phoneNumber;
                        contactInfo.contactName = contactName;
                        contactList.add(contactInfo);
                    }
                }
            }
        } catch (Exception e) {
            // Any query or cursor failure ends the read; contacts gathered before it are still
            // returned.
            MDLog.printErrStackTrace("", e);
        } finally {
            // The cursor is closed on both the normal and the failing path.
            IOUtils.closeQuietly(cursor);
        }
        return contactList;
    }

    /**
     * Strips everything up to and including the first "+86" and trims; it returns the number if it
     * matches, and otherwise removes inner spaces and tries again, returning "" when both fail.
     * Example: "+86 139 1234 5678" becomes "139 1234 5678", which fails, then "13912345678", which
     * matches; "139-1234-5678" returns "" because dashes are kept.
     */
    private String normalizePhoneNumber(String originNumber) {
        if (StringUtils.isEmpty(originNumber)) {
            return "";
        }
        if (originNumber.contains("+86")) {
            originNumber = originNumber.substring(originNumber.indexOf("+86") + 3, originNumber.length());
        }
        // A number that was only "+86" is empty at this point.
        if (StringUtils.isEmpty(originNumber)) {
            return "";
        }
        originNumber = originNumber.trim();
        if (phonePattern.reset(originNumber).matches()) {
            return originNumber;
        }
        originNumber = originNumber.replace(" ", "");
        if (phonePattern.reset(originNumber).matches()) {
            return originNumber;
        }
        return "";
    }


    /**
     * Does nothing when no load has been started.
     */
    public void cancelLoading() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * 两个list合并，最终结果是去重后的list
     */
    public static List<DBContact> mergeContactLists(List<DBContact> ucontactList, List<DBContact> ccontactList) {
        // Returns ucontactList's items followed by the items of ccontactList not equal to any of
        // them, with equality taken from DBContact's equals. Example: u=[A,B] and c=[B,C] give
        // [A,B,C]. ccontactList must not be null, because the ArrayList copy constructor throws on
        // null.
        ArrayList<DBContact> result = new ArrayList<DBContact>(ccontactList);
        if (CollectionUtils.isEmpty(ucontactList)) {
            return result;
        }
        ArrayList<DBContact> union = new ArrayList<DBContact>(ucontactList);
        // This changes the caller's ucontactList in place, leaving only the items that also appear
        // in ccontactList; in the example it becomes [B].
        ucontactList.retainAll(result);
        // Removing that overlap from the copy of ccontactList leaves [C], which is then appended
        // after the full copy of ucontactList taken above.
        result.removeAll(ucontactList);
        union.addAll(result);
        return union;
    }

    /**
     * 序列化联系人并加密
     */
    public static String encodeContacts(List<DBContact> contactList) {
        // contactsToJson returns "" for an empty list, and this method then returns "" too.
        String json = contactsToJson(contactList);
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            // The key is Md5Util.md5 of the current WowoAppHelper.getWowoxId(); any encryption
            // failure yields "".
            return CipherUtil.getInstance().encrypt(json, Md5Util.md5(WowoAppHelper.getWowoxId()));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 序列化contact
     */
    public static String contactsToJson(List<DBContact> contactList) {
        if (CollectionUtils.isEmpty(contactList)) {
            return "";
        }
        // Keys are phone numbers, so a number that appears twice keeps only the name of its last
        // occurrence; org.json's put with a null value removes the key instead of storing it.
        JSONObject jsonObject = new JSONObject();
        try {
            int size = contactList.size();
            for (int i = 0; i < size; i++) {
                DBContact info = contactList.get(i);
                jsonObject.put(info.phoneNumber, info.contactName);
            }
        } catch (JSONException e) {
            // A put failure stops the loop, and the entries added before it are still serialized.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 用json数据解析联系人
     */
    public boolean parseContactResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        try {
            List<DBContact> contactList = new ArrayList<>();
            // Entries of "regUsers" get status 1 and entries of "notRegUser" status 0; a missing
            // or empty array adds nothing.
            JSONArray usersArray = jsonObject.optJSONArray("regUsers");
            if (usersArray != null && usersArray.length() > 0) {
                int length = usersArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject userObject = usersArray.optJSONObject(i);
                    DBContact contactInfo = parseContact(userObject, 1);
                    if (contactInfo != null) {
                        contactList.add(contactInfo);
                    }
                }
            }
            JSONArray userNotRegArray = jsonObject.optJSONArray("notRegUser");
            if (userNotRegArray != null && userNotRegArray.length() > 0) {
                int length = userNotRegArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject userObject = userNotRegArray.optJSONObject(i);
                    DBContact contactInfo = parseContact(userObject, 0);
                    if (contactInfo != null) {
                        contactList.add(contactInfo);
                    }
                }
            }
            // The box is cleared before the new list is put, so after success it holds only this
            // response's contacts; empty arrays leave it empty.
            Box<DBContact> userBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(DBContact.class);
            userBox.removeAll();
            userBox.put(contactList);
            // Returns true only after the box write; a null object or any exception gives false.
            return true;
        } catch (Exception e) {
            MDLog.printErrStackTrace("ContactSyncHelper", e);
        }
        return false;

    }

    /**
     * Returns null when the entry or its "user" key is missing. Every field comes from the nested
     * "user" object except action, which is read from the entry itself; missing fields get
     * optString's "" or optInt's 0.
     */
    private DBContact parseContact(JSONObject jsonObject, int status) {
        if (jsonObject == null || !jsonObject.has("user")) {
            return null;
        }
        DBContact contactInfo = new DBContact();
        JSONObject user = jsonObject.optJSONObject("user");
        contactInfo.wowoxId = user.optString("wowoxId");
        contactInfo.nickName = user.optString("nickName");
        contactInfo.relationStatus = user.optInt("relationStatus");
        contactInfo.headPhoto = user.optString("headPhoto");
        contactInfo.contactName = user.optString("contactName");
        contactInfo.action = jsonObject.optString("action");
        contactInfo.phoneNumber = user.optString("mobile");
        // The pinyin form is computed from the parsed contactName, not read from the response.
        contactInfo.pinyinContactName = PinyinUtils.toPinyin(contactInfo.contactName);
        contactInfo.status = status;
        return contactInfo;
    }

}
