/*
 * Holds one work-history entry and converts it, alone or in a list, to and from JSON text and
 * Android Parcels. The JSON writers and readers use the same seven keys, so output of toJson can
 * be read back by fromJson or fromJsonArray. The Parcel path writes the same seven fields in a
 * fixed order, and the Parcel constructor reads them back in that order. JSON errors are logged
 * and swallowed, so callers get an empty or default-filled result rather than an exception.
 * companyId takes part in none of these conversions, nor in clone.
 */
package com.talvetra.framework.bean.profile.company;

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

public class CompanyBean implements Parcelable {
    public int id;
    public String job;
    public String endDate;
    public String company;
    public String startDate;
    public String industryId;
    public String industryName;

    /**
     * A null or empty list gives "" rather than "[]", so passing this output to fromJsonArray
     * returns null, not an empty list.
     */
    public static String toJson(List<CompanyBean> list) {
        if (CollectionUtils.isEmpty(list)) {
            return "";
        }

        JSONArray jsonArray = new JSONArray();
        try {
            for (CompanyBean bean : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", bean.id);
                jsonObject.put("job", bean.job);
                // org.json drops a key whose value is null, so a bean with endDate null is written
                // with no endDate key and reads back with endDate as "".
                jsonObject.put("endDate", bean.endDate);
                jsonObject.put("company", bean.company);
                jsonObject.put("startDate", bean.startDate);
                jsonObject.put("industryId", bean.industryId);
                jsonObject.put("industryName", bean.industryName);

                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            MDLog.printErrStackTrace("", e);
        }

        return jsonArray.toString();
    }

    /**
     * Writes one object with the same keys as the list form; a null bean gives "".
     */
    public static String toJson(CompanyBean bean) {
        if (bean == null) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", bean.id);
            jsonObject.put("job", bean.job);
            jsonObject.put("endDate", bean.endDate);
            jsonObject.put("company", bean.company);
            jsonObject.put("startDate", bean.startDate);
            jsonObject.put("industryId", bean.industryId);
            jsonObject.put("industryName", bean.industryName);
        } catch (JSONException e) {
            MDLog.printErrStackTrace("", e);
        }

        return jsonObject.toString();
    }

    public static List<CompanyBean> fromJsonArray(String json) {
        // Null or "" input gives null, while text that is not a JSON array gives an empty list,
        // because the JSONArray constructor throws before any bean is added.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        List<CompanyBean> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                CompanyBean bean = new CompanyBean();
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Absent keys fall back to 0 and "" rather than leaving Java defaults.
                bean.id = jsonObject.optInt("id", 0);
                bean.job = jsonObject.optString("job", "");
                bean.endDate = jsonObject.optString("endDate", "");
                bean.company = jsonObject.optString("company", "");
                bean.startDate = jsonObject.optString("startDate", "");
                bean.industryId = jsonObject.optString("industryId", "");
                bean.industryName = jsonObject.optString("industryName", "");
                list.add(bean);
            }
        } catch (JSONException e) {
            MDLog.printErrStackTrace("", e);
        }

        return list;
    }

    public static CompanyBean fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // If the text is not a valid JSON object, this bean is still returned with every field at
        // its Java default (0 and null), not the "" fallbacks used below.
        CompanyBean bean = new CompanyBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            bean.id = jsonObject.optInt("id", 0);
            bean.job = jsonObject.optString("job", "");
            bean.endDate = jsonObject.optString("endDate", "");
            bean.company = jsonObject.optString("company", "");
            bean.startDate = jsonObject.optString("startDate", "");
            bean.industryId = jsonObject.optString("industryId", "");
            bean.industryName = jsonObject.optString("industryName", "");
        } catch (JSONException e) {
            MDLog.printErrStackTrace("", e);
        }
        return bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly, so a new field has to go in
        // at the same position in both places.
        dest.writeInt(this.id);
        dest.writeString(this.job);
        dest.writeString(this.endDate);
        dest.writeString(this.company);
        dest.writeString(this.startDate);
        dest.writeString(this.industryId);
        dest.writeString(this.industryName);
    }

    public CompanyBean() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them: the int first, then the six strings.
     */
    public CompanyBean(Parcel in) {
        this.id = in.readInt();
        this.job = in.readString();
        this.endDate = in.readString();
        this.company = in.readString();
        this.startDate = in.readString();
        this.industryId = in.readString();
        this.industryName = in.readString();
    }

    /**
     * Android calls this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<CompanyBean> CREATOR = new Creator<CompanyBean>() {
        @Override
        public CompanyBean createFromParcel(Parcel source) {
            return new CompanyBean(source);
        }

        @Override
        public CompanyBean[] newArray(int size) {
            return new CompanyBean[size];
        }
    };

    /**
     * Not written by toJson or writeToParcel and not copied by clone, so its value is lost through
     * any of these.
     */
    public int companyId;

    /**
     * Copies the seven persisted fields from bean into this object, sharing the string references
     * and leaving companyId unchanged.
     */
    public void clone(CompanyBean bean) {
        this.id = bean.id;
        this.job = bean.job;
        this.endDate = bean.endDate;
        this.company = bean.company;
        this.startDate = bean.startDate;
        this.industryId = bean.industryId;
        this.industryName = bean.industryName;
    }
}
