/*
 * Declares static native entry points backed by the yzy library, each returning a String: one
 * computes a value from a timestamp, token and value, and the rest take no input.
 */
package com.branovik.yizhiyin.util;

public class JniMethod
{
    static {
        // Runs once when the class initializes, so the library is loaded before any native method
        // here is called; if it cannot be loaded, class initialization fails.
        System.loadLibrary("yzy");
    }
    // JNI Method
    public static native String calculateApiSign(String timestamp, String token, String value);
    public static native String getYZYAppKey();
    public static native String getWXAppID();
    public static native String getWXAppSecret();
    public static native String getQQAppID();
    public static native String getWBAppKey();
    public static native String getXFAppID();
    public static native String getXMLYAppKey();
    public static native String getXMLYAppSecret();
    public static native String getBAIDUAppID();
    public static native String getGAODEAppKey();

    public static native String signatureVerify();
}
