package app.core;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks places up by their AMap ids with AMap's search SDK.
 */
public final class PoiIdSearchTask {
    public Context context;
    public PoiSearchRequest request;

    public PoiIdSearchTask(Context context, PoiSearchRequest request) {
        this.context = context;
        this.request = request;
    }

    /**
     * The places found, by id (an id without a place is left out). A failed search throws AMap's
     * code.
     */
    public final Map<String, PoiItem> execute() throws SearchException {
        Map<String, PoiItem> items = new HashMap<>();
        // One search object serves every id.
        PoiSearch search = new PoiSearch(context, null);
        // A duplicate id is searched again and its entry overwritten.
        for (String id : request.poiIds) {
            try {
                PoiItem item = search.searchPOIId(id);
                if (item != null) {
                    items.put(id, item);
                }
            } catch (AMapException e) {
                // The first failed id aborts the whole lookup, and places found earlier are
                // dropped.
                throw new SearchException(e.getErrorCode(), e.getErrorMessage());
            }
        }
        return items;
    }
}
