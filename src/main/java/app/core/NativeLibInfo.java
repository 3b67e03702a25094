package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The libraries an SDK package holds.
 */
public final class NativeLibInfo {
    public List<NativeLib> libraries = new ArrayList<>();

    /**
     * Returns the live list, so adding to it changes this info.
     */
    public final List<NativeLib> getLibraries() {
        return libraries;
    }
}
