package app.util;

import java.util.HashMap;

/**
 * Builds maps from their entries.
 */
public final class Maps {

    private Maps() {
    }

    /**
     * Entries go in order, so when k1 equals k2 the map keeps only v2.
     */
    public static <K, V> HashMap<K, V> newHashMap(K k1, V v1, K k2, V v2) {
        HashMap<K, V> map = new HashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }
}
