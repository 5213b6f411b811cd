/*
 * Groups the photos of one album with its id, cover, folder and latest change time. Two folders
 * count as equal when their bucket ids and folder paths match, so they can be found in lists or
 * used as hash keys. getPhotoPaths reads the path of each photo in list order.
 */
package com.talvetra.framework.image.bean;

import android.text.TextUtils;

import com.talvetra.framework.album.model.Photo;

import java.util.ArrayList;

/**
 * @功能:相机胶卷
 */
public class PhotoFolder {
    private String bucketId;  // 相册id
    private String coverPath;  // 相册的第一张图片的全路径
    private String folderPath;  // 相册的文件夹名
    private long lastModified; //图片最近更新时间
    /**
     * Starts empty; getPhotos returns this same list, so changes made by callers show up here.
     */
    private ArrayList<Photo> photos = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoFolder)) {
            return false;
        }
        PhotoFolder target = (PhotoFolder) o;
        // TextUtils.equals treats two null ids as equal, so folders with neither field set compare
        // equal.
        if (!TextUtils.equals(bucketId, target.bucketId)) {
            return false;
        }
        if (!TextUtils.equals(folderPath, target.folderPath)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Unlike equals, this needs a non-null bucketId and folderPath, or it throws
        // NullPointerException.
        int result = bucketId.hashCode();
        result = 31 * result + folderPath.hashCode();
        return result;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<Photo> photos) {
        this.photos = photos;
    }

    /**
     * The result has one entry per photo in the same order, so an empty folder gives an empty
     * list.
     */
    public ArrayList<String> getPhotoPaths() {
        ArrayList<String> paths = new ArrayList<>(photos.size());
        for (Photo photo : photos) {
            paths.add(photo.path);
        }
        return paths;
    }
}
