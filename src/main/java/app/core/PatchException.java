package app.core;

/**
 * An SDK set-up that can't be made (e.g. a report configuration without packages).
 */
public final class PatchException extends Exception {

    /**
     * Carries only a message, with no cause chained.
     */
    public PatchException(String message) {
        super(message);
    }
}
