/*
 * Holds a user's scores, user record, tags, stories, selection flag and share link, and carries
 * them across Android Parcels; the Parcel constructor and writeToParcel must handle the fields in
 * the same order and types.
 */
package com.talvetra.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrerix.basedataobjectbox.story.StoryItem;

import java.util.List;

/**
 * * @Package com.talvetra.framework.bean
 * * @Description: 用户标签bean
 */
public class UserTagBean extends WowoBaseBean implements Parcelable {
  public double score;
  public double API_SCORE;
  public WowoUserBean user;
  public List<TagBean> tags;
  public List<StoryItem> story;
  public boolean selecte;
  public String shareLink;

  public UserTagBean() {
  }

  protected UserTagBean(Parcel in) {
    score = in.readDouble();
    API_SCORE = in.readDouble();
    // The user is restored through this class's class loader.
    user = in.readParcelable(UserTagBean.class.getClassLoader());
    tags = in.createTypedArrayList(TagBean.CREATOR);
    story = in.createTypedArrayList(StoryItem.CREATOR);
    // The boolean travels as one byte, 1 for true and 0 for false, so any nonzero byte reads back
    // as true.
    selecte = in.readByte() != 0;
    shareLink = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writing order here must match the reads in the Parcel constructor exactly.
    dest.writeDouble(score);
    dest.writeDouble(API_SCORE);
    dest.writeParcelable(user, flags);
    dest.writeTypedList(tags);
    dest.writeTypedList(story);
    dest.writeByte((byte) (selecte ? 1 : 0));
    dest.writeString(shareLink);
  }

  @Override
  public int describeContents() {
    // Zero declares no special contents such as file descriptors.
    return 0;
  }

  public static final Creator<UserTagBean> CREATOR = new Creator<UserTagBean>() {
    @Override
    public UserTagBean createFromParcel(Parcel in) {
      return new UserTagBean(in);
    }

    @Override
    public UserTagBean[] newArray(int size) {
      return new UserTagBean[size];
    }
  };
}
