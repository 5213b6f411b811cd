/*
 * Holds one media item found on the device: id, path, size, date added, MIME type and an optional
 * thumbnail bitmap. isVideo decides the kind of item from the MIME string alone.
 */
package com.talvetra.framework.image.bean;

import android.graphics.Bitmap;

import com.talvetra.wwutil.StringUtils;

public class MediaBean {
    public static final String MIME_TYPE_MP4 = "video/mp4";
    private int id;
    private String path;
    private int size;
    private long dateAdded;
    private String mimeType;

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Left out of toString; the bitmap is held by reference.
     */
    private Bitmap thumbnail;

    /**
     * Only id and path are set. size and dateAdded start at 0, and mimeType and thumbnail at null,
     * so isVideo is false until a MIME type is set.
     */
    public MediaBean(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }


    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(int size) {
        this.size = size;
    }


    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Exact, case-sensitive match: only "video/mp4" counts. "video/quicktime" and "VIDEO/MP4"
     * return false, as do null and empty values.
     */
    public boolean isVideo() {
        return StringUtils.isEmpty(mimeType) ? false : MIME_TYPE_MP4.equals(mimeType);
    }

    @Override
    public String toString() {
        return "MediaBean{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", size=" + size +
                ", dateAdded=" + dateAdded +
                ", mime_type='" + mimeType + '\'' +
                '}';
    }

    /**
     * Returns the same MP4 constant that isVideo compares against.
     */
    public static String defaultMimeType() {
        return MIME_TYPE_MP4;
    }
}
