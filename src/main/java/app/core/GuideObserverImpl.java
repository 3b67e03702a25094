/*
 * Adapts the navigation core's observer callbacks for the app. Each callback converts core model
 * objects into SDK model objects, updates shared guidance state in GuideContext or RouteManager,
 * and posts a numbered message to that object's handler. Network requests raised by the core run
 * as RouteTask or GuideTask on a worker executor, and each outcome, including failure, is posted
 * back to messageHandler so the core's networkCallback runs on the main looper. Route tasks also
 * leave lastRouteStatus and sortRuleConfig behind, and onNewRouteError and
 * onUpdateOnlineCarHailingPathSortRule read them later. Most callbacks catch Throwable and report
 * it, so a failing conversion drops only that one update.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapExitDirectionInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.autonavi.ae.guide.model.CalcRouteInfo;
import com.autonavi.ae.guide.model.CrossImageInfo;
import com.autonavi.ae.guide.model.CruiseCongestionInfo;
import com.autonavi.ae.guide.model.CruiseFacilityInfo;
import com.autonavi.ae.guide.model.CruiseTimeAndDistInfo;
import com.autonavi.ae.guide.model.ExitDirectionInfo;
import com.autonavi.ae.guide.model.LaneInfo;
import com.autonavi.ae.guide.model.ManeuverInfo;
import com.autonavi.ae.guide.model.NaviCongestionInfo;
import com.autonavi.ae.guide.model.NaviFacility;
import com.autonavi.ae.guide.model.NaviTravelDistanceInfo;
import com.autonavi.ae.guide.model.SoundInfo;
import com.autonavi.ae.pos.LocInfo;
import com.autonavi.ae.pos.LocMatchInfo;
import com.autonavi.ae.pos.LocParallelRoads;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.amap.navicore.AMapNaviCoreObserver;
import com.autonavi.amap.navicore.model.CoreNaviCongestionInfo;
import com.autonavi.amap.navicore.model.NaviCameraInfo;
import com.autonavi.amap.navicore.model.RouteNotifyData;
import com.autonavi.amap.navicore.model.SortRule;

import app.constants.AppConfig;
import core.util.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Receives callbacks from the navigation core and turns each one into a message for the guide or
 * route handler. Route callbacks go through routeManager and guidance callbacks go through
 * guideContext. It also runs the core's network requests on the executor and feeds the replies
 * back to the core on the main thread.
 */
public final class GuideObserverImpl implements AMapNaviCoreObserver {
    /**
     * Main-looper handler that hands network replies back to the core. It stays null when the
     * constructor returns early, and every task checks for null before posting to it.
     */
    public Handler messageHandler = null;
    public Context context = null;
    public AMapNaviCoreManager naviCoreManager;
    public RouteManager routeManager;
    public GuideContext guideContext;
    /**
     * Comma-separated ranking weights from the last car-hailing route reply. RouteTask writes it
     * on a worker thread and onUpdateOnlineCarHailingPathSortRule parses it.
     */
    public String sortRuleConfig = null;
    /**
     * Status of the most recent route request, -1 until one is recorded. onNewRouteError uses it
     * in place of core error 13 when it is zero or more.
     */
    public int lastRouteStatus = -1;
    /**
     * Selects the car-hailing route endpoints in RouteTask and enables the sort rule. NONE keeps
     * the standard route path.
     */
    public AMapNaviOnlineCarHailingType carHailingType = AMapNaviOnlineCarHailingType.NONE;

    public GuideObserverImpl(Context context, AMapNaviCoreManager naviCoreManager, RouteManager routeManager, GuideContext guideContext) {
        // With a missing context or core manager nothing is stored, so messageHandler stays null
        // and the tasks drop their replies.
        if (context == null || naviCoreManager == null) {
            return;
        }
        this.context = context;
        this.naviCoreManager = naviCoreManager;
        this.routeManager = routeManager;
        this.guideContext = guideContext;
        // Bound to the main looper, so networkCallback runs on the main thread whichever executor
        // thread finished the request.
        this.messageHandler = new Handler(this.context.getMainLooper()) {
            @Override // android.os.Handler
            public final void handleMessage(Message message) {
                switch (message.what) {
                    // RouteTask posts code 1 and GuideTask posts code 2. Both carry a
                    // NetworkResult and are handled the same way.
                    case 1:
                    case 2:
                        try {
                            if (message.obj == null || GuideObserverImpl.this.naviCoreManager == null) {
                                return;
                            }
                            NetworkResult networkResult = (NetworkResult) message.obj;
                            // A null body is reported to the core with status 6 and a present body
                            // with status 100, so a failed or unmatched request still completes
                            // its request id.
                            GuideObserverImpl.this.naviCoreManager.networkCallback(networkResult.requestId, networkResult.data == null ? 6 : 100, networkResult.data);
                            return;
                        } catch (Throwable th) {
                            th.printStackTrace();
                            return;
                        }
                    default:
                        return;
                }
            }
        };
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final boolean isPlaying() {
        // Returns the shared playing flag from AuthState, but only once a guide context exists;
        // before that it returns false.
        GuideContext guideContext = this.guideContext;
        return guideContext != null ? AuthState.playing : false;
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onShowNaviIntervalCamera(NaviCameraInfo start, NaviCameraInfo end, int averageSpeed) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        try {
            if (guideContext.handler != null) {
                // Both camera ends are copied into SDK objects and sent with the average speed as
                // one triple, so the handler receives the whole interval in a single message 37.
                AMapNaviCameraInfo startCamera = new AMapNaviCameraInfo();
                startCamera.update(start);
                AMapNaviCameraInfo endCamera = new AMapNaviCameraInfo();
                endCamera.update(end);
                GuideMessages.IntervalCameraData intervalCameraData = new GuideMessages.IntervalCameraData();
                intervalCameraData.first = startCamera;
                intervalCameraData.second = endCamera;
                intervalCameraData.third = averageSpeed;
                Handler handler = guideContext.handler;
                handler.obtainMessage(37, intervalCameraData).sendToTarget();
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "gObserver", "onShowNaviIntervalCamera");
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onNaviStop(int reason) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        // The core's stop reason is shifted up by one before posting, so a core reason of 0
        // reaches the handler as 1.
        int postedReason = reason + 1;
        try {
            // Guidance state is reset before the handler is told: a fresh NaviInfo, no stored exit
            // direction, and selectedRouteIndex set to -1. The -1 also stops onLocInfoUpdate from
            // forwarding locations, because it forwards only at index 1.
            guideContext.naviInfo = new NaviInfo();
            guideContext.exitDirection = null;
            if (guideContext.naviManager != null) {
                guideContext.naviManager.selectedRouteIndex = -1;
            }
            if (guideContext.handler != null) {
                Handler handler = guideContext.handler;
                handler.obtainMessage(9, Integer.valueOf(postedReason)).sendToTarget();
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "gObserver", "onNaviStop");
            th.printStackTrace();
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onUpdateGPSSignalStrength(final int strength) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        try {
            // The same value is read two ways. The started flag is true only for strength 1, while
            // the posted Boolean is true only for strength 2, so any other value gives false for
            // both.
            guideContext.naviManager.started = strength == 1;
            if (guideContext.handler != null) {
                Handler handler = guideContext.handler;
                Boolean valueOf = Boolean.valueOf(strength == 2);
                Message obtainMessage = handler.obtainMessage(36);
                obtainMessage.obj = valueOf;
                obtainMessage.sendToTarget();
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "gObserver", "onUpdateGPSSignalStrength");
            th.printStackTrace();
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onSuggestChangePath(long newPathId, long oldPathId, int reason, String roadName) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        try {
            // Path ids, reason and road name go into a Bundle under fixed keys, and the receiver
            // of message 50 must read them with the same names.
            Bundle bundle = new Bundle();
            bundle.putLong("newpathid", newPathId);
            bundle.putLong("oldpathid", oldPathId);
            bundle.putInt("reason", reason);
            bundle.putString("roadName", roadName);
            if (guideContext.handler != null) {
                Handler handler = guideContext.handler;
                Message obtainMessage = handler.obtainMessage(50);
                obtainMessage.obj = bundle;
                obtainMessage.sendToTarget();
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "gObserver", "onSuggestChangePath");
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final byte[] readRescourceAssetsFile(int fileId) {
        String path;
        try {
            // Maps the core's resource id to a packaged asset path. Ids 64 and 32 through 38 are
            // known. Any other id leaves path null, and the read below then returns null, either
            // through the isEmpty check in readAssetFile or through the catch.
            if (fileId != 64) {
                switch (fileId) {
                    case 32:
                        path = "navi/changeplay.bin";
                        break;
                    case 33:
                        path = "navi/GSafeConfig.bin";
                        break;
                    case 34:
                        path = "navi/default_config.bin";
                        break;
                    case 35:
                        path = "navi/odd_config.bin";
                        break;
                    case 36:
                        path = "navi/default_config_eng.bin";
                        break;
                    case 37:
                        path = "navi/default_config_truck.bin";
                        break;
                    case 38:
                        path = "navi/odd_config_truck.bin";
                        break;
                    default:
                        path = null;
                        break;
                }
            } else {
                path = "navi/road_config.bin";
            }
            // A cached file whose path contains the asset path is used instead of the packaged
            // asset. For example, a cached entry ending in navi/road_config.bin replaces the asset
            // for id 64 and is read from the file system.
            AssetCache assetCache = AssetCache.AssetCacheBuilder.instance;
            boolean cached = false;
            if (assetCache.cachedFiles != null) {
                for (int i = 0; i < assetCache.cachedFiles.size(); i++) {
                    if (!TextUtils.isEmpty(assetCache.cachedFiles.get(i)) && assetCache.cachedFiles.get(i).contains(path)) {
                        cached = true;
                        path = assetCache.cachedFiles.get(i);
                        break;
                    }
                }
            }
            if (!cached) {
                return readAssetFile(path);
            }
            // try-with-resources closes the file stream even when the read fails. The failure
            // itself is caught below and returns null.
            try (InputStream in = new FileInputStream(path)) {
                return RequestSender.readAll(in);
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "AMapNaviCoreObserverImpl", "readRescourceAssetsFile");
            th.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a packaged asset fully into memory. It returns null for an empty name, a missing
     * asset, an I/O error or running out of memory.
     */
    public final byte[] readAssetFile(String assetName) {
        if (TextUtils.isEmpty(assetName)) {
            return null;
        }
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            inputStream = this.context.getAssets().open(assetName);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                // Copies in chunks of up to 1024 bytes until read returns 0 or -1. For example, a
                // 2500-byte asset can take reads of 1024, 1024 and 452 bytes before the end of the
                // stream.
                int read = inputStream.read(buffer, 0, 1024);
                if (read <= 0) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed in finally on every path. A close failure is only printed
            // and does not change the returned value.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onLocInfoUpdate(final LocInfo locInfo) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        try {
            // Only the first map-match candidate is used. An empty MatchInfos array throws, and
            // the catch skips the whole update.
            LocMatchInfo locMatchInfo = locInfo.MatchInfos[0];
            // Dividing the core's integer coordinates by 3,600,000 gives the values passed to
            // NaviLatLng; for example, lat 144,000,000 becomes 40.0.
            double latitude = locMatchInfo.stPos.lat / 3600000.0d;
            double longitude = locMatchInfo.stPos.lon / 3600000.0d;
            float accuracy = (float) locInfo.posAcc;
            float altitude = (float) locInfo.alt;
            int bearing = (int) locMatchInfo.course;
            int speed = (int) locInfo.speed;
            boolean onRoute = true;
            // Match status 1 is reported only when isOnGuideRoad is 1 or 2. Every other value
            // counts as off route.
            if (locMatchInfo.isOnGuideRoad != 1 && locMatchInfo.isOnGuideRoad != 2) {
                onRoute = false;
            }
            guideContext.naviInfo.setCurrentSpeed(speed);
            guideContext.naviInfo.setCurPoint(locMatchInfo.posCur);
            guideContext.naviInfo.setCurLink(locMatchInfo.linkCur);
            // A negative segment index is clamped to 0 on the core's own object before it is
            // copied, so NaviInfo and the location both get a step index of zero or more.
            if (locMatchInfo.segmCur < 0) {
                locMatchInfo.segmCur = 0;
            }
            guideContext.naviInfo.setCurStep(locMatchInfo.segmCur);
            AMapNaviLocation aMapNaviLocation = new AMapNaviLocation();
            aMapNaviLocation.setAccuracy(accuracy);
            aMapNaviLocation.setAltitude(altitude);
            aMapNaviLocation.setBearing(bearing);
            aMapNaviLocation.setSpeed(speed);
            aMapNaviLocation.setCurStepIndex(locMatchInfo.segmCur);
            aMapNaviLocation.setCurLinkIndex(locMatchInfo.linkCur);
            aMapNaviLocation.setCurPointIndex(locMatchInfo.posCur);
            aMapNaviLocation.setType(0);
            aMapNaviLocation.setMatchStatus(onRoute ? 1 : 0);
            aMapNaviLocation.setCoord(new NaviLatLng(latitude, longitude));
            aMapNaviLocation.setTime(System.currentTimeMillis());
            // setLocationType is in its own try, so a failure there does not drop the rest of the
            // location update.
            try {
                aMapNaviLocation.setLocationType(locInfo.sourType);
            } catch (Throwable unused) {
            }
            // The JSON copy is sent to AMapNavi only while selectedRouteIndex is 1, and every
            // field, numbers included, is written as a JSON string value.
            if (guideContext.naviManager.selectedRouteIndex == 1) {
                String json = "{\"lat\":\"" + latitude + "\",\"lng\":\"" + longitude + "\",\"accuracy\":\"" + accuracy + "\",\"altitude\":\"" + altitude + "\",\"bearing\":\"" + bearing + "\",\"speed\":\"" + speed + "\",\"time\":\"" + aMapNaviLocation.getTime() + "\"}";
                AMapNavi.getInstance(guideContext.naviManager.context).setNaviLocation(json);
            }
            // lastLocation is stored before posting, so readers of GuideContext see the same fix
            // the handler receives in message 22.
            guideContext.lastLocation = aMapNaviLocation;
            if (guideContext.handler != null) {
                Handler handler = guideContext.handler;
                Message obtainMessage = handler.obtainMessage(22);
                obtainMessage.obj = aMapNaviLocation;
                obtainMessage.sendToTarget();
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "gObserver", "updateNaviInfo");
            th.printStackTrace();
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onShowCrossImage(final CrossImageInfo crossImageInfo) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        try {
            if (guideContext.handler != null) {
                // The two cross views exclude each other. Showing one kind first sends the hide
                // message for the other kind if that kind's flag is set, clears that flag, then
                // sets its own flag. Types other than 1 and 3 are ignored.
                if (crossImageInfo.type == 1) {
                    if (guideContext.modelCrossShown) {
                        Handler handler = guideContext.handler;
                        handler.obtainMessage(25).sendToTarget();
                        guideContext.modelCrossShown = false;
                    }
                    AMapNaviCross aMapNaviCross = new AMapNaviCross(crossImageInfo.type, crossImageInfo.dataBuf, crossImageInfo.arrowDataBuf);
                    Handler handler2 = guideContext.handler;
                    handler2.obtainMessage(2, aMapNaviCross).sendToTarget();
                    guideContext.crossShown = true;
                } else if (crossImageInfo.type == 3) {
                    if (guideContext.crossShown) {
                        Handler handler3 = guideContext.handler;
                        handler3.obtainMessage(3).sendToTarget();
                        guideContext.crossShown = false;
                    }
                    AMapModelCross aMapModelCross = new AMapModelCross(crossImageInfo.dataBuf);
                    Handler handler4 = guideContext.handler;
                    handler4.obtainMessage(24, aMapModelCross).sendToTarget();
                    guideContext.modelCrossShown = true;
                }
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "MyGuideObserver", "onShowCrossImage");
            th.printStackTrace();
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onRequestSend(boolean route, int reserved, int type, int requestId, byte[] data) {
        if (route) {
            TaskExecutor.getExecutor().execute(new RouteTask(type, requestId, data));
        } else {
            TaskExecutor.getExecutor().execute(new GuideTask(type, requestId, data));
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onReroute(int state) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        try {
            if (guideContext.handler != null) {
                // Only states 2 and 5 produce a message, 30 and 31. Any other reroute state is
                // ignored.
                if (state != 2) {
                    if (state != 5) {
                        return;
                    }
                    Message obtainMessage = guideContext.handler.obtainMessage(31);
                    obtainMessage.sendToTarget();
                    return;
                }
                Message obtainMessage2 = guideContext.handler.obtainMessage(30);
                obtainMessage2.sendToTarget();
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "gObserver", "onReroute");
            th.printStackTrace();
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onHideCrossImage(int type) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        try {
            if (guideContext.handler != null) {
                // Hiding clears the matching flag, so the next onShowCrossImage of the other kind
                // does not send another hide for a view that is already hidden.
                if (type == 1) {
                    Handler handler = guideContext.handler;
                    handler.obtainMessage(3).sendToTarget();
                    guideContext.crossShown = false;
                } else if (type == 3) {
                    Handler handler2 = guideContext.handler;
                    handler2.obtainMessage(25).sendToTarget();
                    guideContext.modelCrossShown = false;
                }
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "MyGuideObserver", "onHideCrossImage");
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onHideNaviLaneInfo() {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        try {
            if (guideContext.handler != null) {
                guideContext.handler.obtainMessage(5).sendToTarget();
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "MyGuideObserver", "onHideNaviLaneInfo");
            th.printStackTrace();
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onShowNaviCamera(NaviCameraInfo[] naviCameraInfoArr) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        try {
            Message obtainMessage;
            // A null or empty camera list still posts message 11, with an empty array rather than
            // null.
            if (naviCameraInfoArr == null || naviCameraInfoArr.length == 0) {
                obtainMessage = guideContext.handler.obtainMessage(11, new AMapNaviCameraInfo[0]);
            } else {
                AMapNaviCameraInfo[] aMapNaviCameraInfoArr = new AMapNaviCameraInfo[naviCameraInfoArr.length];
                for (int i = 0; i < naviCameraInfoArr.length; i++) {
                    aMapNaviCameraInfoArr[i] = new AMapNaviCameraInfo(naviCameraInfoArr[i]);
                }
                // The limit speed in NaviInfo comes from the first camera only; cameras with
                // speeds 60 and 80 set the limit to 60.
                if (guideContext.naviInfo != null) {
                    guideContext.naviInfo.setLimitSpeed(aMapNaviCameraInfoArr[0].getCameraSpeed());
                }
                obtainMessage = guideContext.handler.obtainMessage(11, aMapNaviCameraInfoArr);
            }
            obtainMessage.sendToTarget();
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.reportError(th, "gObserver", "onShowNaviCamera");
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onUpdateNotMutiRouteData(int strategy, int calcType, int routeCount) {
        RouteManager routeManager = this.routeManager;
        if (routeManager == null) {
            return;
        }
        try {
            if (routeManager.naviManager != null) {
                // This timestamp starts the 10-second window that onHasUpdateTMCLightBar checks
                // before refreshing traffic status.
                routeManager.naviManager.lastTimestamp = System.currentTimeMillis();
            }
            // Route data is reset and then reloaded for routeCount routes before routeId is read
            // for the result and the messages.
            routeManager.resetRouteData();
            routeManager.updateRouteData(routeCount);
            AMapCalcRouteResult aMapCalcRouteResult = new AMapCalcRouteResult();
            // Core calc types are shifted to SDK values: 1 becomes 0, 2 becomes 1, 5 becomes 2,
            // and any other value passes through unchanged. onNewRouteError uses the same mapping.
            if (calcType != 1) {
                if (calcType != 2) {
                    if (calcType == 5) {
                        calcType = 2;
                    }
                } else {
                    calcType = 1;
                }
            } else {
                calcType = 0;
            }
            aMapCalcRouteResult.setCalcRouteType(calcType);
            aMapCalcRouteResult.setRouteid(routeManager.routeId);
            if (routeManager.handler != null) {
                Handler handler = routeManager.handler;
                // Message 28 carries the route id and message 40 carries the calc result. Both are
                // sent only when the route handler exists, while the statistic below is uploaded
                // either way.
                handler.obtainMessage(28, routeManager.routeId).sendToTarget();
                routeManager.handler.obtainMessage(40, aMapCalcRouteResult).sendToTarget();
            }
            StatEvent statEvent = new StatEvent(routeManager.naviManager.context, "navi", "7.1.0", "O006");
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("amap_navi_calculation", "1");
            jSONObject.put("amap_navi_type", "0");
            statEvent.setData(jSONObject.toString());
            StatUploader.upload(statEvent, routeManager.naviManager.context);
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "rObserver", "onNewRoute");
            th.printStackTrace();
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onNewRouteError(CalcRouteInfo calcRouteInfo) {
        RouteManager routeManager = this.routeManager;
        if (routeManager == null) {
            return;
        }
        // lastRouteStatus is read once into a local, because RouteTask writes it from a worker
        // thread.
        int routeStatus = this.lastRouteStatus;
        int failType = 3;
        try {
            int errorCode;
            // Core error 13 takes the stored route status when one is recorded and sets fail type
            // 2; with no stored status it becomes 19. Codes 16, 19 and 23 map to 2, 20 and 27, and
            // all other codes pass through.
            if (calcRouteInfo.errorCode == 13) {
                if (routeStatus >= 0) {
                    errorCode = routeStatus;
                    failType = 2;
                } else {
                    errorCode = 19;
                }
            } else if (calcRouteInfo.errorCode == 16) {
                errorCode = 2;
            } else if (calcRouteInfo.errorCode == 19) {
                errorCode = 20;
            } else if (calcRouteInfo.errorCode == 23) {
                errorCode = 27;
            } else {
                errorCode = calcRouteInfo.errorCode;
            }
            int type = calcRouteInfo.type;
            // Same calc type mapping as onUpdateNotMutiRouteData: 1 to 0, 2 to 1, 5 to 2, anything
            // else unchanged.
            int calcRouteType = type != 1 ? type != 2 ? type != 5 ? calcRouteInfo.type : 2 : 1 : 0;
            AMapCalcRouteResult aMapCalcRouteResult = new AMapCalcRouteResult();
            aMapCalcRouteResult.setCalcRouteType(calcRouteType);
            aMapCalcRouteResult.setErrorCode(errorCode);
            aMapCalcRouteResult.setErrorDetail("\u7b97\u8def\u7c7b\u578b\u4e3a\uff1a" + calcRouteInfo.type
                    + "\u7b97\u8def\u9519\u8bef\u7801\u4e3a\uff1a" + calcRouteInfo.errorCode
                    + "\u670d\u52a1\u9519\u8bef\u7801" + routeStatus);
            // The final error code is recorded against the driving path before the handler
            // messages go out.
            NetUtils.recordError("v3/ae8/driving", errorCode);
            if (routeManager.handler != null) {
                // The failure result goes out as 41 before the bare error code as 29, so receivers
                // get the detailed result first.
                routeManager.handler.obtainMessage(41, aMapCalcRouteResult).sendToTarget();
                routeManager.handler.obtainMessage(29, Integer.valueOf(errorCode)).sendToTarget();
            }
            // Codes 19 and 2 always report fail type 1. Otherwise the type is 2 when the stored
            // status was used and 3 when it was not. Example: error 13 with lastRouteStatus -1
            // gives code 19 and fail type 1, while error 13 with status 7 gives code 7 and fail
            // type 2.
            int reportedFailType = 19 == errorCode || 2 == errorCode ? 1 : failType;
            StatEvent statEvent = new StatEvent(routeManager.naviManager.context, "navi", "7.1.0", "O006");
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("amap_navi_calculation", "0");
            jSONObject.put("amap_navi_calculation_fail_type", reportedFailType);
            jSONObject.put("amap_navi_calculation_fail_code", errorCode);
            jSONObject.put("amap_navi_type", "0");
            statEvent.setData(jSONObject.toString());
            StatUploader.upload(statEvent, routeManager.naviManager.context);
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "rObserver", "onNewRouteError");
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onNewRouteNotifyData(RouteNotifyData routeNotifyData) {
        RouteManager routeManager = this.routeManager;
        if (routeManager == null || routeNotifyData == null) {
            return;
        }
        try {
            // Copies the notification field by field into the SDK type. The voice text is not
            // copied here; it is sent separately below.
            AMapNaviRouteNotifyData notifyData = new AMapNaviRouteNotifyData();
            notifyData.setNotifyType(routeNotifyData.notifyType);
            notifyData.setDistance(routeNotifyData.distance);
            notifyData.setLatitude(routeNotifyData.latitude);
            notifyData.setLongitude(routeNotifyData.longitude);
            notifyData.setSubTitle(routeNotifyData.subTitle);
            notifyData.setSuccess(routeNotifyData.success);
            notifyData.setRoadName(routeNotifyData.roadName);
            notifyData.setReason(routeNotifyData.reason);
            String voiceText = routeNotifyData.voiceText;
            if (routeManager.handler != null) {
                routeManager.handler.obtainMessage(44, notifyData).sendToTarget();
                // Voice text is posted as message 17 with arg1 1, the same form onPlayTTS uses for
                // ordinary prompts, and only when the text is non-empty.
                if (!TextUtils.isEmpty(voiceText)) {
                    routeManager.handler.obtainMessage(17, 1, 0, voiceText).sendToTarget();
                }
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "rObserver", "callBackRouteNotify");
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onPlayTTS(final SoundInfo soundInfo) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        try {
            if (guideContext.handler != null) {
                // Sound type -200 is sent with arg1 4 and every other type with arg1 1. The text
                // travels as the message object.
                guideContext.handler.obtainMessage(17, soundInfo.type == -200 ? 4 : 1, 0, soundInfo.text).sendToTarget();
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "gObserver", "onPlayTTS");
            th.printStackTrace();
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onUpdateBackupRoute(final long[] pathIds) {
        RouteManager routeManager = this.routeManager;
        if (routeManager == null) {
            return;
        }
        try {
            NaviPath[] naviPathArr = null;
            // Null or empty ids give a null array. Paths are matched by id only when pathMap holds
            // exactly one more entry than pathIds, for example 2 backup ids with 3 known paths;
            // otherwise the array keeps null slots.
            if (pathIds != null) {
                if (pathIds.length > 0) {
                    naviPathArr = new NaviPath[pathIds.length];
                    if (routeManager.pathMap != null && routeManager.pathMap.size() == pathIds.length + 1) {
                        for (int i = 0; i < pathIds.length; i++) {
                            // Searches the map values in order for each id. An id with no matching
                            // path leaves its slot null.
                            for (NaviPath naviPath : routeManager.pathMap.values()) {
                                if (pathIds[i] == naviPath.getPathId()) {
                                    naviPathArr[i] = naviPath;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // The array is stored on routeManager before the message is sent, so receivers of
            // message 47 and later readers see the same array.
            routeManager.backupPaths = naviPathArr;
            if (routeManager.handler != null) {
                Handler handler = routeManager.handler;
                Message obtainMessage = handler.obtainMessage(47);
                obtainMessage.obj = naviPathArr;
                obtainMessage.sendToTarget();
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "rObserver", "updateBackupPath");
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onUpdateCruiseCongestionInfo(CruiseCongestionInfo cruiseCongestionInfo) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        try {
            // When there is no congestion the message still posts, but it carries null.
            AimLessModeCongestionInfo aimLessModeCongestionInfo = cruiseCongestionInfo.isCongestion ? new AimLessModeCongestionInfo(cruiseCongestionInfo) : null;
            if (guideContext.handler != null) {
                Handler handler = guideContext.handler;
                handler.obtainMessage(20, aimLessModeCongestionInfo).sendToTarget();
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.reportError(th, "gObserver", "onUpdateCruiseCongestionInfo");
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onUpdateCruiseFacility(CruiseFacilityInfo[] cruiseFacilityInfoArr) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfoArr = null;
        try {
            // A null input posts a null array. Otherwise each entry is wrapped one-to-one, in the
            // same order.
            if (cruiseFacilityInfoArr != null) {
                aMapNaviTrafficFacilityInfoArr = new AMapNaviTrafficFacilityInfo[cruiseFacilityInfoArr.length];
                for (int i = 0; i < cruiseFacilityInfoArr.length; i++) {
                    aMapNaviTrafficFacilityInfoArr[i] = new AMapNaviTrafficFacilityInfo(cruiseFacilityInfoArr[i]);
                }
            }
            if (guideContext.handler != null) {
                Handler handler = guideContext.handler;
                handler.obtainMessage(18, aMapNaviTrafficFacilityInfoArr).sendToTarget();
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.reportError(th, "gObserver", "onUpdateCruiseFacility");
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onUpdateCruiseTimeAndDist(CruiseTimeAndDistInfo cruiseTimeAndDistInfo) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        try {
            AimLessModeStat aimLessModeStat = new AimLessModeStat(cruiseTimeAndDistInfo);
            if (guideContext.handler != null) {
                Handler handler = guideContext.handler;
                handler.obtainMessage(19, aimLessModeStat).sendToTarget();
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "gObserver", "onUpdateCruiseTimeAndDist");
            th.printStackTrace();
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onUpdateElecCameraInfo(CruiseFacilityInfo[] cruiseFacilityInfoArr) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfoArr = null;
        try {
            if (cruiseFacilityInfoArr != null) {
                // Same conversion as onUpdateCruiseFacility, but the result is posted as message
                // 64.
                aMapNaviTrafficFacilityInfoArr = new AMapNaviTrafficFacilityInfo[cruiseFacilityInfoArr.length];
                for (int i = 0; i < cruiseFacilityInfoArr.length; i++) {
                    aMapNaviTrafficFacilityInfoArr[i] = new AMapNaviTrafficFacilityInfo(cruiseFacilityInfoArr[i]);
                }
            }
            if (guideContext.handler != null) {
                Handler handler = guideContext.handler;
                handler.obtainMessage(64, aMapNaviTrafficFacilityInfoArr).sendToTarget();
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "gObserver", "onUpdateCruiseFacility");
            th.printStackTrace();
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onUpdateNaviInfo(final com.autonavi.ae.guide.model.NaviInfo[] naviInfoArr, final ExitDirectionInfo exitDirectionInfo, final NaviTravelDistanceInfo naviTravelDistanceInfo) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        try {
            // The first entry fills the shared NaviInfo, and every entry is also summarised into
            // an InnerNaviInfo. Null or empty input skips this block, but the exit direction block
            // below still runs.
            if (naviInfoArr != null) {
                if (naviInfoArr.length > 0) {
                    guideContext.naviInfos = naviInfoArr;
                    guideContext.naviInfo.setCurrentRoadName(naviInfoArr[0].curRouteName);
                    guideContext.naviInfo.setNextRoadName(naviInfoArr[0].nextRouteName);
                    guideContext.naviInfo.setCurStep(naviInfoArr[0].curSegIdx);
                    guideContext.naviInfo.setPathRetainDistance(naviInfoArr[0].routeRemainDist);
                    guideContext.naviInfo.setPathRetainTime(naviInfoArr[0].routeRemainTime);
                    guideContext.naviInfo.setCurStepRetainDistance(naviInfoArr[0].segmentRemainDist);
                    guideContext.naviInfo.setCurStepRetainTime(naviInfoArr[0].segmentRemainTime);
                    guideContext.naviInfo.setRouteRemainLightCount(naviInfoArr[0].routeRemainLightCount);
                    guideContext.naviInfo.notAvoidInfo = new AMapNotAvoidInfo(naviInfoArr[0].notAvoidInfo);
                    guideContext.naviInfo.pathID = naviInfoArr[0].pathID;
                    // Maneuver ids above 20 are shown with icon type 9; id 25 gives 9 and id 20
                    // stays 20.
                    if (naviInfoArr[0].maneuverID > 20) {
                        guideContext.naviInfo.setIconType(9);
                    } else {
                        guideContext.naviInfo.setIconType(naviInfoArr[0].maneuverID);
                    }
                    if (guideContext.naviManager != null) {
                        guideContext.naviInfo.setNaviType(guideContext.naviManager.selectedRouteIndex);
                    }
                    guideContext.routeManager.setDriveDist(naviInfoArr[0].driveDist);
                    guideContext.routeManager.setDriveTime(naviInfoArr[0].driveTime);
                    guideContext.routeManager.setInnerNaviInfo(guideContext.naviInfo);
                    // Travel lengths are taken only when selectedPathID is non-zero.
                    if (naviTravelDistanceInfo != null && naviTravelDistanceInfo.selectedPathID != 0) {
                        guideContext.routeManager.setTravelRealPathLength(naviTravelDistanceInfo.travelRealPathLength);
                        guideContext.routeManager.setTravelDrivedRealLength(naviTravelDistanceInfo.travelDrivedRealLength);
                    }
                    InnerNaviInfo[] innerNaviInfoArr = new InnerNaviInfo[naviInfoArr.length];
                    int i = 0;
                    for (com.autonavi.ae.guide.model.NaviInfo naviInfo : naviInfoArr) {
                        innerNaviInfoArr[i] = new InnerNaviInfo();
                        innerNaviInfoArr[i].setPathRetainDistance(naviInfo.routeRemainDist);
                        innerNaviInfoArr[i].setPathRetainTime(naviInfo.routeRemainTime);
                        innerNaviInfoArr[i].setPathId(naviInfo.pathID);
                        innerNaviInfoArr[i].setCurStep(naviInfo.curSegIdx);
                        innerNaviInfoArr[i].setCurLink(naviInfo.curLinkIdx);
                        i++;
                    }
                    // A stored exit direction is dropped once the segment index or path id differs
                    // from the values stamped on it by the block below, so an exit sign does not
                    // stay past the segment it was recorded for.
                    if (guideContext.exitDirection != null && (guideContext.exitDirection.curSegIdx != naviInfoArr[0].curSegIdx || guideContext.exitDirection.pathid != naviInfoArr[0].pathID)) {
                        guideContext.routeManager.setExitDirectionInfo(null);
                        guideContext.naviInfo.setExitDirectionInfo(null);
                        guideContext.exitDirection = null;
                    }
                    // Three messages go out in order: NaviInfo as 1, the route manager as 27, and
                    // the per-path summaries as 60.
                    if (guideContext.handler != null) {
                        Handler handler = guideContext.handler;
                        handler.obtainMessage(1, guideContext.naviInfo).sendToTarget();
                        Handler handler2 = guideContext.handler;
                        handler2.obtainMessage(27, guideContext.routeManager).sendToTarget();
                        Handler handler3 = guideContext.handler;
                        handler3.obtainMessage(60, innerNaviInfoArr).sendToTarget();
                    }
                }
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "MyGuideObserver", "onUpdateNaviInfo");
            th.printStackTrace();
        }
        GuideContext guideContext2 = this.guideContext;
        if (guideContext2 == null) {
            return;
        }
        try {
            // The new exit direction replaces the stored one and is stamped with NaviInfo's
            // current segment and path id, which the check above compares on the next update. A
            // null argument leaves exitDirection null, and the catch skips the rest.
            guideContext2.exitDirection = exitDirectionInfo;
            AMapExitDirectionInfo aMapExitDirectionInfo = new AMapExitDirectionInfo();
            aMapExitDirectionInfo.setExitNameInfo(exitDirectionInfo.exitNameInfo);
            aMapExitDirectionInfo.setDirectionInfo(exitDirectionInfo.directionInfo);
            if (guideContext2.naviInfo != null) {
                guideContext2.exitDirection.curSegIdx = guideContext2.naviInfo.m_CurSegNum;
                guideContext2.exitDirection.pathid = guideContext2.naviInfo.pathID;
                guideContext2.naviInfo.setExitDirectionInfo(aMapExitDirectionInfo);
            }
        } catch (Throwable th2) {
            ErrorReporter.reportError(th2, "gObserver", "onUpdateExitDirectionInfo");
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onPlayRing(int ring) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        try {
            if (guideContext.handler != null) {
                guideContext.handler.obtainMessage(23, Integer.valueOf(ring)).sendToTarget();
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "gObserver", "onPlayRing");
            th.printStackTrace();
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onUpdateCurrentRoute(int routeIndex, boolean mainPathChanged) {
        RouteManager routeManager = this.routeManager;
        if (routeManager == null) {
            return;
        }
        try {
            // The route is selected before message 43 is posted, so the handler sees the new
            // selection.
            routeManager.selectRoute(routeIndex);
            if (routeManager.handler != null) {
                Handler handler = routeManager.handler;
                handler.obtainMessage(43, Integer.valueOf(routeIndex)).sendToTarget();
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "MyRouteObserver", "onSelectRouteId");
            th.printStackTrace();
        }
        // The main-path message has its own try, so it is still sent if selecting the route
        // failed.
        if (mainPathChanged) {
            RouteManager routeManager2 = this.routeManager;
            if (routeManager2 != null) {
                try {
                    if (routeManager2.handler != null) {
                        routeManager2.handler.obtainMessage(61).sendToTarget();
                    }
                } catch (Throwable th2) {
                    ErrorReporter.reportError(th2, "MyRouteObserver", "onUpdateMainPath");
                    th2.printStackTrace();
                }
            }
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onHasUpdateTMCLightBar() {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        try {
            GuideState naviManager = guideContext.naviManager;
            // This inner try keeps a failed traffic refresh from blocking message 63. The window
            // is measured from lastTimestamp, which onUpdateNotMutiRouteData sets when a route
            // arrives.
            try {
                // refresh the traffic status at most every 10 seconds
                if (System.currentTimeMillis() - naviManager.lastTimestamp >= 10000L) {
                    naviManager.routeManager.updateTrafficStatus();
                }
            } catch (Throwable th) {
                th.printStackTrace();
                ErrorReporter.reportError(th, "A8C", "updateTrafficStatus");
            }
            if (guideContext.handler != null) {
                guideContext.handler.sendEmptyMessage(63);
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "MyGuideObserver", "onUpdateTMCLightBar");
            th.printStackTrace();
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onUpdateMutiRouteData(int routeCount, boolean multiPathsNavi) {
        RouteManager routeManager = this.routeManager;
        if (routeManager == null) {
            return;
        }
        // There is no catch here, so any exception from updateMultiRouteData propagates to the
        // core.
        routeManager.updateMultiRouteData(routeCount, multiPathsNavi);
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onUpdateViaPass(long viaIndex) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        // The long index is narrowed to int before posting; values below 2^31 keep their value.
        int index = (int) viaIndex;
        try {
            if (guideContext.handler != null) {
                guideContext.handler.obtainMessage(10, Integer.valueOf(index)).sendToTarget();
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "gObserver", "onUpdateViaPass");
            th.printStackTrace();
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onUpdateSAPA(NaviFacility[] naviFacilityArr) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        AMapServiceAreaInfo[] aMapServiceAreaInfoArr = null;
        try {
            if (naviFacilityArr != null) {
                // Each facility is wrapped one-to-one. A null input posts a null array as message
                // 8.
                aMapServiceAreaInfoArr = new AMapServiceAreaInfo[naviFacilityArr.length];
                for (int i = 0; i < naviFacilityArr.length; i++) {
                    aMapServiceAreaInfoArr[i] = new AMapServiceAreaInfo(naviFacilityArr[i]);
                }
            }
            if (guideContext.handler != null) {
                Handler handler = guideContext.handler;
                handler.obtainMessage(8, aMapServiceAreaInfoArr).sendToTarget();
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "gObserver", "onUpdateSAPA");
            th.printStackTrace();
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onUpdateTMCCongestionInfo(CoreNaviCongestionInfo coreNaviCongestionInfo) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        try {
            NaviCongestionInfo naviCongestionInfo = new NaviCongestionInfo();
            // Remaining distance and time are narrowed to int, and they are the only fields of
            // NaviCongestionInfo set here.
            naviCongestionInfo.totalRemainDist = (int) coreNaviCongestionInfo.remainDistance;
            naviCongestionInfo.totalTimeOfSeconds = (int) coreNaviCongestionInfo.remainTime;
            if (guideContext.handler != null) {
                Handler handler = guideContext.handler;
                handler.obtainMessage(42, naviCongestionInfo).sendToTarget();
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.reportError(th, "gObserver", "updateNoNaviCongestionInfo");
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onShowNaviLaneInfo(LaneInfo laneInfo) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null || laneInfo == null) {
            return;
        }
        try {
            if (guideContext.handler != null) {
                // The lane info object goes out first as message 39, and the 8-slot lane bytes
                // follow as message 4.
                AMapLaneInfo aMapLaneInfo = new AMapLaneInfo(laneInfo);
                Handler handler = guideContext.handler;
                handler.obtainMessage(39, aMapLaneInfo).sendToTarget();
                // Both lane arrays have 8 slots prefilled with 15, and any core value above 15 is
                // capped at 15. Example: backLane {1, 3, 20} gives {1, 3, 15, 15, 15, 15, 15, 15}.
                // More than 8 core lanes throws, and the catch drops message 4.
                byte[] backLanes = new byte[8];
                byte[] frontLanes = new byte[8];
                for (int i = 0; i < 8; i++) {
                    backLanes[i] = 15;
                    frontLanes[i] = 15;
                }
                for (int i = 0; i < laneInfo.backLane.length; i++) {
                    if (laneInfo.backLane[i] > 15) {
                        backLanes[i] = 15;
                    } else {
                        backLanes[i] = (byte) laneInfo.backLane[i];
                    }
                }
                for (int i = 0; i < laneInfo.frontLane.length; i++) {
                    if (laneInfo.frontLane[i] > 15) {
                        frontLanes[i] = 15;
                    } else {
                        frontLanes[i] = (byte) laneInfo.frontLane[i];
                    }
                }
                // buildLaneInfos receives the capped 8-slot arrays, not the core's values.
                AMapLaneInfo[] aMapLaneInfoArr = GuideContext.buildLaneInfos(backLanes, frontLanes, laneInfo.pointLat, laneInfo.pointLon);
                // IntervalCameraData is used here as a triple holding back lanes, front lanes and
                // the built lane infos.
                GuideMessages.IntervalCameraData laneData = new GuideMessages.IntervalCameraData();
                laneData.first = backLanes;
                laneData.second = frontLanes;
                laneData.third = aMapLaneInfoArr;
                Handler handler2 = guideContext.handler;
                handler2.obtainMessage(4, laneData).sendToTarget();
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "MyGuideObserver", "onShowNaviLaneInfo");
            th.printStackTrace();
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onParallelRoadUpdate(final LocParallelRoads locParallelRoads) {
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        // Handled entirely by GuideContext, with no catch in this method.
        guideContext.updateParallelRoads(locParallelRoads);
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final void onShowNaviManeuver(final ManeuverInfo maneuverInfo, boolean cross) {
        boolean iconMade = false;
        GuideContext guideContext = this.guideContext;
        if (guideContext == null) {
            return;
        }
        int type = maneuverInfo.type;
        try {
            // Only type 1 with image data is decoded into an icon. Every other case, including
            // data that fails to decode, falls through to the reset below.
            if (type == 1 && maneuverInfo.dataBuf != null) {
                Bitmap decoded = BitmapFactory.decodeByteArray(maneuverInfo.dataBuf, 0, maneuverInfo.dataBuf.length);
                if (decoded != null) {
                    int width = decoded.getWidth();
                    int height = decoded.getHeight();
                    // All pixels are read into one int array of width times height entries; 120 by
                    // 80 gives 9,600.
                    int[] pixels = new int[width * height];
                    decoded.getPixels(pixels, 0, width, 0, 0, width, height);
                    // make opaque black pixels transparent
                    for (int i = 0; i < pixels.length; i++) {
                        int pixel = pixels[i];
                        // Color.BLACK is opaque black (0xFF000000). These pixels get alpha 0 so the
                        // icon background shows through.
                        if (pixel == Color.BLACK) {
                            pixels[i] = Color.argb(0, Color.red(pixel), Color.green(pixel), Color.blue(pixel));
                        }
                    }
                    // The decoded bitmap is recycled once its pixels are copied. The icon is a new
                    // ARGB_8888 bitmap built from the edited array.
                    decoded.recycle();
                    Bitmap icon = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
                    // Cross maneuvers set only the cross icon. Other maneuvers set the icon on
                    // both routeManager and NaviInfo.
                    if (cross) {
                        guideContext.routeManager.setCrossIconBitmap(icon);
                    } else {
                        guideContext.routeManager.setIconBitmap(icon);
                        guideContext.naviInfo.setIconBitmap(icon);
                    }
                    iconMade = true;
                }
            }
            // Without an icon, the bitmaps are cleared. For a cross, the icon type falls back to
            // maneuverID, with ids above 20 mapped to 9 as in onUpdateNaviInfo.
            if (!iconMade) {
                if (cross) {
                    guideContext.routeManager.setCrossIconBitmap(null);
                    if (maneuverInfo.maneuverID > 20) {
                        guideContext.routeManager.setCrossIconType(9);
                    } else {
                        guideContext.routeManager.setCrossIconType(maneuverInfo.maneuverID);
                    }
                } else {
                    guideContext.routeManager.setIconBitmap(null);
                    guideContext.naviInfo.setIconBitmap(null);
                }
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "MyGuideObserver", "onShowNaviManeuver");
            th.printStackTrace();
        }
    }

    @Override // com.autonavi.amap.navicore.AMapNaviCoreObserver
    public final SortRule onUpdateOnlineCarHailingPathSortRule() {
        try {
            // Weights apply only when car hailing is allowed and the type is TRANSPORT or PICKUP.
            // Otherwise the rule is returned with isValid false and its default weights.
            boolean weighted = AuthUtils.carHailingAble && (this.carHailingType == AMapNaviOnlineCarHailingType.TRANSPORT || this.carHailingType == AMapNaviOnlineCarHailingType.PICKUP);
            SortRule sortRule = new SortRule();
            sortRule.isValid = weighted;
            // Positions 0 to 3 of the config are the time, distance, toll and light weights, and
            // extra entries are ignored. Example: "2,1,0.5" sets time 2, distance 1 and toll 0.5
            // and leaves light unchanged. A non-numeric entry throws, and the method then returns
            // null.
            String[] split = (this.sortRuleConfig == null || !weighted) ? null : this.sortRuleConfig.split(",");
            if (split != null && split.length > 0) {
                for (int i = 0; i < split.length; i++) {
                    float parseFloat = Float.parseFloat(split[i]);
                    switch (i) {
                        case 0:
                            sortRule.timeWeight = parseFloat;
                            break;
                        case 1:
                            sortRule.distanceWeight = parseFloat;
                            break;
                        case 2:
                            sortRule.tollWeight = parseFloat;
                            break;
                        case 3:
                            sortRule.lightWeight = parseFloat;
                            break;
                    }
                }
            }
            return sortRule;
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "AMapNaviCoreObserverImpl", "onUpdateOnlineCarHailingPathSortRule");
            th.printStackTrace();
            return null;
        }
    }

    /**
     * Runnable for non-route core requests. It sends the payload to the endpoint for its type and
     * posts the reply as message 2 to messageHandler for networkCallback.
     */
    public final class GuideTask implements Runnable {
        public int type;
        public int requestId;
        public final byte[] data;

        public GuideTask(int type, int requestId, byte[] data) {
            this.type = type;
            this.requestId = requestId;
            this.data = data;
        }

        @Override
        public final void run() {
            try {
                byte[] data = this.data;
                int type = this.type;
                String url = "";
                // Types 2 and 103 share an endpoint, as do types 6, 7 and 10. Any other type
                // leaves url empty.
                switch (type) {
                    case 2:
                    case 103:
                        url = "https://restapi.amap.com/v3/ae8/traffic/show";
                        break;
                    case 3:
                        url = "https://restapi.amap.com/opennavi/tunnel";
                        break;
                    case 6:
                    case 7:
                    case 10:
                        url = "https://restapi.amap.com/v3/ae8/intersection/enlarged";
                        break;
                    case 8:
                        url = "https://restapi.amap.com/v3/ae8/route/count";
                        break;
                    case 101:
                        url = "https://restapi.amap.com/v3/ae8/route/offline/report";
                        break;
                    case 106:
                        url = "https://restapi.amap.com/v4/escort/upload";
                        break;
                    case 107:
                        url = "https://restapi.amap.com/v4/escort/stop";
                        break;
                    default:
                        break;
                }
                // Types 3, 106 and 107 send the core's bytes as they are. Every other type is
                // encoded with NetUtils.encode first.
                byte[] body = 3 != this.type && 106 != this.type && 107 != this.type ? NetUtils.encode("1.0", this.data) : data;
                // An unknown type has no endpoint and gets a reply with a null body.
                if (url.length() == 0) {
                    if (GuideObserverImpl.this.messageHandler != null) {
                        GuideObserverImpl.this.messageHandler.obtainMessage(2, new NetworkResult(requestId, null)).sendToTarget();
                    }
                    return;
                }
                int requestType = this.type;
                Context context = GuideObserverImpl.this.context;
                HttpRequest request;
                // Every type except 3, 106 and 107 is sent as an EncodedRequest. Those three are
                // signed instead, with the key, a timestamp and an scode, and sent as a
                // SignedRequest. Both kinds use 20-second connection and socket timeouts.
                if (requestType != 3 && requestType != 106 && requestType != 107) {
                    request = new EncodedRequest(context, url, body, null);
                    request.setConnectionTimeout(20000);
                    request.setSoTimeout(20000);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("key", AppConfig.gaodeAppKey);
                    String timestamp = NetUtils.getTimestamp();
                    // scode is computed from a query that holds only the key, before ts and scode
                    // are added to the same map.
                    String scode = NetUtils.generateScode(context, timestamp, HttpConnector.buildQuery(params));
                    params.put("ts", timestamp);
                    params.put("scode", scode);
                    request = new SignedRequest(context, url, body, null, params);
                    request.setConnectionTimeout(20000);
                    request.setSoTimeout(20000);
                }
                NaviResponse response = RequestSender.send(true, request);
                // A missing response gives a null body, which the main-thread handler reports to
                // the core as status 6.
                byte[] responseBody = response != null ? response.body : null;
                if (GuideObserverImpl.this.messageHandler != null) {
                    GuideObserverImpl.this.messageHandler.obtainMessage(2, new NetworkResult(requestId, responseBody)).sendToTarget();
                }
            } catch (Throwable th) {
                th.printStackTrace();
                ErrorReporter.reportError(th, "gObserver", "GuideTask run(" + type + "," + requestId + ")");
                // Any failure still answers the request id with a null body, so every request the
                // core sent gets a reply.
                Handler handler = GuideObserverImpl.this.messageHandler;
                if (handler != null) {
                    handler.obtainMessage(2, new NetworkResult(requestId, null)).sendToTarget();
                }
            }
        }
    }

    /**
     * Runnable for route requests. It chooses the endpoint and encoding, records lastRouteStatus
     * for onNewRouteError, and posts the reply as message 1.
     */
    public final class RouteTask implements Runnable {
        public int type;
        public int requestId;
        public final byte[] data;

        public RouteTask(int type, int requestId, byte[] data) {
            this.type = type;
            this.requestId = requestId;
            this.data = data;
        }

        @Override
        public final void run() {
            try {
                // The payload is decoded as UTF-8 text and encoded back to UTF-8 bytes for
                // sending.
                String requestText = new String(data, "UTF-8");
                int requestType = type;
                String url;
                // Type 1 uses the driving endpoint and type 102 the gateway. Any other type leaves
                // url null.
                if (requestType != 1) {
                    if (requestType != 102) {
                        url = null;
                    } else {
                        url = "https://restapi.amap.com/v4/gateway";
                    }
                } else {
                    url = "https://restapi.amap.com/v3/ae8/driving";
                }
                NaviResponse response;
                // Type 102 is checked first, so it always goes to the gateway unencoded, even in
                // car-hailing mode.
                if (type == 102) {
                    response = NetUtils.post(GuideObserverImpl.this.context, url, type, requestText.getBytes("UTF-8"));
                    GuideObserverImpl.this.lastRouteStatus = NetUtils.parseGatewayStatus(url, response);
                } else if (AuthUtils.carHailingAble && GuideObserverImpl.this.carHailingType != AMapNaviOnlineCarHailingType.NONE) {
                    // In car-hailing mode the endpoint depends only on carHailingType: PICKUP uses
                    // the pickup endpoint, any other type the trip endpoint, and url is not used.
                    String carHailingUrl = GuideObserverImpl.this.carHailingType == AMapNaviOnlineCarHailingType.PICKUP
                            ? "https://tsapi.amap.com/v1/route/pickup/driving"
                            : "https://tsapi.amap.com/v1/route/trip/driving";
                    response = NetUtils.post(GuideObserverImpl.this.context, carHailingUrl, type, requestText.getBytes("UTF-8"));
                    CarHailingResponse carHailingResponse = NetUtils.parseCarHailingResponse(response);
                    if (response != null) {
                        String traceId = response.traceId;
                        String statusText = response.statusText;
                        int status = -1;
                        try {
                            // infoCode 10000 leaves status at -1, which onNewRouteError treats as
                            // no recorded status; other codes are converted. A throw in this block
                            // keeps whatever status was already computed.
                            status = carHailingResponse.infoCode != 10000 ? NetUtils.toErrorCode(carHailingResponse) : -1;
                            ErrorReporter.logRequestError(AuthState.getContext(), carHailingUrl, carHailingResponse.message, traceId, statusText, String.valueOf(carHailingResponse.status));
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        GuideObserverImpl.this.lastRouteStatus = status;
                    } else {
                        // A missing response records status 2.
                        GuideObserverImpl.this.lastRouteStatus = 2;
                    }
                    // The sort rule string is kept for the next
                    // onUpdateOnlineCarHailingPathSortRule call.
                    if (carHailingResponse != null) {
                        GuideObserverImpl.this.sortRuleConfig = carHailingResponse.sortRule;
                    }
                } else {
                    // Standard route requests are encoded before posting, and the status parsed
                    // from the reply replaces lastRouteStatus.
                    byte[] body = NetUtils.encode("1.0", requestText.getBytes("UTF-8"));
                    response = NetUtils.post(GuideObserverImpl.this.context, url, type, body);
                    GuideObserverImpl.this.lastRouteStatus = NetUtils.parseRouteStatus(url, response);
                }
                byte[] responseBody = response != null ? response.body : null;
                if (GuideObserverImpl.this.messageHandler != null) {
                    GuideObserverImpl.this.messageHandler.obtainMessage(1, new NetworkResult(requestId, responseBody)).sendToTarget();
                }
            } catch (Throwable th) {
                th.printStackTrace();
                ErrorReporter.reportError(th, "rObserver", "RouteTask run");
                // On failure the request id is still answered with a null body, so every route
                // request gets a reply.
                Handler handler = GuideObserverImpl.this.messageHandler;
                if (handler != null) {
                    handler.obtainMessage(1, new NetworkResult(requestId, null)).sendToTarget();
                }
            }
        }
    }
}
