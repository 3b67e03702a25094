package app.core;

import android.graphics.Bitmap;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapExitDirectionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.autonavi.amap.navicore.AMapNaviCoreManager;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The routes the engine calculated, by public route id (the engine's route index + 12), the one
 * chosen, the backup paths during guidance, and the driving progress on the chosen route (posted
 * with event 27).
 */
public final class RouteManager {
    public GuideState naviManager;
    public AMapNaviCoreManager naviCoreManager;
    public NaviHandler handler;
    public HashMap<Integer, NaviPath> pathMap = new HashMap<>();
    public int[] routeId;
    public NaviPath currentPath;
    public NaviPath[] backupPaths;

    public NaviInfo innerNaviInfo;
    public int driveDist;
    public int driveTime;
    public int travelRealPathLength;
    public int travelDrivedRealLength;
    public AMapExitDirectionInfo exitDirectionInfo;
    public Bitmap iconBitmap;
    public Bitmap crossIconBitmap;
    public int crossIconType;

    public RouteManager(GuideState guideState, AMapNaviCoreManager coreManager) {
        this.naviManager = guideState;
        this.naviCoreManager = coreManager;
        // The handler is copied once: a later change to the guide state's handler is not seen
        // here. A null handler silences the posts below.
        this.handler = guideState.messageHandler;
    }

    public final void resetRouteData() {
        pathMap.clear();
        routeId = null;
        currentPath = null;
        backupPaths = null;
    }

    /**
     * Takes the engine's routes 0..routeCount-1; the first one is chosen.
     */
    public final void updateRouteData(int routeCount) {
        // A negative routeCount throws, and zero gives an empty routeId. This does not clear
        // pathMap, so entries from earlier calls at other ids remain.
        int[] ids = new int[routeCount];
        int n = 0;
        for (int i = 0; i < routeCount; i++) {
            NaviPath path = naviCoreManager.getNaviPath(i);
            if (path != null) {
                // The public id is the engine index + 12, e.g. index 0 is 12 and index 2 is 14.
                pathMap.put(i + 12, path);
                ids[n++] = i + 12;
            }
        }
        // Indices without a path are skipped, so routeId can be shorter than routeCount and its
        // ids can have gaps.
        routeId = Arrays.copyOf(ids, n);
        // If index 0 had no path, currentPath keeps its previous value.
        selectRoute(0);
    }

    /**
     * Takes the routes of a calculation of several routes and posts their ids and the result.
     */
    public final void updateMultiRouteData(int routeCount, boolean multiPathsNavi) {
        // Clears old routes first, so ids from an earlier calculation don't linger in pathMap.
        resetRouteData();
        updateRouteData(routeCount);
        if (handler != null) {
            AMapCalcRouteResult result = new AMapCalcRouteResult();
            result.setRouteid(routeId);
            // Event 28 carries the bare id array and event 40 the result, sent in that order.
            handler.obtainMessage(28, routeId).sendToTarget();
            handler.obtainMessage(40, result).sendToTarget();
        }
    }

    /**
     * Chooses the route of an engine index; an index without a route changes nothing.
     */
    public final void selectRoute(int routeIndex) {
        // Takes an engine index, not a public id: 0 means route 12.
        NaviPath path = pathMap.get(routeIndex + 12);
        if (path != null) {
            currentPath = path;
        }
    }

    /**
     * The routes carry their traffic statuses; this notes the time of the refresh, which spaces the
     * next one.
     */
    public final void updateTrafficStatus() {
        naviManager.lastTimestamp = System.currentTimeMillis();
    }

    public final void release() {
        // Drops routes and images; the drive counters and exitDirectionInfo keep their values.
        resetRouteData();
        innerNaviInfo = null;
        iconBitmap = null;
        crossIconBitmap = null;
    }

    public final void setInnerNaviInfo(NaviInfo info) {
        this.innerNaviInfo = info;
    }

    public final void setDriveDist(int driveDist) {
        this.driveDist = driveDist;
    }

    public final void setDriveTime(int driveTime) {
        this.driveTime = driveTime;
    }

    public final void setTravelRealPathLength(int length) {
        this.travelRealPathLength = length;
    }

    public final void setTravelDrivedRealLength(int length) {
        this.travelDrivedRealLength = length;
    }

    public final void setExitDirectionInfo(AMapExitDirectionInfo info) {
        this.exitDirectionInfo = info;
    }

    public final void setIconBitmap(Bitmap bitmap) {
        this.iconBitmap = bitmap;
    }

    public final void setCrossIconBitmap(Bitmap bitmap) {
        this.crossIconBitmap = bitmap;
    }

    public final void setCrossIconType(int type) {
        this.crossIconType = type;
    }
}
