/*
 * Plain data holder for a user account. It carries a nullable Long uid, three int codes (userRole,
 * registerType, gender), profile and contact strings, several Date timestamps and a push token.
 * Fields are public, and the getters and setters read and write them directly with no validation.
 * No rule ties one field to another, such as a bind time to its contact value.
 */
package com.branovik.yizhiyin.data.entity;

import java.util.Date;

public class User {

    /**
     * A boxed Long, so a user without an assigned uid can be represented as null.
     */
    public Long uid;

    /**
     * The int fields start at 0 after the no-argument constructor, so 0 is indistinguishable from
     * a value that was never set.
     */
    public int userRole;

    public int registerType;

    public String userName;

    public String nickName;

    public int gender;

    public Date birthday;

    public String signature;

    public String mobile;

    /**
     * Set independently of mobile; changing mobile through setMobile leaves this timestamp as it
     * was.
     */
    public Date mobileBindTime;

    public String email;

    /**
     * Like mobileBindTime, this is not updated when email changes.
     */
    public Date emailBindTime;

    public String avatar;

    public Date createTime;

    public Date updateTime;

    public String pushToken;

    public User() {
    }

    /**
     * The parameter order follows the field order. Because several String and Date parameters sit
     * side by side, passing two of the same type in swapped order still compiles.
     */
    public User(Long uid, int userRole, int registerType, String userName,
                String nickName, int gender, Date birthday, String signature, String mobile,
                Date mobileBindTime, String email, Date emailBindTime, String avatar,
                Date createTime, Date updateTime, String pushToken) {
        this.uid = uid;
        this.userRole = userRole;
        this.registerType = registerType;
        this.userName = userName;
        this.nickName = nickName;
        this.gender = gender;
        this.birthday = birthday;
        this.signature = signature;
        this.mobile = mobile;
        this.mobileBindTime = mobileBindTime;
        this.email = email;
        this.emailBindTime = emailBindTime;
        this.avatar = avatar;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.pushToken = pushToken;
    }

    public String getAvatar() {
        return avatar;
    }

    public Date getBirthday() {
        return birthday;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getEmail() {
        return email;
    }

    public Date getEmailBindTime() {
        return emailBindTime;
    }

    public int getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public Date getMobileBindTime() {
        return mobileBindTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPushToken() {
        return pushToken;
    }

    public int getRegisterType() {
        return registerType;
    }

    public String getSignature() {
        return signature;
    }

    public Long getUid() {
        return uid;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Stores the reference it is given, so later changes to that Date object also show through
     * getBirthday.
     */
    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailBindTime(Date emailBindTime) {
        this.emailBindTime = emailBindTime;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileBindTime(Date mobileBindTime) {
        this.mobileBindTime = mobileBindTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }
}
