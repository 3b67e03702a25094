// Stand-in for iFlytek MSC (not served): the error codes its stand-in reports and the app checks.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** Dictation heard no speech before the front end-point timeout (vad_bos). */
    public static final int MSP_ERROR_NO_DATA = 10118;
    public static final int ERROR_NETWORK_TIMEOUT = 20002;
    /** The speech component (iFlytek's own app) that a local engine needs is not installed. */
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
}
