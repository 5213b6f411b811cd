/*
 * Holds one education entry and converts it, alone or in a list, to and from JSON text and Android
 * Parcels. The JSON writers and readers share the five keys id, scid, schoolName, startDate and
 * profession. writeToParcel and the Parcel constructor must keep the same field order: the two
 * ints first, then the three strings. JSON errors are logged and swallowed, so callers get an
 * empty or default-filled result instead of an exception.
 */
package com.talvetra.framework.bean.profile.school;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.talvetra.wwutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolBean implements Parcelable {
    public int id;
    public String profession;
    public String schoolName;
    public int scid;
    public String startDate;

    /**
     * Returns "" for a null or empty list, and fromJsonArray turns "" back into null, not an empty
     * list.
     */
    public static String toJson(List<SchoolBean> list) {
        if (CollectionUtils.isEmpty(list)) {
            return "";
        }

        JSONArray jsonArray = new JSONArray();
        try {
            for (SchoolBean bean : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", bean.id);
                jsonObject.put("scid", bean.scid);
                // A null string field is left out of the object, and on reading it comes back as
                // "".
                jsonObject.put("schoolName", bean.schoolName);
                jsonObject.put("startDate", bean.startDate);
                jsonObject.put("profession", bean.profession);

                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            // If a put fails, the elements added before the failure are still returned.
            MDLog.printErrStackTrace("", e);
        }

        return jsonArray.toString();
    }

    /**
     * A null bean gives ""; otherwise the result is one object with the same keys as the list
     * form.
     */
    public static String toJson(SchoolBean bean) {
        if (bean == null) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", bean.id);
            jsonObject.put("scid", bean.scid);
            jsonObject.put("schoolName", bean.schoolName);
            jsonObject.put("startDate", bean.startDate);
            jsonObject.put("profession", bean.profession);
        } catch (JSONException e) {
            MDLog.printErrStackTrace("", e);
        }

        return jsonObject.toString();
    }

    public static List<SchoolBean> fromJsonArray(String json) {
        // Null or "" gives null, while text that is not a JSON array gives an empty list.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        List<SchoolBean> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                SchoolBean bean = new SchoolBean();
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Absent keys default to 0 for id and scid and to "" for the strings.
                bean.id = jsonObject.optInt("id", 0);
                bean.scid = jsonObject.optInt("scid", 0);
                bean.schoolName = jsonObject.optString("schoolName", "");
                bean.startDate = jsonObject.optString("startDate", "");
                bean.profession = jsonObject.optString("profession", "");
                list.add(bean);
            }
        } catch (JSONException e) {
            MDLog.printErrStackTrace("", e);
        }

        return list;
    }

    public static SchoolBean fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // If parsing fails, this bean is returned with Java defaults (0 and null) rather than the
        // "" fallbacks.
        SchoolBean bean = new SchoolBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            bean.id = jsonObject.optInt("id", 0);
            bean.scid = jsonObject.optInt("scid", 0);
            bean.schoolName = jsonObject.optString("schoolName", "");
            bean.startDate = jsonObject.optString("startDate", "");
            bean.profession = jsonObject.optString("profession", "");
        } catch (JSONException e) {
            MDLog.printErrStackTrace("", e);
        }
        return bean;
    }

    public SchoolBean() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; a mismatch would shift every
     * later value.
     */
    public SchoolBean(Parcel in) {
        this.id = in.readInt();
        this.scid = in.readInt();
        this.schoolName = in.readString();
        this.startDate = in.readString();
        this.profession = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // scid is written directly after id, and both ints come before the strings.
        dest.writeInt(this.id);
        dest.writeInt(this.scid);
        dest.writeString(this.schoolName);
        dest.writeString(this.startDate);
        dest.writeString(this.profession);
    }

    /**
     * Android calls this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SchoolBean> CREATOR = new Creator<SchoolBean>() {
        @Override
        public SchoolBean createFromParcel(Parcel source) {
            return new SchoolBean(source);
        }

        @Override
        public SchoolBean[] newArray(int size) {
            return new SchoolBean[size];
        }
    };
}
