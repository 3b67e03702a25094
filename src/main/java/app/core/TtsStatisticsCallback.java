package app.core;

// Callback with no behaviour of its own, passed to the statistics task.
public final class TtsStatisticsCallback implements TtsCallback {
}
