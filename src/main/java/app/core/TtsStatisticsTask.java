package app.core;

import android.content.Context;

/**
 * Records a voice synthesis statistic at a level, then tells the callback.
 */
public final class TtsStatisticsTask implements Runnable {
    public Context context;
    public int level;
    public TtsCallback callback;

    public TtsStatisticsTask(Context context, int level, TtsCallback callback) {
        this.context = context;
        this.level = level;
        this.callback = callback;
    }

    @Override
    public void run() {
        StatEvent event = new StatEvent(context, "tts", "1.0", "tts_compose");
        // The data is a JSON object with one number; for example, level 2 gives {"level":2}.
        event.setData("{\"level\":" + level + "}");
        StatUploader.upload(event, context);
        // The callback hears true once the upload call returns, and it must not be null.
        callback.onReported(true);
    }
}
