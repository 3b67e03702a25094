// Stand-in for AMap's navigation engine (com.autonavi, a native library that can't run here). It
// calculates one straight route from the start to the end point (its length is their great-circle
// distance; via points, strategy and vehicle are not used) and reports it to the observer. During
// GPS guidance (startNavi(0)) it matches each GPS fix onto the route, reports the matched position
// and the distance and time left, and stops within 20 m of the end. It sends no network requests
// and has no traffic, map, voice, cruise or emulator data: those options are taken and not used.
package com.autonavi.amap.navicore;

import android.content.Context;

import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.services.core.PlaceCatalog;
import com.autonavi.ae.guide.model.ExitDirectionInfo;
import com.autonavi.ae.guide.model.NaviInfo;
import com.autonavi.ae.guide.model.NaviTravelDistanceInfo;
import com.autonavi.ae.pos.GpsInfo;
import com.autonavi.ae.pos.LocInfo;
import com.autonavi.ae.pos.LocMapPoint;
import com.autonavi.ae.pos.LocMatchInfo;

import java.util.List;

public class AMapNaviCoreManager {
    /** The engine's location manager; the stand-in has none (positions come by setGpsInfo). */
    public static final class LocManager {
        public void uninit() {
        }
    }

    private static final double ARRIVAL_RADIUS = 20;
    private static final int STOP_ARRIVED = 0;
    private static long nextPathId = 1;
    private AMapNaviCoreObserver observer;
    private NaviLatLng start, end, matched;
    private long pathId;
    private double length;
    private boolean navigating, paused, carNetworkEnable;
    private long naviStartTime;
    private int emulatorSpeed = 60;

    public AMapNaviCoreManager(Context context) {
    }

    public void setCoreObserver(AMapNaviCoreObserver observer) {
        this.observer = observer;
    }

    public boolean init(InitConfig config) {
        return true;
    }

    public void initLocationManager(Object locationSetup) {
    }

    public LocManager getLocManager() {
        return null;
    }

    public void saveLocStorage() {
    }

    public void destroy() {
        navigating = false;
        observer = null;
        start = end = matched = null;
    }

    public boolean calculateDriveRoute(CorePoiInfo from, CorePoiInfo to, List<CorePoiInfo> via, int strategy) {
        if (from == null || to == null || from.locPoint == null || to.locPoint == null) return false;
        route(from.locPoint, to.locPoint, strategy, 1);
        return true;
    }

    /** Another app's route data can't be read here: the route is calculated anew. */
    public boolean pushDriveRoute(byte[] data, CorePoiInfo from, CorePoiInfo to, List<CorePoiInfo> via, int strategy) {
        return calculateDriveRoute(from, to, via, strategy);
    }

    /** Calculates again from the last matched position (else the old start) to the same end. */
    public boolean reCalculateDriveRoute(int strategy, int calcType) {
        if (end == null) return false;
        route(matched != null ? matched : start, end, strategy, calcType);
        return true;
    }

    private void route(NaviLatLng from, NaviLatLng to, int strategy, int calcType) {
        start = from;
        end = to;
        matched = null;
        pathId = nextPathId++;
        length = PlaceCatalog.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
        if (observer != null) observer.onUpdateNotMutiRouteData(strategy, calcType, 1);
    }

    /** The route of an index (the stand-in calculates one, index 0), null for any other. */
    public NaviPath getNaviPath(int index) {
        return index == 0 && start != null ? new NaviPath(pathId, new AMapNaviPath((int) Math.round(length))) : null;
    }

    public boolean selectedRouteBeforeNavi(int index) {
        return index == 0 && start != null;
    }

    /** type 0 is GPS guidance, the only kind the stand-in has. */
    public boolean startNavi(int type) {
        if (start == null || type != 0) return false;
        navigating = true;
        paused = false;
        naviStartTime = System.currentTimeMillis();
        return true;
    }

    public void stopNavi() {
        navigating = false;
    }

    public void pauseNavi() {
        paused = true;
    }

    public void resumeNavi() {
        paused = false;
    }

    public void setGpsInfo(GpsInfo gps) {
        if (!navigating || paused || observer == null) return;
        // the fix is projected onto the route in a flat frame around the start (good for a route)
        double k = Math.cos(Math.toRadians(start.getLatitude()));
        double dx = (end.getLongitude() - start.getLongitude()) * k, dy = end.getLatitude() - start.getLatitude();
        double px = (gps.lon / 1e6 - start.getLongitude()) * k, py = gps.lat / 1e6 - start.getLatitude();
        double dd = dx * dx + dy * dy;
        double t = dd == 0 ? 1 : Math.max(0, Math.min(1, (px * dx + py * dy) / dd));
        matched = new NaviLatLng(start.getLatitude() + t * (end.getLatitude() - start.getLatitude()),
                start.getLongitude() + t * (end.getLongitude() - start.getLongitude()));
        int total = (int) Math.round(length), driven = (int) Math.round(t * length), left = total - driven;
        double speed = gps.speed > 0 ? gps.speed : emulatorSpeed;

        LocMatchInfo match = new LocMatchInfo();
        match.stPos = new LocMapPoint();
        match.stPos.lat = (int) Math.round(matched.getLatitude() * 3600000);
        match.stPos.lon = (int) Math.round(matched.getLongitude() * 3600000);
        match.course = (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
        match.isOnGuideRoad = 1;
        LocInfo loc = new LocInfo();
        loc.MatchInfos = new LocMatchInfo[]{match};
        loc.alt = gps.alt;
        loc.posAcc = gps.accuracy;
        loc.speed = Math.max(gps.speed, 0);
        loc.sourType = gps.sourtype;
        observer.onLocInfoUpdate(loc);

        NaviInfo info = new NaviInfo();
        info.pathID = pathId;
        info.routeRemainDist = info.segmentRemainDist = left;
        info.routeRemainTime = info.segmentRemainTime = (int) Math.round(left / (speed / 3.6));
        info.driveDist = driven;
        info.driveTime = (int) ((System.currentTimeMillis() - naviStartTime) / 1000);
        NaviTravelDistanceInfo travel = new NaviTravelDistanceInfo();
        travel.selectedPathID = pathId;
        travel.travelRealPathLength = total;
        travel.travelDrivedRealLength = driven;
        observer.onUpdateNaviInfo(new NaviInfo[]{info}, new ExitDirectionInfo(), travel);
        if (left <= ARRIVAL_RADIUS) {
            navigating = false;
            observer.onNaviStop(STOP_ARRIVED);
        }
    }

    public void setEmulatorNaviSpeed(int speed) {
        emulatorSpeed = speed;
    }

    /** Answers whether the option changed. */
    public boolean setECloudOptionCarNetworkEnable(boolean enable) {
        boolean changed = enable != carNetworkEnable;
        carNetworkEnable = enable;
        return changed;
    }

    /** The stand-in sends no requests, so no answer is awaited. */
    public void networkCallback(int requestId, int status, byte[] data) {
    }

    public boolean playNaviManual() {
        return false;
    }

    public boolean playTRManual(int type) {
        return false;
    }

    // options of features the stand-in doesn't have (logs, traffic, voice, cameras, cruise, car
    // hailing, escort, vehicle restrictions, parallel roads, several paths)
    public void setLogSwitch(boolean log, boolean file, int level) {
    }

    public void setTMCEnable(boolean enable) {
    }

    public void setTTSTrafficRadioIsOpen(boolean open) {
    }

    public void setTTSCameraIsOpen(boolean open) {
    }

    public void setBroadcastMode(int mode) {
    }

    public void setCruiseDetectedMode(int mode) {
    }

    public void setEscortInfo(long escortId) {
    }

    public void setVehicleInfo(AMapCarInfo carInfo) {
    }

    public void setETARestriction(boolean restriction) {
    }

    public void setRouteId(String routeId) {
    }

    public void setOnlineCarHailingType(int type) {
    }

    public static void setOpenNextRoadInfo(boolean open) {
    }

    public void switchParallelRoad(int state) {
    }

    public void setMultiPathsNaviMode(boolean multiple) {
    }

    public void changeNaviPathToMainPath(long pathId) {
    }
}
