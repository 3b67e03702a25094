// Stand-in for the QQ open SDK (not served): the error a QQ login ends with.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
