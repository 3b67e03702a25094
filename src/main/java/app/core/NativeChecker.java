package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Where an SDK package of native libraries (e.g. offline voice) lives: files/&lt;name&gt;/ holds the
 * package (&lt;name&gt;.zip), what it unpacks to (unzip/) and the libraries installed (libs/).
 */
public final class NativeChecker extends BaseStore {
    public String name;

    public NativeChecker(Context context, String name) {
        super(new File(context.getFilesDir(), name).getPath(), "unzip");
        this.name = name;
    }

    /**
     * For example, a basePath of "a" and a name of "tts" give a/tts.zip.
     */
    public final String getPackagePath() {
        return joinPath(basePath, name + ".zip");
    }

    public final String getInstallDir() {
        return joinPath(basePath, "libs");
    }

    public final String getDestPath(String fileName) {
        return joinPath(getInstallDir(), fileName);
    }

    public static String joinPath(String dir, String fileName) {
        // An empty or null dir gives the bare file name, so no leading slash is added. For
        // example, ("a", "b") gives a/b.
        return TextUtils.isEmpty(dir) ? fileName : dir + "/" + fileName;
    }
}
