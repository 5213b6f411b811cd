/*
 * Holds one image of a feed, persisted by ObjectBox, plus screen-side state in @Transient fields
 * that are never written to the store. The static equals, copy and toJSONObject work on the
 * persisted fields, with copy also carrying originPath. isLong and isFullWidth classify the image
 * from width and height against LONG_THRESHOLD and LONG_SCALE.
 */
package com.lanrerix.basedataobjectbox.feed;

import android.text.TextUtils;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

import org.json.JSONException;
import org.json.JSONObject;

@Entity
public class DbGuidBean {

    @Id
    public long id;

    public String imageId;

    public int isOrigin;

    public int isGif;

    public int width, height;

    public long size;

    public int zipStatus;

    public String poster;

    @Transient
    public String originPath;

    @Transient
    public boolean isLoadingOrigin;

    @Transient
    public boolean gifError;

    @Transient
    public boolean download;

    @Transient
    public boolean decodeQR;

    @Transient
    public String qrMessage;        // 二维码的文本信息

    @Transient
    public boolean checkLocal;

    public static final int LONG_THRESHOLD = 300;

    public static final float LONG_SCALE = 2.7777777F;

    /**
     * Compares every persisted field except id, so two rows with different ids but the same image
     * data are equal; a null on either side, even both, gives false.
     */
    public static boolean equals(DbGuidBean a, DbGuidBean b) {
        return !(a == null || b == null) &&
                TextUtils.equals(a.imageId, b.imageId) &&
                a.isOrigin == b.isOrigin && a.isGif == b.isGif &&
                a.width == b.width && a.height == b.height &&
                a.size == b.size && a.zipStatus == b.zipStatus &&
                TextUtils.equals(a.poster, b.poster);
    }

    public static DbGuidBean copy(DbGuidBean bean) {
        DbGuidBean source = new DbGuidBean();
        source.size = bean.size;
        source.width = bean.width;
        source.height = bean.height;
        source.imageId = bean.imageId;
        source.isOrigin = bean.isOrigin;
        source.originPath = bean.originPath;
        source.isGif = bean.isGif;
        source.zipStatus = bean.zipStatus;
        source.poster = bean.poster;
        return source;
    }

    /**
     * Writes the same fields that equals compares; returns null rather than a partial object if
     * org.json rejects a value.
     */
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("imageId", imageId);
            object.put("isOrigin", isOrigin);
            object.put("isGif", isGif);
            object.put("width", width);
            object.put("height", height);
            object.put("size", size);
            object.put("zipStatus", zipStatus);
            object.put("poster", poster);
            return object;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Uses float division for the ratio and returns false for zero or negative sizes. Examples:
     * 1100x400 gives 2.75, below LONG_SCALE, so false; 400x1200 gives 3.0 with short edge 400
     * above 300, so true; 300x1000 gives 3.33, but a short edge of 300 is not above 300, so false.
     */
    public boolean isLong() {
        if (width > 0 && height > 0) {
            int shortEdge;
            int longEdge;
            if (width < height) {
                shortEdge = width;
                longEdge = height;
            } else {
                shortEdge = height;
                longEdge = width;
            }

            if (longEdge * 1f / shortEdge >= LONG_SCALE && shortEdge > LONG_THRESHOLD) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks width only, and uses >= where isLong uses > against the same threshold.
     */
    public boolean isFullWidth() {
        return width >= LONG_THRESHOLD;
    }

    @Transient
    public Center center;

    public static final class Center {
        public float x;
        public float y;
    }
}
