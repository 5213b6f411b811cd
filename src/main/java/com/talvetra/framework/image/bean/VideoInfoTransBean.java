/*
 * Carries video picking and editing settings between Android components as a Parcelable. copyFrom
 * fills most fields from a PickerConfig, often into fields with different names, so a field's name
 * does not always match what copyFrom stores in it. The parcel constructor and writeToParcel must
 * keep one field order for a round trip to work.
 */
package com.talvetra.framework.image.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.talvetra.framework.album.model.Photo;

import java.util.List;

public class VideoInfoTransBean implements Parcelable {

    /**
     * Stays -1 until a position is assigned; copyFrom does not set it.
     */
    public int index = -1;

    public boolean fromCamera;

    public int sourceType;

    public long startTime;
    public long dateAdded;

    public long duration;
    public long size;

    public String path;


    public boolean editing = false;

    public boolean cropped = false;

    public boolean compressed = false;

    public String originalPath = null;

    public String thumbPath;

    public int rotation = 0;







    public String title;

    public Bundle extras;


    public int outputFormat;
    public boolean showFilter = true;
    public int quality;
    /**
     * Both default to 9. copyFrom replaces maxHeight but leaves maxWidth as it is.
     */
    public int maxWidth = 9;
    public int maxHeight = 9;

    public List<Photo> photos;
    public String caption;




    public String text;
    public String tag;

    public RecommendInfo recommendInfo;
    /**
     * Neither written to nor read from the parcel, so it comes back false after a round trip.
     */
    public boolean selected;

    public VideoInfoTransBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. text comes after recommendInfo in the
     * stream, although it is declared before them. Moving or adding a field needs the same change
     * on both sides.
     */
    protected VideoInfoTransBean(Parcel in) {
        index = in.readInt();
        fromCamera = in.readByte() != 0;
        sourceType = in.readInt();
        startTime = in.readLong();
        dateAdded = in.readLong();
        duration = in.readLong();
        size = in.readLong();
        path = in.readString();
        editing = in.readByte() != 0;
        cropped = in.readByte() != 0;
        compressed = in.readByte() != 0;
        originalPath = in.readString();
        thumbPath = in.readString();
        rotation = in.readInt();

        title = in.readString();
        extras = in.readBundle();
        outputFormat = in.readInt();
        showFilter = in.readByte() != 0;
        quality = in.readInt();
        maxWidth = in.readInt();
        maxHeight = in.readInt();
        // createTypedArrayList with Photo.CREATOR pairs with writeTypedList on the write side.
        photos = in.createTypedArrayList(Photo.CREATOR);
        caption = in.readString();
        tag = in.readString();
        // RecommendInfo's class loader is passed so its CREATOR can be found. A null written value
        // reads back as null.
        recommendInfo = in.readParcelable(RecommendInfo.class.getClassLoader());
        text = in.readString();

    }

    /**
     * Overwrites fields from the config. index, fromCamera, sourceType, path, cropped, maxWidth
     * and selected keep their current values.
     */
    public void copyFrom(PickerConfig config) {
        dateAdded = config.getStartTime();
        duration = config.getEndTime();
        // startTime ends up as the larger of the start and end times. Example: start 1000 and end
        // 5000 give dateAdded 1000, duration 5000 and startTime 5000.
        startTime = Math.max(dateAdded, duration);
        size = config.maxSize;
        editing = config.allowCrop;
        compressed = config.allowMultiple;
        title = config.cameraPath;
        extras = config.extras;
        thumbPath = config.title;
        rotation = config.sortMode;
        originalPath = config.tag;
        tag = config.hint;

        recommendInfo = config.recommendInfo;
        // Example: mediaType 5 (0b101) has low bits set and is copied as is. mediaType 8 (0b1000)
        // masks to 0, so outputFormat becomes 1 if allowCrop is set and otherwise keeps its
        // previous value.
        if ((config.mediaType & 0b111) != 0) {
            outputFormat = config.mediaType;
        } else if (config.allowCrop) {
            outputFormat = 1;
        }
        maxHeight = config.maxHeight;
        showFilter = config.showCamera;
        quality = config.previewColumns;
        photos = config.selectedPhotos;
        caption = config.subtitle;
        text = config.targetPath;

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeByte((byte) (fromCamera ? 1 : 0));
        dest.writeInt(sourceType);
        dest.writeLong(startTime);
        dest.writeLong(dateAdded);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeString(path);
        dest.writeByte((byte) (editing ? 1 : 0));
        dest.writeByte((byte) (cropped ? 1 : 0));
        dest.writeByte((byte) (compressed ? 1 : 0));
        dest.writeString(originalPath);
        dest.writeString(thumbPath);
        dest.writeInt(rotation);

        dest.writeString(title);
        dest.writeBundle(extras);
        dest.writeInt(outputFormat);
        dest.writeByte((byte) (showFilter ? 1 : 0));
        dest.writeInt(quality);
        dest.writeInt(maxWidth);
        dest.writeInt(maxHeight);
        dest.writeTypedList(photos);
        dest.writeString(caption);
        dest.writeString(tag);
        // Written with flags 0 rather than the caller's flags.
        dest.writeParcelable(recommendInfo, 0);
        dest.writeString(text);
    }

    public static final Creator<VideoInfoTransBean> CREATOR = new Creator<VideoInfoTransBean>() {
        @Override
        public VideoInfoTransBean createFromParcel(Parcel in) {
            return new VideoInfoTransBean(in);
        }

        @Override
        public VideoInfoTransBean[] newArray(int size) {
            return new VideoInfoTransBean[size];
        }
    };

}
