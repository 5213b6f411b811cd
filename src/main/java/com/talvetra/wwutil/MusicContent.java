package com.talvetra.wwutil;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The music laid under a video; carried along with the video through intents.
 */
public class MusicContent implements Parcelable {

    /** The music file. */
    public String path;

    public MusicContent() {
    }

    protected MusicContent(Parcel in) {
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MusicContent> CREATOR = new Creator<MusicContent>() {
        @Override
        public MusicContent createFromParcel(Parcel in) {
            return new MusicContent(in);
        }

        @Override
        public MusicContent[] newArray(int size) {
            return new MusicContent[size];
        }
    };
}
