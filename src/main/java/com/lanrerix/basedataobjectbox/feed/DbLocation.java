/*
 * Stores one place with its address, name, type, coordinates and sid, and offers a null-safe field
 * comparison and a JSON string form.
 */
package com.lanrerix.basedataobjectbox.feed;

import android.text.TextUtils;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import org.json.JSONException;
import org.json.JSONObject;

@Entity
public class DbLocation {

    @Id
    public long id;

    /**
     * 详细位置
     */
    public String address;

    /**
     * 位置名称
     */
    public String name;

    public String type;

    /**
     * 纬度
     */
    public float lat;

    /**
     * 经度
     */
    public float lng;

    public String sid;


    /**
     * Excludes id; coordinates compare by exact float equality, so a NaN latitude never matches,
     * not even itself.
     */
    public static boolean equals(DbLocation a, DbLocation b) {
        return !(a == null || b == null) &&
                TextUtils.equals(a.address, b.address) &&
                TextUtils.equals(a.name, b.name) &&
                TextUtils.equals(a.type, b.type) &&
                a.lat == b.lat &&
                a.lng == b.lng &&
                TextUtils.equals(a.sid, b.sid);
    }

    /**
     * Floats go through put(String, double), which rejects NaN or infinite values; in that case
     * the method returns an empty string instead of JSON.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("address", address);
            object.put("name", name);
            object.put("type", type);
            object.put("lat", lat);
            object.put("lng", lng);
            object.put("sid", sid);
            return object.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
