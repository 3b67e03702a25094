package app.update.install;

import app.update.UpdateListener;
import app.update.UpdateCallback;

/**
 * Holds the callback that the download reports to and the listener that the check reports to.
 */
public class InstallDependencies {
    public UpdateCallback updateCallback;
    public UpdateListener updateListener;
}
