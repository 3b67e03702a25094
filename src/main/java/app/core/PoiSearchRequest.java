package app.core;

import java.util.List;

/**
 * A search for places by their AMap ids.
 */
public final class PoiSearchRequest {
    /**
     * A null list makes PoiIdSearchTask.execute throw; an empty one finds nothing.
     */
    public List<String> poiIds;
}
