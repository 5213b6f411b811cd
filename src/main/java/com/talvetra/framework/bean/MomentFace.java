package com.talvetra.framework.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A face filter or mood sticker of the app config: its id, title, icon and the zip of its
 * resources.
 */
public class MomentFace {
    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String ICON = "icon";
    private static final String ZIP_URL = "zipUrl";

    public String id;
    public String title;
    public String icon;
    public String zipUrl;

    public static JSONObject toJson(MomentFace face) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(ID, face.id);
        json.put(TITLE, face.title);
        json.put(ICON, face.icon);
        json.put(ZIP_URL, face.zipUrl);
        return json;
    }

    /**
     * Null for a null object or one without an id.
     */
    public static MomentFace fromJson(JSONObject json) {
        if (json == null || !json.has(ID)) {
            return null;
        }
        MomentFace face = new MomentFace();
        face.id = json.optString(ID);
        face.title = json.optString(TITLE);
        face.icon = json.optString(ICON);
        face.zipUrl = json.optString(ZIP_URL);
        return face;
    }
}
