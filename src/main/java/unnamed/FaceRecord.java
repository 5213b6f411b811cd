/*
 * Turns one detected face into a database row. A MomoFaceNode carries the detection data: feature
 * vector, face id, image id, take time, face rectangle and Euler angles. Plain fields add file
 * paths, rotation, modify time, sample size, text features and cluster membership. toContentValues
 * flattens both into one set of column values, leaving some optional columns out when their text
 * is empty.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.welnotec.cluster.MomoFaceNode;

import com.dorviria.scan.utils.DataUtils;

public class FaceRecord implements Record {

    private MomoFaceNode node;

    /**
     * Text form of a feature, separate from the node's float vector; toContentValues writes this
     * string, not the vector, to the feature column.
     */
    private String feature;

    private String feature3k;

    private String thumbPath;

    private String path;

    private int rotationDegree;

    private String modifyTime;

    /**
     * Starts at 1, and that value is written to in_sampleSize unless it is changed.
     */
    private int inSampleSize = 1;

    /**
     * Stays -1 unless assigned, and is written to cluster_id unchanged.
     */
    public int  clusterId = -1;

    /**
     * Stays 0 unless assigned, and is written to is_represent as an int.
     */
    public int isRepresent;

    public FaceRecord() {
        node = new MomoFaceNode();
    }

    public FaceRecord(float[] feature, int faceId, String imgId, String takeTime, float[] faceRect, float[] eulerAngle) {
        // The node's last two arguments are passed as 0.
        node = new MomoFaceNode(feature, faceId, imgId, takeTime, faceRect, eulerAngle, 0, 0);
    }

    public float[] getFeatureVector() {
        return node.getFeature();
    }

    public float[] getFaceRect() {
        return node.getFaceRect();
    }

    public int getFaceId() {
        return node.getFaceId();
    }

    public String getImgId() {
        return node.getImgId();
    }

    public String getTakeTime() {
        return node.getTakeTime();
    }

    public void setFaceId(int faceId) {
        node.setFaceId(faceId);
    }

    public void setImgId(String imgId) {
        node.setImgId(imgId);
    }

    public void setFeatureVector(float[] feature) {
        node.setFeature(feature);
    }

    public void setTakeTime(String takeTime) {
        node.setTakeTime(takeTime);
    }

    public void setFaceRect(float[] faceRect) {
        node.setFaceRect(faceRect);
    }

    public float[] getEulerAngle() {
        return node.getEulerAngle();
    }

    public void setEulerAngle(float[] eulerAngle) {
        node.setEulerAngle(eulerAngle);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getRotationDegree() {
        return rotationDegree;
    }

    public void setRotationDegree(int rotationDegree) {
        this.rotationDegree = rotationDegree;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getInSampleSize() {
        return inSampleSize;
    }

    public void setInSampleSize(int inSampleSize) {
        this.inSampleSize = inSampleSize;
    }

    public MomoFaceNode getNode() {
        return node;
    }

    public String getFeature3k() {
        return feature3k;
    }

    public void setFeature3k(String feature3k) {
        this.feature3k = feature3k;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    @Override
    public ContentValues toContentValues() {

        ContentValues values = new ContentValues();
        values.put("face_id", getFaceId());
        values.put("img_id", getImgId());
        // feature, face_rect, euler_angle and thumb_path are left out when null or empty. An
        // insert then gives those columns their defaults, and an update keeps their stored values.
        String feature = getFeature();
        if (!TextUtils.isEmpty(feature)) {
            values.put("feature", feature);
        }
        values.put("take_time", getTakeTime());
        // Float arrays become text through DataUtils.floatArrayToString, and the resulting string,
        // not the array, is checked for emptiness.
        String faceRect = DataUtils.floatArrayToString(getFaceRect());
        if (!TextUtils.isEmpty(faceRect)) {
            values.put("face_rect", faceRect);
        }
        String eulerAngle = DataUtils.floatArrayToString(getEulerAngle());
        if (!TextUtils.isEmpty(eulerAngle)) {
            values.put("euler_angle", eulerAngle);
        }
        String thumbPath = getThumbPath();
        if (!TextUtils.isEmpty(thumbPath)) {
            values.put("thumb_path", thumbPath);
        }
        // The remaining columns are always put, even when null, so an update can overwrite path,
        // modify_time or feature_3k with null.
        values.put("path", getPath());
        values.put("cluster_id", clusterId);
        values.put("is_represent", isRepresent);
        values.put("rotation_degree", getRotationDegree());
        values.put("modify_time", getModifyTime());
        values.put("in_sampleSize", getInSampleSize());
        values.put("feature_3k", getFeature3k());

        return values;
    }
}
