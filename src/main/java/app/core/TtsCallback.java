package app.core;

/**
 * Told when a voice statistics report is done.
 */
public interface TtsCallback {

    /**
     * Does nothing by default, so implementers may ignore the outcome.
     */
    default void onReported(boolean saved) {
    }
}
