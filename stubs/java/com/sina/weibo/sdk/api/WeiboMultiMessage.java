// Stand-in for the Weibo SDK (not runnable here): the message a share sends.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public MediaObject mediaObject;
}
