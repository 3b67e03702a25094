package app.core;

import android.content.Context;

import app.constants.AppConfig;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks places up by their AMap ids with AMap's place-detail service.
 */
public final class PoiIdSearchTask {
    private static final String DETAIL_URL = "https://restapi.amap.com/v3/place/detail";
    public Context context;
    public PoiSearchRequest request;

    public PoiIdSearchTask(Context context, PoiSearchRequest request) {
        this.context = context;
        this.request = request;
    }

    /**
     * The places found, by id (an id without a place is left out). A failed request throws AMap's
     * code 1806 (no connection), an error answer the code it gives.
     */
    public final Map<String, PoiItem> execute() throws SearchException {
        Map<String, PoiItem> items = new HashMap<>();
        for (String id : request.poiIds) {
            HttpRequest detail = new HttpRequest(DETAIL_URL);
            detail.params.put("key", AppConfig.gaodeAppKey);
            detail.params.put("id", id);
            NaviResponse response = RequestSender.send(false, detail);
            if (response == null) {
                throw new SearchException(1806, "http or socket connection failed");
            }
            try {
                JSONObject json = new JSONObject(Codec.bytesToString(response.body));
                if (!"1".equals(json.optString("status"))) {
                    throw new SearchException(json.optInt("infocode", 1900), json.optString("info"));
                }
                JSONArray pois = json.optJSONArray("pois");
                if (pois != null && pois.length() > 0) {
                    JSONObject poi = pois.getJSONObject(0);
                    String[] lonLat = poi.getString("location").split(",");
                    LatLonPoint point = new LatLonPoint(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0]));
                    items.put(id, new PoiItem(poi.optString("id", id), point, poi.optString("name"), poi.optString("address")));
                }
            } catch (SearchException e) {
                throw e;
            } catch (Exception e) {
                throw new SearchException(1900, e.getMessage());
            }
        }
        return items;
    }
}
