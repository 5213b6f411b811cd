package com.talvetra.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag of a user, carried in UserTagBean.
 */
public class TagBean implements Parcelable {
    public String name;

    public TagBean() {
    }

    protected TagBean(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TagBean> CREATOR = new Creator<TagBean>() {
        @Override
        public TagBean createFromParcel(Parcel in) {
            return new TagBean(in);
        }

        @Override
        public TagBean[] newArray(int size) {
            return new TagBean[size];
        }
    };
}
