package app.update.core.config;

/**
 * The update's settings, one instance for the app.
 */
public class UpdateConfig {
    public static UpdateConfig instance;

    /**
     * Synchronized so that two threads cannot each create their own instance.
     */
    public static synchronized UpdateConfig getInstance() {
        if (instance == null) {
            instance = new UpdateConfig();
        }
        return instance;
    }
}
