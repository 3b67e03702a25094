package app.core;

import java.io.File;

public final class Validator {

    private Validator() {
    }

    /**
     * A file is valid when it exists and isn't empty.
     */
    public static boolean isValid(String path) {
        File file = new File(path);
        // A missing path, a directory and a zero-byte file all count as invalid.
        return file.isFile() && file.length() > 0;
    }
}
