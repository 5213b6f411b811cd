package com.lanrerix.basedataobjectbox.filter;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

/**
 * A face found in a local image by the album scan.
 */
@Entity
public class DBFaceImage {
    @Id
    public long id;
    @Index
    public String path;
    @Index
    public int mediaId;
    public int rotate;
    public long createdTime;
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float outLeft;
    public float outTop;
    public float outRight;
    public float outBottom;
    public float scale;
    public int width;
    public int height;
    public String landmarks137;
    public String originLandmarks96;
    public String smallFeature;
    public int lastCheckedBlackVersion;
}
