/*
 * Plain holder for one entry with paired getters and setters and no other logic. Int fields start
 * at 0 and String fields at null until a setter runs, so readers must handle both.
 */
package com.talvetra.framework.bean.profile;

public class CommonFriends {
    private String wowoxId;
    private String nickName;
    private String remarkName;
    private int gender;
    private int age;
    private String headPhoto;
    private int mobile;
    private int isBlacked;

    public void setWowoxId(String wowoxId) {
        this.wowoxId = wowoxId;
    }

    public String getWowoxId() {
        return wowoxId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Unlike BaseUserProfile, this getter never falls back to or prefers the remark name; nickName
     * and remarkName are each returned exactly as stored.
     */
    public String getNickName() {
        return nickName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setMobile(int mobile) {
        this.mobile = mobile;
    }

    public int getMobile() {
        return mobile;
    }

    public void setIsBlacked(int isBlacked) {
        this.isBlacked = isBlacked;
    }

    public int getIsBlacked() {
        return isBlacked;
    }
}
