/*
 * Holds a user id and the device, app and OS details in static fields, so the whole process shares
 * one copy of each.
 */
package com.branovik.yizhiyin.bean;

public class ExtraInfo
{
    public static String uid;
    public static String deviceId;
    public static String deviceBrand;
    public static String deviceModel;
    public static String appName;
    public static String appVersion;
    public static String appMarket;
    public static String osName;
    public static String osVersion;
}
