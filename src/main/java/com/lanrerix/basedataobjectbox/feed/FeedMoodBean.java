package com.lanrerix.basedataobjectbox.feed;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedMoodBean implements Parcelable {
  public int id = 0;
  public String bgUrl = "";  //背景图url
  public String sourceUrl = "";  //动图url
  public String showText = "";  //展示文字
  public String placeHolder = "";  //提示文字

  public FeedMoodBean() {
  }

  /**
   * Fields are read in the order writeToParcel writes them: id, bgUrl, sourceUrl, showText, placeHolder.
   * Changing one side without the other mixes the values up.
   */
  public FeedMoodBean(Parcel in) {
    id = in.readInt();
    bgUrl = in.readString();
    sourceUrl = in.readString();
    showText = in.readString();
    placeHolder = in.readString();
  }


  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(bgUrl);
    dest.writeString(sourceUrl);
    dest.writeString(showText);
    dest.writeString(placeHolder);
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written.
    return 0;
  }

  public static final Creator<FeedMoodBean> CREATOR = new Creator<FeedMoodBean>() {
    @Override
    public FeedMoodBean createFromParcel(Parcel in) {
      return new FeedMoodBean(in);
    }

    @Override
    public FeedMoodBean[] newArray(int size) {
      return new FeedMoodBean[size];
    }
  };
}
