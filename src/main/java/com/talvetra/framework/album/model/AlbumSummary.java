/*
 * Describes one album folder: its name, path, cover, date and photos, with the same name-and-path
 * equality as AlbumGroup, whose folders list holds these summaries and whose updateCover reads
 * their photos first.
 */
package com.talvetra.framework.album.model;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * @描述： 专辑简介
 */


public class AlbumSummary {
    private String name;//专辑名字
    private String path;//专辑路径
    private String coverPath;//缩略图路径
    private long dateTaken;
    private ArrayList<Photo> photos = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof AlbumSummary)) {
            return false;
        }

        AlbumSummary other = (AlbumSummary) o;
        return TextUtils.equals(this.name, other.name)
               && TextUtils.equals(this.path, other.path);
    }

    /**
     * As in AlbumGroup, hashing dereferences name and path, so both need values first.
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

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<Photo> photos) {
        this.photos = photos;
    }

    public void updateCover() {
        // A null or empty photo list leaves coverPath untouched; otherwise the first photo
        // supplies it, using thumbPath and falling back to path when thumbPath is empty.
        if (photos == null || photos.size() <= 0) return;
        Photo photo = photos.get(0);
        coverPath = TextUtils.isEmpty(photo.thumbPath) ? photo.path : photo.thumbPath;
    }
}
