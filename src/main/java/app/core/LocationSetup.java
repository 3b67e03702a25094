package app.core;

/**
 * How the engine's location manager is set up. The navigator feeds the engine the fixes it is
 * given (pushGpsLocation), so no setting is needed.
 */
public class LocationSetup {
}
