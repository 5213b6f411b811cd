/*
 * Converts a version number and two MomentFace lists between this bean and org.json objects,
 * handing each list element to MomentFace.toJson or MomentFace.fromJson. The three key constants
 * serve both directions, so changing one changes the written and the read format together.
 * Serialising skips empty lists and parsing returns null when neither list survives, so a bean
 * with two empty lists does not round-trip.
 */
package com.talvetra.framework.bean.appconfig;

import com.galravan.mdlog.MDLog;
import com.talvetra.framework.bean.MomentFace;
import com.talvetra.wwutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：AppConfig中的表情和滤镜配置
 */
public class FaceFilterBean {
    public static final String VER = "currentFilterVersion";
    public static final String MOODS = "moodList";
    public static final String FILTERS = "filterList";
    public int currentFilterVersion;
    public List<MomentFace> filterList;
    public List<MomentFace> moodList;

    /**
     * Returns null for a null bean; a JSONException is only logged, so the caller may get a partly
     * filled object.
     */
    public static JSONObject toJson(FaceFilterBean info) {
        if (info == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put(VER, info.currentFilterVersion);
            if (!CollectionUtils.isEmpty(info.filterList)) {
                json.put(FILTERS, listToJson(info.filterList));
            }
            if (!CollectionUtils.isEmpty(info.moodList)) {
                json.put(MOODS, listToJson(info.moodList));
            }
        } catch (JSONException e) {
            MDLog.i("MomentFaceManager",e.getMessage());
        }
        return json;
    }

    private static JSONArray listToJson(List<MomentFace> list) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (MomentFace item : list) {
            jsonArray.put(MomentFace.toJson(item));
        }
        return jsonArray;
    }

    /**
     * A string that fails to parse leaves the root null, which the object overload then turns into
     * a null result.
     */
    public static FaceFilterBean fromJson(String json) {
        JSONObject jRoot = null;
        try {
            jRoot = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fromJson(jRoot);
    }

    public static FaceFilterBean fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        ArrayList<MomentFace> filters = listFromJson(json.optJSONArray(FILTERS));
        ArrayList<MomentFace> moods = listFromJson(json.optJSONArray(MOODS));

        // Null results only when both lists are absent; one is enough, e.g. two filters and no
        // moods gives a bean whose moodList is null.
        if (filters == null && moods == null) {
            return null;
        }

        FaceFilterBean info = new FaceFilterBean();
        info.currentFilterVersion = json.optInt(VER, 0);
        info.filterList = filters;
        info.moodList = moods;
        return info;
    }

    private static ArrayList<MomentFace> listFromJson(JSONArray jArrays) {
        // A missing array and a zero-length one are treated alike, so callers get null rather than
        // an empty list.
        if (jArrays == null || jArrays.length() <= 0) {
            return null;
        }
        ArrayList<MomentFace> list = new ArrayList<>();
        int iSizes = jArrays.length();
        for (int i = 0; i < iSizes; i++) {
            MomentFace item = MomentFace.fromJson(jArrays.optJSONObject(i));
            // Elements that MomentFace.fromJson does not turn into an object are dropped, so a
            // non-empty array can yield an empty list, and fromJson still counts that list as
            // present.
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
