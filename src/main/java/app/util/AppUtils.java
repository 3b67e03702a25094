package app.util;

import android.content.Context;

import app.core.AuthParams;
import app.core.ErrorReporter;
import app.core.FileStore;
import app.core.NativeChecker;
import app.core.TtsRequest;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PoiItem;
import com.autonavi.ae.route.model.POIInfo;

import java.util.List;

/**
 * The app's static helpers, named by their roles.
 */
public final class AppUtils {

    private AppUtils() {
    }

    // navigation core

    /**
     * Keeps a setting of the navigation SDK (preferences tts_config).
     */
    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences("tts_config", 0).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences("tts_config", 0).edit().putString(key, value).apply();
    }

    /**
     * Keeps an SDK's voice package request (address and MD5) for a later try.
     */
    public static void saveTtsRequest(Context context, TtsRequest request, AuthParams params) {
        putString(context, params.name + "_url", request.url);
        putString(context, params.name + "_md5", request.md5);
    }

    /**
     * Downloads an SDK's package, checks its MD5 and unpacks it under files/&lt;name&gt;/; true when
     * done.
     */
    public static boolean unpackTts(Context context, TtsRequest request, AuthParams params) {
        NativeChecker store = new NativeChecker(context, params.name);
        try {
            FileStore.copy(request.url, store.getPackagePath());
            if (!FileStore.checkMd5(request.md5, store.getPackagePath())) {
                return false;
            }
            FileStore.extract(store.getPackagePath(), store);
            return true;
        } catch (Exception e) {
            ErrorReporter.reportError(e, "AppUtils", "unpackTts");
            return false;
        }
    }

    public static void deleteOfflineTts(Context context, String name) {
        FileStore.delete(new NativeChecker(context, name).getBasePath());
    }

    /**
     * AMap's drive strategy for the choices: avoid highways, avoid tolls, avoid congestion (time),
     * prefer highways (highlight); 10 when none is chosen.
     */
    public static int convertStrategy(boolean highway, boolean cost, boolean time, boolean highlight) {
        if (highlight) {
            return time ? 20 : 19;
        }
        if (time) {
            return highway ? (cost ? 18 : 15) : (cost ? 17 : 12);
        }
        return highway ? (cost ? 16 : 13) : (cost ? 14 : 10);
    }

    /**
     * Route points given by coordinate (type 1).
     */
    public static POIInfo[] latLngsToPoiInfos(List<NaviLatLng> points) {
        POIInfo[] infos = new POIInfo[points == null ? 0 : points.size()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new POIInfo();
            infos[i].latitude = infos[i].naviLat = points.get(i).getLatitude();
            infos[i].longitude = infos[i].naviLon = points.get(i).getLongitude();
            infos[i].type = 1;
        }
        return infos;
    }

    /**
     * A route point of a place: type 1 = by coordinate, 2 = by its AMap id.
     */
    public static POIInfo poiItemToPoiInfo(PoiItem item, int type) {
        POIInfo info = new POIInfo();
        info.poiID = item.getPoiId();
        info.name = item.getTitle();
        info.latitude = info.naviLat = item.getLatLonPoint().getLatitude();
        info.longitude = info.naviLon = item.getLatLonPoint().getLongitude();
        info.type = type;
        return info;
    }

    public static POIInfo[] poiItemsToPoiInfos(List<PoiItem> items) {
        POIInfo[] infos = new POIInfo[items == null ? 0 : items.size()];
        for (int i = 0; i < infos.length; i++) {
            PoiItem item = items.get(i);
            infos[i] = poiItemToPoiInfo(item, item.getPoiId() == null || item.getPoiId().isEmpty() ? 1 : 2);
        }
        return infos;
    }
}
