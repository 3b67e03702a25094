package app.core;

/**
 * An SDK as it asks for authorisation: its name and version, and whether it is authorised (1) or
 * not (0).
 */
public final class AuthParams {
    public String name;
    public String version;
    /**
     * Starts at 1 (authorised) until it is set otherwise.
     */
    public int enabled = 1;

    public AuthParams(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
