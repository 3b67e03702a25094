package app.util;

/**
 * The app's static helpers, named by their roles.
 */
public final class AppUtils {

    private AppUtils() {
    }
}
