package app.update2;

import app.update.UpdateListener;
import app.update.UpdateRequest;

/**
 * Holds the callback that the download reports to and the listener that the check reports to.
 */
public class InstallDependencies {
    public UpdateRequest updateCallback;
    public UpdateListener updateListener;
}
