package app.core;

import android.content.Context;
import android.location.Location;

import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;

import java.util.HashMap;
import java.util.List;

/**
 * The navigator's public operations (route calculation and choice, guidance, settings), and the
 * handler on the main thread that its events are posted to.
 */
public abstract class NaviBase {
    /**
     * Null once destroyed, so anything posting must check it first.
     */
    public NaviHandler messageHandler;

    public NaviBase(Context context) {
        // Bound to the main looper, so events are handled on the UI thread whichever thread builds
        // the navigator.
        messageHandler = new NaviHandler(context.getMainLooper());
    }

    /**
     * Drops the events not yet delivered; no event is posted after this.
     */
    public void destroy() {
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            // Clearing the field makes a second destroy do nothing.
            messageHandler = null;
        }
    }

    public abstract void onSensorDelta(int sensorId, double timestamp, double deltayaw);

    /**
     * Maps the five route preferences to one int strategy, of the kind the calculate methods take
     * as strategyId.
     */
    public abstract int strategyConvert(boolean highway, boolean boolcost, boolean time, boolean highlight, boolean multipleroute);

    public abstract void pushGpsLocation(int coordType, Location location);

    public abstract void refreshNaviState();

    public abstract AMapNaviPath getCurrentChosenNaviPath();

    public abstract List<AMapNaviGuide> getNaviGuideList();

    public abstract HashMap<Integer, AMapNaviPath> getMultipleNaviPathsCalculated();

    public abstract boolean selectRoute(int routeId);

    public abstract void startAimlessMode(int detectedMode);

    public abstract void stopAimlessMode();

    public abstract void setEmulatorSpeed(int speed);

    public abstract NaviInfo getNaviInfo();

    public abstract void setEscortId(long escortId);

    public abstract void pauseNavi();

    public abstract void resumeNavi();

    public abstract void stopNavi();

    public abstract int getSelectedRouteIndex();

    public abstract int[] getAllRouteID();

    public abstract boolean calculateDriveRouteByPoiId(String startId, String endId, List<String> wayIds, int strategyId);

    public abstract boolean calculateDriveRouteByPoiIdNoStart(String endId, List<String> wayIds, int strategyId);

    public abstract boolean calculateDriveRouteByPoi(NaviPoi startPoi, NaviPoi endPoi, List<NaviPoi> wayPoi, int strategyId);

    public abstract boolean calculateDriveRoute(List<NaviLatLng> startSearchPois, List<NaviLatLng> endSearchPois, List<NaviLatLng> viaSearchPois, int strategyId);

    /**
     * Same as the overload above but without start points.
     */
    public abstract boolean calculateDriveRoute(List<NaviLatLng> endSearchPois, List<NaviLatLng> viaSearchPois, int strategyId);

    public abstract boolean reCalculateRoute(int strategyId);

    public abstract boolean beginNavi(int naviType);

    public abstract boolean playNaviManual();

    public abstract boolean readTrafficInfo(int i);

    public abstract List<AMapTrafficStatus> getTrafficStatuses(int startPos, int distance);

    public abstract boolean setBroadcastMode(int mode);

    public abstract void setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType type);

    public abstract void setCarInfo(AMapCarInfo carInfo);

    public abstract void setOnlineCarHailingId(String carHailingId);

    public abstract void setDetectedMode(int detectedMode);

    public abstract void setReCalculateRouteForYaw(boolean reCalculateRouteForYaw);

    public abstract void setReCalculateRouteForTrafficJam(boolean reCalculateRouteForTrafficJam);

    public abstract void onCruiseStateChanged(int state);

    public abstract void setTrafficInfoUpdateEnabled(boolean enabled);

    public abstract void setTrafficStatusUpdateEnabled(boolean enabled);

    public abstract void setCameraInfoUpdateEnabled(boolean enabled);

    public abstract void setCarNumber(String province, String carNumber);

    public abstract void setOpenNextRoadInfo(boolean flag);

    public abstract void switchParallelRoad(int state);

    public abstract void setMultiPathMode(boolean flag);

    public abstract void switchToMainPath(long pathId);
}
