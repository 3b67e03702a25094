package app.update.request;

import java.util.Locale;

/**
 * One-time set-up of the update requests: the locale their ids are written in.
 */
public class NetworkInit {
    public static Locale locale;

    public static void init() {
        // The locale is set only once, so a locale assigned before init is kept.
        if (locale == null) {
            locale = Locale.US;
        }
    }
}
