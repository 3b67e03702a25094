package app.core;

/**
 * Builds a file path part by part.
 */
public final class PathBuilder {
    public String path;

    public final PathBuilder append(String part) {
        // Adds a slash only when it is missing: "a" plus "b" and "a/" plus "b" both give a/b.
        path = path == null || path.isEmpty() ? part : path.endsWith("/") ? path + part : path + "/" + part;
        return this;
    }
}
