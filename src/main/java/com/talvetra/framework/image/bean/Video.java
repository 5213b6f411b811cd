/*
 * Describes one video and its edit settings: trim, crop, brightness, contrast, volume, speed,
 * rotation and music. It moves between components as a Parcelable. Identity is the file path,
 * since equals compares paths only, while mediaId links the item to the device's MediaStore video
 * table when it is known. The parcel constructor reads fields in the same order writeToParcel
 * writes them, so both must change together.
 */
package com.talvetra.framework.image.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talvetra.wwutil.MusicContent;
import com.talvetra.wwutil.StringUtils;

public class Video implements Parcelable {

    public String path;
    public String displayName;
    public String title;
    public String mimeType;
    public boolean selected = false;
    public boolean disabled = false;
    public int width;
    public int height;
    public int bitrate;
    public int trimStart;
    public int trimEnd;
    public long size;
    public MusicContent music;
    /**
     * Both default to 50. No range is enforced here; any value set is parcelled as is.
     */
    public int brightness = 50;
    public int contrast = 50;
    /**
     * Starts at 0 unless set.
     */
    public float volume;
    //是否锁定了视频宽高比
    public boolean locked = false;
    //视频裁剪时左上坐标
    public int cropLeft;
    public int cropTop;

    /**
     * Private, so only the constructors and the parcel set it. It is -1 when the Video is built
     * from a path alone.
     */
    private int mediaId;
    public int duration;
    /**
     * 标记视频媒体的合法性
     */
    public boolean enabled = true;

    /**
     * 标记该视频是否被翻转
     */
    public boolean reversed = false;
    /**
     * 是否重复播放
     */
    public boolean looping = false;

    /**
     * 转为横屏的角度
     */
    public int rotation = 0;

    /** Playback speed in percent: 100 plays at 1.0x. */
    public int speed = 100;




    public Video() {

    }

    /**
     * Field order must match writeToParcel exactly, since a mismatch shifts every later read. For
     * example, both sides put size as a long between trimEnd and path.
     */
    protected Video(Parcel in) {
        mediaId = in.readInt();
        title = in.readString();
        width = in.readInt();
        height = in.readInt();
        bitrate = in.readInt();
        trimStart = in.readInt();
        trimEnd = in.readInt();
        size = in.readLong();
        path = in.readString();
        mimeType = in.readString();
        displayName = in.readString();
        selected = in.readByte() != 0;
        disabled = in.readByte() != 0;
        // music may be null. readParcelable needs MusicContent's class loader to find its CREATOR.
        music = in.readParcelable(MusicContent.class.getClassLoader());
        brightness = in.readInt();
        contrast = in.readInt();
        volume = in.readFloat();
        locked = in.readByte() != 0;
        cropLeft = in.readInt();
        cropTop = in.readInt();
        duration = in.readInt();
        enabled = in.readByte() != 0;
        reversed = in.readByte() != 0;
        looping = in.readByte() != 0;
        rotation = in.readInt();
        speed = in.readInt();

    }

    public int getMediaId() {
        return mediaId;
    }

    public Video(int id, String path) {
        this.mediaId = id;
        this.path = path;
    }

    public Video(String path) {
        this.mediaId = -1;
        this.path = path;
    }

    /**
     * True only when music is set and its path is non-empty.
     */
    public boolean hasMusic(){
        return music != null && !TextUtils.isEmpty(music.path);
    }

    /**
     * Equality uses only path. A null or empty path makes a Video unequal to everything, itself
     * included. Two Videos with path /a.mp4 and mediaIds 1 and 2 are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Video) {
            Video s = (Video) o;
            return StringUtils.isNotEmpty(path) && path.equals(s.path);
        }
        return false;
    }

    /**
     * Builds the MediaStore item URI by appending mediaId. Id 42 gives the external video URI
     * followed by /42, and a path-only Video gives /-1.
     */
    public String getContentUri(){
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + mediaId;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaId);
        dest.writeString(title);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(bitrate);
        dest.writeInt(trimStart);
        dest.writeInt(trimEnd);
        dest.writeLong(size);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeString(displayName);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (disabled ? 1 : 0));
        // Written with the caller's flags. A null music is written as null and reads back as null.
        dest.writeParcelable(music, flags);
        dest.writeInt(brightness);
        dest.writeInt(contrast);
        dest.writeFloat(volume);
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeInt(cropLeft);
        dest.writeInt(cropTop);
        dest.writeInt(duration);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (reversed ? 1 : 0));
        dest.writeByte((byte) (looping ? 1 : 0));
        dest.writeInt(rotation);
        dest.writeInt(speed);
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

}
