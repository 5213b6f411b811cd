/*
 * Holds one media-library folder group: its name, path, cover, date, child AlbumSummary folders
 * and loose photos. Equality and hashCode use only name and path, so groups with the same name and
 * path count as one in sets and maps whatever their contents.
 */
package com.talvetra.framework.album.model;

import android.text.TextUtils;

import com.talvetra.wwutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述： 媒体库文件夹组
 */


public class AlbumGroup {
    private String name;//名字
    private String path;//路径
    private String coverPath;//缩略图路径
    private long dateTaken;
    private ArrayList<AlbumSummary> folders = new ArrayList<>();
    private ArrayList<Photo> photos = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof AlbumGroup)) {
            return false;
        }

        AlbumGroup other = (AlbumGroup) o;
        return TextUtils.equals(this.name, other.name)
               && TextUtils.equals(this.path, other.path);
    }

    /**
     * Name and path must both be set before hashing, since each is dereferenced directly, while
     * equals tolerates nulls through TextUtils.equals.
     */
    @Override
    public int hashCode() {
        return name.hashCode() * 31
               + path.hashCode();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public ArrayList<AlbumSummary> getFolders() {
        return folders;
    }

    public void setFolders(ArrayList<AlbumSummary> folders) {
        this.folders = folders;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<Photo> photos) {
        this.photos = photos;
    }

    /**
     * 更新相册封面
     */
    public void updateCover() {
        // The cover comes from the first folder's first photo, falling back to the group's own
        // first photo; if both lists are empty, the old coverPath is kept. For example, an empty
        // first folder plus a group photo with an empty thumbPath and path "/a.jpg" sets coverPath
        // to "/a.jpg".
        List<Photo> coverPhotoList = null;

        if (!CollectionUtils.isEmpty(folders)) {
            AlbumSummary albumFolder = folders.get(0);
            coverPhotoList = albumFolder.getPhotos();
        }

        if (CollectionUtils.isEmpty(coverPhotoList)) {
            coverPhotoList = photos;
        }

        if (CollectionUtils.isEmpty(coverPhotoList)) {
            return;
        }

        Photo photo = coverPhotoList.get(0);
        coverPath = TextUtils.isEmpty(photo.thumbPath) ? photo.path : photo.thumbPath;
    }
}
