// Stand-in for AMap's search SDK (com.amap.api.services): a failed search, with AMap's error code.
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** The code that a search answers with when it succeeded. */
    public static final int CODE_AMAP_SUCCESS = 1000;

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
