package app.core;

import android.content.Context;

/**
 * A location source that runs from its creation until its holder's location is stopped.
 */
public final class LocationSource {
    public LocationClientHolder holder;
    public boolean active;

    public LocationSource(Context context) {
        holder = new LocationClientHolder(context);
        // Set true at creation, whichever client the holder fell back to.
        active = true;
    }
}
