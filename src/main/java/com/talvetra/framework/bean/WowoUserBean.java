/*
 * Holds a user's profile: identity, names, contact and binding data, profile details, and company
 * and school lists. The raw nickname is private. getNickName gives the name to show, preferring a
 * non-empty remark name, while getOriginalNickName returns the raw value.
 */
package com.talvetra.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talvetra.framework.bean.profile.company.CompanyBean;
import com.talvetra.framework.bean.profile.school.SchoolBean;

import java.util.List;

public class WowoUserBean extends WowoBaseBean implements Parcelable {

    public String wowoxId;
    public int targetWowoxIdType;
    public String personId;
    /**
     * Private so that reads go through getNickName or getOriginalNickName, which differ when a
     * remark name is set.
     */
    private String nickName;
    public String displayStr;

    public int gender;
    public String headPhoto;
    public String remarkName;
    public String signature;
    public String contactName;
    public int commonFriendsCount;

    // 特约管家 智能处理的文本
    public String showText;

    // 当前时间戳, 说明是新增还是修改.
    public long updateTime;
    public int age;


    public int relationStatus;

    public String countryCode;
    public String mobile;
    public String wechatUnionId;
    public String userEncryptId;
    public String wechatOpenId;
    public String apiToken;
    public long registerTime;
    public long lastActiveTime;
    public String activity;

    // 生日
    public String birthday;

    // 常驻
    public String residence;

    // 籍贯
    public String birthplace;

    // 星座
    public String constellation;

    // 常驻名称
    public String residenceName;

    // 籍贯名称
    public String birthplaceName;

    // 加入原因
    public String requestReason;

    public String deviceId;

    // 手机号绑定, 默认是非
    public String mobileBind;

    // 微信绑定, 默认是非
    public String wechatBind;

    // 封面
    public String cover;

    // 是否删除TA的信息
    public int ifDelHisFeed;

    // 是否删除HE对我的信息
    public int ifDelMyFeedForHim;

    public String reportUrl;

    public int answerQuestionNum;

    public int callNotice;

    public List<CompanyBean> company;

    // 学校
    public List<SchoolBean> school;


    public WowoUserBean() {
    }

    public String getOriginalNickName(){
        return nickName;
    }


    /**
     * For example, nickname Li with remark Boss returns Boss; with a null or empty remark it
     * returns Li.
     */
    public String getNickName() {
        if (!TextUtils.isEmpty(remarkName)) {
            return remarkName;
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Only gender 2 gives the female pronoun 她; every other value, including the default 0, gives
     * 他.
     */
    public String getGenderString(){
        if (gender == 2){
            return "她";
        }else {
            return "他";
        }
    }

    protected WowoUserBean(Parcel in) {

    }

    /**
     * Parcelable factory Android uses to rebuild instances through the Parcel constructor and to
     * allocate arrays of the requested size.
     */
    public static final Creator<WowoUserBean> CREATOR = new Creator<WowoUserBean>() {
        @Override
        public WowoUserBean createFromParcel(Parcel in) {
            return new WowoUserBean(in);
        }

        @Override
        public WowoUserBean[] newArray(int size) {
            return new WowoUserBean[size];
        }
    };


    /**
     * Returns 0, so no special contents such as file descriptors are flagged.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
