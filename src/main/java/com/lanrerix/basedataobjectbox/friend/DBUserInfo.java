/*
 * Holds a user's profile as one stored record, with wowoId indexed. Most fields are public and are
 * read directly by DBUserInfoCursor, while nickName is private and reaches the store through
 * getNickName. getRemarkNameOrNickname picks the name to show, and copy merges a handful of
 * display fields from another instance.
 */
package com.lanrerix.basedataobjectbox.friend;

import android.text.TextUtils;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

@Entity
public class DBUserInfo {

    @Id
    public long id;
    @Index
    public String wowoId;
    public String countryCode;
    public String mobileString;
    public int gender;
    public String personId;//个人id
    public String deviceId;//设备id
    public String headPhoto;//头像url
    public String signature;
    public String remarkName;
    public String pinyinNickName;//服务器下发拼音
    public String contactName;//用户保存在通讯录的昵称
    public String wechatUnionId;//微信id
    public long registerTime;
    public String cover;//封面图
    public int commonFriendsCount;//共同好友数
    /**
     * Still written to the store on every put, as lastOnlineTime is.
     */
    @Deprecated
    public int online;//不用了
    public int relationStatus;//关系状态
    public String userEncryptId;
    public int targetWowoxIdType;//判断是否为wowoxId
    public boolean friend;//是否是好友的标志
    /**
     * 回答问题的数量
     */
    public int answerQuestionNum;


    public String wechatOpenId;//微信openId
    public String apiToken;//登录apiToken
    public long updateTime;//档案更新时间
    public int age;
    public long lastActiveTime;//上次活跃时间
    public String activity;//个人动态
    public int like;//点赞总数
    /* 用户生日 */
    public String birthday;
    /* 用户居住地区 */
    public String residence;
    /* 用户职业 */
    public String occupation;
    /* 学校 */
    public String school;
    /* 地区 */
    public String birthplace;
    /* 星座 */
    public String constellation;
    /* 居住地 */
    public String residenceName;
    /* 家乡地 */
    public String birthplaceName;

    public String mobileBind;
    public String wechatBind;

    public int ifDelHisFeed;
    public int ifDelMyFeedForHim;

    public String company;
    public String reportUrl;

    public String showText;
    @Deprecated
    public long lastOnlineTime;//最后一次在线时间-- 没用

    public String commonFriendNickNames;
    public String displayStr;

    private String nickName;

    public String getOriginalNickName() {
        return nickName;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. So remarkName "Bob" gives "Bob", while a null or
     * empty remark falls back to nickName, which may itself be null.
     */
    public String getRemarkNameOrNickname(){
        return !TextUtils.isEmpty(remarkName) ?
                remarkName
                : nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Copies only gender, nickName, headPhoto, signature, remarkName, contactName and
     * targetWowoxIdType. id, wowoId and every other field keep their current values, and a null
     * argument changes nothing.
     */
    public void copy(DBUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        this.gender = userInfo.gender;
        this.nickName = userInfo.nickName;
        this.headPhoto = userInfo.headPhoto;
        this.signature = userInfo.signature;
        this.remarkName = userInfo.remarkName;
        this.contactName = userInfo.contactName;
        this.targetWowoxIdType = userInfo.targetWowoxIdType;
    }
}
