/*
 * Packs a code, a number and a third-party user profile into one serializable request; the
 * constructor sets all three and the setters can replace any of them later.
 */
package com.branovik.yizhiyin.bean;

import java.io.Serializable;

/**
 *
 * 第三方登录或者首次注册
 */

public class ThirdAuthRegisterRequest implements Serializable
{
    public String code;
    public String number;
    /**
     * Holds the caller's object itself, not a copy. Serializing the request also serializes this
     * object, which works because ThirdAuthUserInfo is Serializable too.
     */
    public ThirdAuthUserInfo authUserInfo;

    public ThirdAuthRegisterRequest(String code, String number, ThirdAuthUserInfo authUserInfo)
    {
        this.code = code;
        this.number = number;
        this.authUserInfo = authUserInfo;
    }

    public ThirdAuthUserInfo getAuthUserInfo()
    {
        return authUserInfo;
    }

    public String getCode()
    {
        return code;
    }

    public String getNumber()
    {
        return number;
    }

    public void setAuthUserInfo(ThirdAuthUserInfo authUserInfo)
    {
        this.authUserInfo = authUserInfo;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }


}
