package app.core;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

public final class StatUploader {

    private StatUploader() {
    }

    /**
     * Statistics wait, one JSON line an event, in the file navi_stat.log of the app's files until a
     * log upload (UploadTask) takes the file.
     */
    public static synchronized void upload(StatEvent event, Context context) {
        // Append mode keeps earlier lines. Synchronization keeps two events' lines from
        // interleaving.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "navi_stat.log"), true)) {
            JSONObject json = new JSONObject();
            json.put("sdk", event.sdk);
            json.put("ver", event.version);
            json.put("id", event.eventId);
            json.put("data", event.data);
            json.put("time", System.currentTimeMillis());
            // The newline ends each record, giving one JSON object per line.
            out.write(Codec.stringToBytes(json + "\n"));
        } catch (Throwable e) {
            ErrorReporter.reportError(e, "StatUploader", "upload");
        }
    }
}
