// Stand-in for AMap's search SDK (com.amap.api.services), which only works against AMap's servers.
// A keyword search matches the places of the stand-in's catalogue (PlaceCatalog) by name, type or
// address, within the query's city and the bound's radius, sorted by distance when asked, and
// answers one page on the main thread with AMap's success code 1000. A search by id answers the
// catalogue's place with that id, or null (an empty id is AMap's invalid-parameter error 1901).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceCatalog;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword, type, city;
        private int pageSize = 20, pageNum;
        private boolean distanceSort;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = distanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The search runs on the calling thread in this stub, and only the answer is posted, unlike
     * AMap's, which searches in the background.
     */
    public void searchPOIAsyn() {
        final ArrayList<PoiItem> page = search();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(new PoiResult(page), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public PoiItem searchPOIId(String poiId) throws AMapException {
        if (poiId == null || poiId.isEmpty()) throw new AMapException("无效的参数 - IllegalArgumentException", 1901);
        for (PlaceCatalog.Place p : PlaceCatalog.places()) {
            if (p.id.equalsIgnoreCase(poiId)) return new PoiItem(p.id, new LatLonPoint(p.latitude, p.longitude), p.name, p.address);
        }
        return null;
    }

    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PlaceCatalog.Place p : PlaceCatalog.places()) {
            if (query.keyword == null || !p.matches(query.keyword)) continue;
            if (query.type != null && !query.type.isEmpty() && !p.type.contains(query.type)) continue;
            if (bound == null && !p.inCity(query.city)) continue;
            int distance = -1;
            if (bound != null) {
                double d = PlaceCatalog.distance(bound.center.getLatitude(), bound.center.getLongitude(),
                        p.latitude, p.longitude);
                if (d > bound.radius) continue;
                distance = (int) Math.round(d);
            }
            found.add(new PoiItem(p.name, p.address, new LatLonPoint(p.latitude, p.longitude), distance));
        }
        if (bound != null && (query.distanceSort || bound.distanceSort)) {
            Collections.sort(found, Comparator.comparingInt(PoiItem::getDistance));
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = query.pageNum * query.pageSize; i < found.size() && page.size() < query.pageSize; i++) {
            page.add(found.get(i));
        }
        return page;
    }
}
