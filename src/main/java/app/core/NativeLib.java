package app.core;

/**
 * A library of an SDK package, with its file's MD5.
 */
public final class NativeLib {
    public String name;
    /**
     * Both fields are plain and may be null until set.
     */
    public String md5;
}
