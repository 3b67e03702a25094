// Stand-in for iFlytek MSC (not served): the error codes its stand-in reports.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** Dictation heard no speech before the front end-point timeout (vad_bos). */
    public static final int MSP_ERROR_NO_DATA = 10118;
}
