package app.core;

/**
 * A directory of SDK files (basePath), and the folder under it that packages unpack into
 * (rootDir).
 */
public class BaseStore {
    public String basePath;
    public String rootDir;
    /**
     * rootDir is relative to basePath; extract unpacks into basePath/rootDir, e.g. "/data/x" and
     * "tts" give /data/x/tts.
     */
    public PathBuilder pathBuilder = new PathBuilder();

    public BaseStore(String basePath, String rootDir) {
        this.basePath = basePath;
        this.rootDir = rootDir;
    }

    public String getBasePath() {
        return basePath;
    }
}
