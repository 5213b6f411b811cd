/*
 * Holds a title, a description and a selection flag for one recommendation. It can be passed
 * between Android components as a Parcelable and duplicated through clone or copy.
 */
package com.talvetra.framework.image.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.galravan.mdlog.MDLog;

public class RecommendInfo implements Parcelable,Cloneable{
    public String title;
    public String description;
    /**
     * 是否被选中
     */
    public boolean checked;

    /**
     * Delegates to copy, which handles a clone failure itself. This override therefore never
     * throws, despite its signature.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public RecommendInfo(){

    }

    /**
     * 基于clone的浅拷贝方式
     */
    public RecommendInfo copy(){
        RecommendInfo result = null;
        try{
            result = (RecommendInfo)super.clone();
        } catch (CloneNotSupportedException c){
            MDLog.printErrStackTrace("for==test====",c);
        }
        // Fallback for when super.clone failed: the three fields are copied by hand. The class
        // implements Cloneable, so super.clone normally succeeds and this branch is skipped.
        if (result == null){
            result = new RecommendInfo();
            result.description = description;
            result.title = title;
            result.checked = checked;
        }
        return result;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order title, description, then checked as a 1 or 0 byte must match the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected RecommendInfo(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        // Any non-zero byte reads back as true.
        this.checked = in.readByte() != 0;
    }

    /**
     * Required by Parcelable so Android can rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<RecommendInfo> CREATOR = new Creator<RecommendInfo>() {
        @Override
        public RecommendInfo createFromParcel(Parcel source) {
            return new RecommendInfo(source);
        }

        @Override
        public RecommendInfo[] newArray(int size) {
            return new RecommendInfo[size];
        }
    };
}
