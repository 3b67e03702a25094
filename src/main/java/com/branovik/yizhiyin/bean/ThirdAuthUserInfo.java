/*
 * Carries a third-party sign-in identity that can be serialized. The constructor fixes an
 * identifier and auth type, while nickname, avatar URL, gender and age start unset and are filled
 * through setters. ThirdAuthRegisterRequest holds one of these as its profile, and toString
 * renders every field as name=value pairs.
 */
package com.branovik.yizhiyin.bean;

import java.io.Serializable;

/**
 * 存放第三方登录信息
 */

public class ThirdAuthUserInfo implements Serializable
{
    public String identifier;
    public int authType;

    public String nickName;
    public  String avatarUrl;
    /**
     * Int fields default to 0 and strings to null until a setter runs, so an unset gender or age
     * reads as 0.
     */
    public int gender;
    public int age;


    public ThirdAuthUserInfo(String identifier, int authType)
    {
        this.identifier = identifier;
        this.authType = authType;
    }

    public int getAge()
    {
        return age;
    }

    public int getAuthType()
    {
        return authType;
    }

    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    public int getGender()
    {
        return gender;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public String getNickName()
    {
        return nickName;
    }

    public void setAge(int age)
    {
        this.age = age;
    }

    public void setAuthType(int authType)
    {
        this.authType = authType;
    }

    public void setAvatarUrl(String avatarUrl)
    {
        this.avatarUrl = avatarUrl;
    }

    public void setGender(int gender)
    {
        this.gender = gender;
    }

    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("ThirdAuthUserInfo{");
        // A null string field prints as the word null, so an unset nickname shows as
        // nickName='null'.
        sb.append("identifier='").append(identifier).append('\'');
        sb.append(", authType=").append(authType);
        sb.append(", nickName='").append(nickName).append('\'');
        sb.append(", avatarUrl='").append(avatarUrl).append('\'');
        sb.append(", gender=").append(gender);
        // Age is quoted like the string fields even though it is an int, so age 25 prints as
        // age='25'.
        sb.append(", age='").append(age).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
