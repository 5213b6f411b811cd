/*
 * Holds a user's profile fields behind getters and setters that store and return values unchanged,
 * with no validation. The only logic is the display-name choice in getNickName, where a non-empty
 * remark name takes precedence over the stored nickname, while getOriginalNickName always gives
 * the stored one.
 */
package com.talvetra.framework.bean.profile;

import android.text.TextUtils;

public class BaseUserProfile {
    private String personId;
    private String nickName;
    private String birthday;
    private String headPhoto;
    private int gender;
    private String signature;
    private String deviceId;
    private long updateTime;
    private int relationStatus;
    /**
     * residenceName and birthplaceName are kept separately from residence and birthplace; nothing
     * here keeps each pair in step.
     */
    private String residence;
    private String residenceName;
    private String birthplace;
    private String birthplaceName;
    //职业
    private String occupation;
    //学校
    private String school;
    /**
     * Age is stored on its own and is not derived from birthday.
     */
    private int age;
    private String constellation;
    private String remarkName;

    public String getResidenceName() {
        return residenceName;
    }

    public void setResidenceName(String residenceName) {
        this.residenceName = residenceName;
    }

    public String getBirthplaceName() {
        return birthplaceName;
    }

    public void setBirthplaceName(String birthplaceName) {
        this.birthplaceName = birthplaceName;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    /**
     * While a non-empty remark name is set, a new nickname is not visible through getNickName,
     * only through getOriginalNickName.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returns remarkName unless it is null or empty, otherwise nickName: remark "Bo" with nickname
     * "Robert" gives "Bo", and remark "" gives "Robert".
     */
    public String getNickName() {
        if (!TextUtils.isEmpty(remarkName)) {
            return remarkName;
        }
        return nickName;
    }

    /**
     * Skips the remark-name precedence, so callers that must show or edit the stored nickname
     * should use this rather than getNickName.
     */
    public String getOriginalNickName() {
        return nickName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setRelationStatus(int relationStatus) {
        this.relationStatus = relationStatus;
    }

    public int getRelationStatus() {
        return relationStatus;
    }

    public void setResidence(String residence) {
        this.residence = residence;
    }

    public String getResidence() {
        return residence;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSchool() {
        return school;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    public String getRemarkName() {
        return remarkName;
    }

    /**
     * Setting null or an empty string makes getNickName fall back to the nickname again.
     */
    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }
}
