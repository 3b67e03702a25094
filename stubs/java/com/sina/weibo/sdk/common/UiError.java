// Stand-in for the Weibo SDK (not runnable here): the error an authorization ends with.
package com.sina.weibo.sdk.common;

public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
