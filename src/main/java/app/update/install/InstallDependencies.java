package app.update.install;

import app.update.UpdateListener;
import app.update.UpdateRequest;

/**
 * Mutable holder for the request store and the installer listener.
 */
public class InstallDependencies {
    public UpdateRequest store;
    public UpdateListener installer;
}
