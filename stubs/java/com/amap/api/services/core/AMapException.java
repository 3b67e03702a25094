// Stand-in for AMap's search SDK (com.amap.api.services): a failed search, with AMap's error code.
package com.amap.api.services.core;

public class AMapException extends Exception {
    private final int errorCode;

    public AMapException(String errorMessage, int errorCode) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
