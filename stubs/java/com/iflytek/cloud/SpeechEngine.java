// Stand-in for iFlytek MSC (not served): what the dictation and the synthesis engines share — their
// parameters and the main-thread handler that answers their listeners.
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

abstract class SpeechEngine {
    final Map<String, String> parameters = new HashMap<>();
    final Handler handler = new Handler(Looper.getMainLooper());

    /** Tells the InitListener, on the main thread, that the engine is ready. */
    static <E extends SpeechEngine> E ready(E engine, final InitListener initListener) {
        if (initListener != null) {
            engine.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return engine;
    }

    /** "params" with a null value clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** The parameter as a number, or fallback when it is unset or not a number. */
    int intParameter(String key, int fallback) {
        try {
            return Integer.parseInt(parameters.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
