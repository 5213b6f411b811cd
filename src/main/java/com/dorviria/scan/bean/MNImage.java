package com.dorviria.scan.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * An image picked or captured for posting; imgId is the id the server gave it on upload.
 */
public class MNImage {
    public String imgId;

    /**
     * The images of a post as the server takes them: {"images":[{"imgId":..}],"location":{"lat":..,"lng":..}},
     * with the fields of extra (may be null) added at the top.
     */
    public static JSONObject generatePostJson(List<MNImage> images, JSONObject extra, MNLocation location)
            throws JSONException {
        JSONObject json = extra == null ? new JSONObject() : new JSONObject(extra.toString());
        JSONArray array = new JSONArray();
        for (MNImage image : images) {
            array.put(new JSONObject().put("imgId", image.imgId));
        }
        json.put("images", array);
        if (location != null) {
            json.put("location", new JSONObject().put("lat", location.latitude).put("lng", location.longitude));
        }
        return json;
    }
}
