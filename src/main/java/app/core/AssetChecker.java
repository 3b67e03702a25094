package app.core;

/**
 * The place a log file is moved to while it is uploaded.
 */
public final class AssetChecker {
    public String filePath;

    /**
     * Null until a path is assigned.
     */
    public final String getFilePath() {
        return filePath;
    }
}
