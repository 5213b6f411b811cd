package com.lanrerix.basedataobjectbox.story;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A story of a user, carried in UserTagBean.
 */
public class StoryItem implements Parcelable {
    public String sid;

    public StoryItem() {
    }

    protected StoryItem(Parcel in) {
        sid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StoryItem> CREATOR = new Creator<StoryItem>() {
        @Override
        public StoryItem createFromParcel(Parcel in) {
            return new StoryItem(in);
        }

        @Override
        public StoryItem[] newArray(int size) {
            return new StoryItem[size];
        }
    };
}
