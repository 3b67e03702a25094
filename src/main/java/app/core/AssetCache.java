package app.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine's resource files unpacked to a directory (dir), which are read in place of the app's
 * assets of the same name. There are none until a directory is set and loaded.
 */
public final class AssetCache {
    public File dir;
    public List<String> cachedFiles = new ArrayList<>();

    /**
     * Reads again which files the directory holds.
     */
    public final void load() {
        cachedFiles.clear();
        // With no directory, or one that can't be listed, the list ends up empty rather than
        // keeping the old entries.
        String[] names = dir == null ? null : dir.list();
        if (names != null) {
            for (String name : names) {
                // Full paths (dir plus name) of the direct children only; the contents of
                // subfolders aren't listed.
                cachedFiles.add(new File(dir, name).getPath());
            }
        }
    }

    public static final class AssetCacheBuilder {
        /**
         * One cache shared by the whole process, created when the holder class loads.
         */
        public static final AssetCache instance = new AssetCache();
    }
}
