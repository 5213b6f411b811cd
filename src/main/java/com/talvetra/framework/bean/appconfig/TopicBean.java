/*
 * Holds two identifiers, a text and a sort key, can be written to and rebuilt from an Android
 * Parcel, and orders by its sort field.
 */
package com.talvetra.framework.bean.appconfig;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class TopicBean implements Parcelable,Comparable<TopicBean> {

    public String tid;
    public String fid;
    public String text;
    public int sort;

    public TopicBean() {
    }

    /**
     * Fills tid with "0" and sort with 0, leaving only fid and text to the caller.
     */
    public TopicBean(String fid, String text) {
        this.tid = "0";
        this.fid = fid;
        this.text = text;
        this.sort = 0;
    }


    public TopicBean(String tid, String fid, String text, int sort) {
        this.tid = tid;
        this.fid = fid;
        this.text = text;
        this.sort = sort;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other swaps the strings on the receiving side.
     */
    public TopicBean(Parcel in) {
        tid = in.readString();
        fid = in.readString();
        text = in.readString();
        sort = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tid);
        dest.writeString(fid);
        dest.writeString(text);
        dest.writeInt(sort);
    }

    public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
        @Override
        public TopicBean createFromParcel(Parcel in) {
            return new TopicBean(in);
        }

        @Override
        public TopicBean[] newArray(int size) {
            return new TopicBean[size];
        }
    };

    /**
     * Compares all four fields; TextUtils.equals treats two null strings as equal, so two beans
     * with null text still match.
     */
    public static boolean isEquals(TopicBean bean1, TopicBean bean2) {
        return TextUtils.equals(bean1.tid, bean2.tid)
                && TextUtils.equals(bean1.fid, bean2.fid)
                && TextUtils.equals(bean1.text, bean2.text)
                && bean1.sort == bean2.sort;
    }

    @Override
    public int compareTo(TopicBean o) {
        return sort - o.sort;
    }

}
