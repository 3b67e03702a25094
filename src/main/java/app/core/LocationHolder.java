package app.core;

/**
 * Holds the location manager whose last fix lends a bearing to a route's start.
 */
public final class LocationHolder {
    /**
     * Null until set; read its last fix only after checking.
     */
    public InnerLocationManager manager;
}
