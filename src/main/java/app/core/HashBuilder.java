package app.core;

import java.util.Arrays;

/**
 * Builds a hash code from values appended in turn (arrays by their content).
 */
public final class HashBuilder {
    public int hash = 17;

    public final HashBuilder append(Object value) {
        int h = value == null ? 0 : value instanceof Object[] ? Arrays.hashCode((Object[]) value) : value.hashCode();
        // Overflow wraps silently. E.g. append("a") on 17 gives 17*37+97 = 726. Primitive arrays
        // such as int[] hash by identity, not by content.
        hash = hash * 37 + h;
        return this;
    }
}
