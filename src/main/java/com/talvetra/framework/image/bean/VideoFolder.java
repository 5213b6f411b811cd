/*
 * Describes one video album: its media id, bucket id and name, cover path, time added and the
 * videos in it. Two folders are equal when their bucket ids and cover paths match, and hashCode
 * uses the same two fields. getMediaUri builds a content URI from the media id, and the other
 * helpers give the video count and paths.
 */
package com.talvetra.framework.image.bean;

import android.provider.MediaStore;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoFolder implements Serializable {
    private int mediaId;
    private String bucketId;
    private String bucketName;
    private String coverPath;
    private long dateAdded;
    /**
     * Starts empty; getVideos hands out this same list, so external changes affect getVideoCount
     * and getVideoPaths.
     */
    private ArrayList<Video> videos = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoFolder)) {
            return false;
        }
        VideoFolder target = (VideoFolder) o;
        // This folder's bucketId and coverPath must be non-null, or String.equals throws; null
        // fields on the other object just give false.
        if (!bucketId.equals(target.bucketId)) {
            return false;
        }
        return coverPath.equals(target.coverPath);
    }

    @Override
    public int hashCode() {
        // Same fields as equals, so equal folders share a hash; 31 mixes the two string hashes in.
        int result = bucketId.hashCode();
        result = 31 * result + coverPath.hashCode();
        return result;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }

    public ArrayList<String> getVideoPaths() {
        ArrayList<String> paths = new ArrayList<>(videos.size());
        // The result follows list order with one entry per video.
        for (Video video : videos) {
            paths.add(video.path);
        }
        return paths;
    }

    public int getVideoCount() {
        return videos.size();
    }

    public String getMediaUri() {
        // Adds a slash and the id to the external video content URI, so media id 42 ends in "/42";
        // an unset id gives "/0".
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + mediaId;
    }
}
