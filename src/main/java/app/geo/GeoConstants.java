/*
 * Holds three public, non-final static double values, one of which is Math.PI.
 */
package app.geo;

public class GeoConstants {
    public static double PI = Math.PI;
    public static double EARTH_RADIUS = 6378245D;
    public static double ECCENTRICITY_SQUARED = 6.6934216229659433e-3;
}
