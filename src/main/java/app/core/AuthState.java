package app.core;

import android.content.Context;

/**
 * The SDK's authorisation state in this run.
 */
public final class AuthState {
    /**
     * Whether the authorisation config was loaded.
     */
    public static boolean loaded;
    /**
     * Whether a voice prompt is playing now.
     */
    public static volatile boolean playing;
    /**
     * The application the SDK was authorised for (set by the authorisation request).
     */
    public static Context context;

    private AuthState() {
    }

    public static AuthParams createParams() {
        // The default SDK identity is name "navi", version "7.1.0". Each call makes a new
        // AuthParams.
        return createParams("navi", "7.1.0");
    }

    public static AuthParams createParams(String name, String version) {
        return new AuthParams(name, version);
    }

    public static Context getContext() {
        // Null until AuthConfigParser.fetch has run.
        return context;
    }
}
