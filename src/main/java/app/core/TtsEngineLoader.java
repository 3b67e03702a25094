package app.core;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppUtils;

/**
 * The offline voice engine: a class of a voice SDK, found by its name (className), started or
 * prepared from here.
 */
public final class TtsEngineLoader {
    private static TtsEngineLoader instance;
    public Context context;
    public String className = "com.alibaba.idst.nui.NativeNui";
    public Object engine;

    public static synchronized TtsEngineLoader load(Context context) {
        if (instance == null) {
            instance = new TtsEngineLoader();
            // Keeps the application context; later calls with another context return the first
            // instance unchanged.
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Makes the engine once.
     */
    public final synchronized void startTts(Context context) {
        if (engine == null) {
            try {
                // A failed load is reported and engine stays null, so the next call tries again.
                engine = Class.forName(className).newInstance();
            } catch (Throwable e) {
                ErrorReporter.reportError(e, "TtsEngineLoader", "startTts");
            }
        }
    }

    /**
     * Tries again, on the executor, the offline voice package saved last.
     */
    public final void prepareTts() {
        final String url = context.getSharedPreferences("tts_config", 0).getString("offtts_url", null);
        final String md5 = context.getSharedPreferences("tts_config", 0).getString("offtts_md5", null);
        // Both URL and MD5 must have been saved; if either is missing, nothing is tried.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            return;
        }
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Overwrites the ready flag with this attempt's result, success or failure.
                AuthUtils.offlineTtsReady = AppUtils.unpackTts(context, new TtsRequest(url, md5, false, true), AuthState.createParams("offtts", "1.0.0"));
            }
        });
    }
}
