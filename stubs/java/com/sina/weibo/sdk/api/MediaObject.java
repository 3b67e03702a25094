// Stand-in for the Weibo SDK (not runnable here): a shared media card.
package com.sina.weibo.sdk.api;

public abstract class MediaObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
}
