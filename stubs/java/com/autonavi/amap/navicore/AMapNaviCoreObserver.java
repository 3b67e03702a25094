// Stand-in for AMap's navigation engine (com.autonavi, a native library): what the engine reports
// to the app (routes, guidance, positions) and asks of it (network requests, resource files).
package com.autonavi.amap.navicore;

import com.autonavi.ae.guide.model.CalcRouteInfo;
import com.autonavi.ae.guide.model.CrossImageInfo;
import com.autonavi.ae.guide.model.CruiseCongestionInfo;
import com.autonavi.ae.guide.model.CruiseFacilityInfo;
import com.autonavi.ae.guide.model.CruiseTimeAndDistInfo;
import com.autonavi.ae.guide.model.ExitDirectionInfo;
import com.autonavi.ae.guide.model.LaneInfo;
import com.autonavi.ae.guide.model.ManeuverInfo;
import com.autonavi.ae.guide.model.NaviFacility;
import com.autonavi.ae.guide.model.NaviInfo;
import com.autonavi.ae.guide.model.NaviTravelDistanceInfo;
import com.autonavi.ae.guide.model.SoundInfo;
import com.autonavi.ae.pos.LocInfo;
import com.autonavi.ae.pos.LocParallelRoads;
import com.autonavi.amap.navicore.model.CoreNaviCongestionInfo;
import com.autonavi.amap.navicore.model.NaviCameraInfo;
import com.autonavi.amap.navicore.model.RouteNotifyData;
import com.autonavi.amap.navicore.model.SortRule;

public interface AMapNaviCoreObserver {
    boolean isPlaying();

    byte[] readRescourceAssetsFile(int fileId);

    SortRule onUpdateOnlineCarHailingPathSortRule();

    void onRequestSend(boolean route, int reserved, int type, int requestId, byte[] data);

    void onNewRouteError(CalcRouteInfo info);

    void onNewRouteNotifyData(RouteNotifyData data);

    void onReroute(int state);

    void onSuggestChangePath(long newPathId, long oldPathId, int reason, String roadName);

    void onUpdateBackupRoute(long[] pathIds);

    void onUpdateCurrentRoute(int routeIndex, boolean mainPathChanged);

    void onUpdateMutiRouteData(int routeCount, boolean multiPathsNavi);

    void onUpdateNotMutiRouteData(int strategy, int calcType, int routeCount);

    void onUpdateNaviInfo(NaviInfo[] infos, ExitDirectionInfo exit, NaviTravelDistanceInfo travel);

    void onPlayTTS(SoundInfo sound);

    void onPlayRing(int ring);

    void onNaviStop(int reason);

    void onUpdateViaPass(long viaIndex);

    void onShowNaviLaneInfo(LaneInfo info);

    void onHideNaviLaneInfo();

    void onShowCrossImage(CrossImageInfo info);

    void onHideCrossImage(int type);

    void onShowNaviManeuver(ManeuverInfo info, boolean cross);

    void onShowNaviCamera(NaviCameraInfo[] cameras);

    void onShowNaviIntervalCamera(NaviCameraInfo start, NaviCameraInfo end, int averageSpeed);

    void onUpdateElecCameraInfo(CruiseFacilityInfo[] cameras);

    void onUpdateCruiseFacility(CruiseFacilityInfo[] facilities);

    void onUpdateSAPA(NaviFacility[] facilities);

    void onUpdateCruiseCongestionInfo(CruiseCongestionInfo info);

    void onUpdateCruiseTimeAndDist(CruiseTimeAndDistInfo info);

    void onUpdateTMCCongestionInfo(CoreNaviCongestionInfo info);

    void onHasUpdateTMCLightBar();

    void onLocInfoUpdate(LocInfo info);

    void onParallelRoadUpdate(LocParallelRoads roads);

    void onUpdateGPSSignalStrength(int strength);
}
