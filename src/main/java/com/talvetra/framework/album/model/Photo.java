package com.talvetra.framework.album.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image or video of the device's album (AlbumLoader fills it from MediaStore), with the
 * selection state the album, preview and publish screens keep on it. type is 1 for an image and
 * 2 for a video.
 */
public class Photo implements Parcelable {

    public long id;
    public String path;
    public String previewPath;
    public String thumbPath;
    public String thumbnailPath;
    public boolean hasThumbnail = true;
    public String editedPath;
    public String originalPath;
    public String compressedPath;
    public String mimeType;
    public int type;
    public int width;
    public int height;
    public boolean longImage;
    public long duration;
    public long size;
    public long dateAdded;
    public String bucketId;
    public String bucketName;
    public boolean isSelected;
    public boolean isOriginal;
    /** Sent as it is: UploadImageHelper only fixes its rotation. */
    public boolean skipCompress;
    public int selectIndex = -1;
    /** Its position in the album it was listed from, for the preview (not parcelled). */
    public int indexInAll;
    /** The server's id once this photo is uploaded (not parcelled). */
    public String uploadedId;
    /** Taken by the shooting page rather than picked from the album (not parcelled). */
    public boolean isFromCamera;
    /** Edited at a small size, about 300 px a side (not parcelled). */
    public boolean useSmallSize;

    public Photo() {
    }

    public Photo(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public static boolean isGif(String mimeType) {
        return "image/gif".equalsIgnoreCase(mimeType);
    }

    /** GIFs are sent as they are: no edit and no original-size option. */
    public static boolean isUneditableType(String mimeType) {
        return isGif(mimeType);
    }

    /** An image larger than this can't be picked for publishing. */
    public static final long MAX_IMAGE_SIZE = 20L * 1024 * 1024;

    /** Videos are checked by their own rules; an image must not be larger than MAX_IMAGE_SIZE. */
    public boolean isSizeValid() {
        return type != 1 || size <= MAX_IMAGE_SIZE;
    }

    /** Only images and videos can be picked. */
    public static boolean isUnselectableType(String mimeType) {
        return !isImage(mimeType) && !isVideo(mimeType);
    }

    public long getId() {
        return id;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Photo copyFrom(Photo other) {
        id = other.id;
        path = other.path;
        previewPath = other.previewPath;
        thumbPath = other.thumbPath;
        thumbnailPath = other.thumbnailPath;
        hasThumbnail = other.hasThumbnail;
        editedPath = other.editedPath;
        originalPath = other.originalPath;
        compressedPath = other.compressedPath;
        mimeType = other.mimeType;
        type = other.type;
        width = other.width;
        height = other.height;
        longImage = other.longImage;
        duration = other.duration;
        size = other.size;
        dateAdded = other.dateAdded;
        bucketId = other.bucketId;
        bucketName = other.bucketName;
        isSelected = other.isSelected;
        isOriginal = other.isOriginal;
        skipCompress = other.skipCompress;
        selectIndex = other.selectIndex;
        return this;
    }

    /** The same media item: same id and path, whatever its selection state. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Photo)) {
            return false;
        }
        Photo other = (Photo) o;
        return id == other.id && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return 31 * (int) (id ^ (id >>> 32)) + (path == null ? 0 : path.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(previewPath);
        dest.writeString(thumbPath);
        dest.writeString(thumbnailPath);
        dest.writeByte((byte) (hasThumbnail ? 1 : 0));
        dest.writeString(editedPath);
        dest.writeString(originalPath);
        dest.writeString(compressedPath);
        dest.writeString(mimeType);
        dest.writeInt(type);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (longImage ? 1 : 0));
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeLong(dateAdded);
        dest.writeString(bucketId);
        dest.writeString(bucketName);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isOriginal ? 1 : 0));
        dest.writeByte((byte) (skipCompress ? 1 : 0));
        dest.writeInt(selectIndex);
    }

    protected Photo(Parcel in) {
        id = in.readLong();
        path = in.readString();
        previewPath = in.readString();
        thumbPath = in.readString();
        thumbnailPath = in.readString();
        hasThumbnail = in.readByte() != 0;
        editedPath = in.readString();
        originalPath = in.readString();
        compressedPath = in.readString();
        mimeType = in.readString();
        type = in.readInt();
        width = in.readInt();
        height = in.readInt();
        longImage = in.readByte() != 0;
        duration = in.readLong();
        size = in.readLong();
        dateAdded = in.readLong();
        bucketId = in.readString();
        bucketName = in.readString();
        isSelected = in.readByte() != 0;
        isOriginal = in.readByte() != 0;
        skipCompress = in.readByte() != 0;
        selectIndex = in.readInt();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
