package app.core;

import android.content.Context;

/**
 * One statistics event of an SDK (name, version, event id) with its data.
 */
public final class StatEvent {
    public Context context;
    public String sdk;
    public String version;
    public String eventId;
    public String data;

    public StatEvent(Context context, String sdk, String version, String eventId) {
        this.context = context;
        this.sdk = sdk;
        this.version = version;
        this.eventId = eventId;
    }

    /**
     * Left null, the data key is absent from the logged JSON line.
     */
    public final void setData(String data) {
        this.data = data;
    }
}
