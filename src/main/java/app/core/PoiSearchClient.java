package app.core;

import android.content.Context;

/**
 * The client that POI searches are made with.
 */
public final class PoiSearchClient {
    public Context context;

    public PoiSearchClient(Context context) {
        // Keeps the application context, so no activity is held past its life.
        this.context = context.getApplicationContext();
    }
}
