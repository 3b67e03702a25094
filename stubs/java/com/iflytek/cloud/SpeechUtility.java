// Stand-in for iFlytek MSC (not served): the SDK's process-wide entry, created with the app id.
// There is no cloud here; the engines (SpeechRecognizer, SpeechSynthesizer) work on the device.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    /** iFlytek's own speech component app (语记), offered for download when it is missing. */
    private static final String COMPONENT_PACKAGE = "com.iflytek.vflynote";

    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    /**
     * params is ignored, unlike the SDK, which reads appid.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }

    public String getComponentUrl() {
        return "market://details?id=" + COMPONENT_PACKAGE;
    }
}
