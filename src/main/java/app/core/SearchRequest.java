package app.core;

import com.amap.api.services.poisearch.PoiSearch;

/**
 * Pairs a POI search query with its search bound so both travel together as one value.
 */
public final class SearchRequest {
    public PoiSearch.Query query;
    public PoiSearch.SearchBound searchBound;

    public SearchRequest(PoiSearch.Query query, PoiSearch.SearchBound searchBound) {
        this.query = query;
        this.searchBound = searchBound;
    }
}
