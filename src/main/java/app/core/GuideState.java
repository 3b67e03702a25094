/*
 * Drives a native turn-by-turn navigation engine through AMapNaviCoreManager and turns its state
 * into numbered messages on handlers. The constructor builds the engine config, wires
 * RouteManager, GuideContext and GuideObserverImpl around the core manager, and starts it.
 * Location fixes come in through pushGpsLocation as GpsInfo. Route requests gather start, end and
 * via points, resolve POI ids into poiItemCache by batch search on TaskExecutor, convert them to
 * CorePoiInfo and hand them to the engine; failures reach listeners through notifyRouteError. The
 * last strategy and POI infos are kept in static NaviLocationCache fields, which reCalculateRoute
 * reads later. Instances come from getInstance, and release tears one down and clears the
 * singleton.
 */
package app.core;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.autonavi.ae.guide.model.NaviInfo;
import com.autonavi.ae.pos.GpsInfo;
import com.autonavi.ae.route.model.POIInfo;
import com.autonavi.amap.mapcore.Inner_3dMap_locationOption;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.amap.navicore.CorePoiInfo;
import com.autonavi.amap.navicore.InitConfig;

import app.constants.AppConfig;
import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class GuideState extends NaviBase {

	/**
	 * Singleton slot; getInstance fills it and release destroys and clears it, both under the
	 * GuideState class lock.
	 */
	public static GuideState instance;

	public Context context;

	// 整个引擎库中的事件分发中转站
	public GuideContext observerState;
	// 底层核心接口
	public AMapNaviCoreManager naviCoreManager;
	// 路径管理类
	public RouteManager routeManager;
	// 核心引擎回调处理中转站
	public GuideObserverImpl coreObserver;

	/**
	 * Route index passed to beginNavi, or -1 when not navigating. beginNavi sets it only when a
	 * chosen path exists, and stopNavi resets it.
	 */
	public int selectedRouteIndex = -1;

	/**
	 * Wraps the InnerLocationManager whose last fix supplies a start bearing in
	 * calculateDriveRoute and whose cache option beginNavi changes. It is created only after
	 * engine init, so it stays null if the constructor fails earlier.
	 */
	public LocationHolder locationHolder = null;

	/**
	 * Last vehicle info given to the engine; setCarNumber amends it, creating one if none was set.
	 */
	public AMapCarInfo carInfo = null;

	public GuideState(Context context, LocationSetup locationSetup) {
		super(context);
		try {
			this.context = context.getApplicationContext();

			// Device id for the engine: IMEI first, then Android id, then a fixed string, so
			// deviceID is never empty.
			String imei = DeviceUtils.getImei(this.context);
			if (TextUtils.isEmpty(imei)) {
				imei = DeviceUtils.getAndroidId(this.context);
			}
			if (TextUtils.isEmpty(imei)) {
				imei = "00000000";
			}

			// Engine working directories under external storage, built by getWorkPath; each may be
			// an empty path when storage is unavailable.
			String workPath = getWorkPath("navipath");
			String cachePath = getWorkPath("cache");
			String resPath = getWorkPath("res");

			InitConfig initConfig = new InitConfig();
			initConfig.rootPath = "/sdcard/amap";
			initConfig.configFilePath = "/sdcard/amap/GNaviConfig.xml";
			initConfig.configFileContent = "";
			initConfig.dataFilePath = "";
			initConfig.p3dCrossPath = "";
			initConfig.deviceID = imei;
			initConfig.userCode = "YOUR_USER_CODE";
			initConfig.password = "YOUR_PASSWORD";
			initConfig.userBatch = "0";
			initConfig.naviPath = workPath;
			initConfig.cachePath = cachePath;
			initConfig.resPath = resPath;
			initConfig.appKey = AppConfig.gaodeAppKey;
			initConfig.motorUserCode = "YOUR_MOTOR_USER_CODE";
			initConfig.motorPassword = "YOUR_MOTOR_PASSWORD";

			// RouteManager and GuideContext are built before GuideObserverImpl because its
			// constructor takes both, and the observer is registered on the core manager before
			// init is called.
			naviCoreManager = new AMapNaviCoreManager(this.context);
			routeManager = new RouteManager(this, naviCoreManager);
			observerState = new GuideContext(this);
			coreObserver = new GuideObserverImpl(this.context, naviCoreManager,
					routeManager, observerState);
			naviCoreManager.setCoreObserver(coreObserver);
			// The init result feeds both the one-off stat event and the choice of message 32 or 34
			// below.
			boolean init = naviCoreManager.init(initConfig);
			naviCoreManager.initLocationManager(locationSetup);
			locationHolder = new LocationHolder();
			locationHolder.manager = new InnerLocationManager(this.context);
			naviCoreManager.setLogSwitch(false, false, 0);
			naviCoreManager.setTMCEnable(true);
			naviCoreManager.setTTSTrafficRadioIsOpen(true);
			naviCoreManager.setEmulatorNaviSpeed(60);

			// One-off stat record that carries whether the engine load succeeded ("1" or "0").
			StatEvent mStatEvent = new StatEvent(this.context, "navi", "7.1.0",
					"O005");
			JSONObject mOnceParamJson = new JSONObject();
			mOnceParamJson.put("amap_navi_load", init ? "1" : "0");
			mOnceParamJson.put("amap_navi_type", "0");
			mStatEvent.setData(mOnceParamJson.toString());
			StatUploader.upload(mStatEvent, this.context);

			// messageHandler comes from NaviBase; the status message is posted with a 150 ms
			// delay.
			if (messageHandler != null) {
				messageHandler.sendEmptyMessageDelayed(init ? 32 : 34, 150);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorReporter.reportError(t, "A8C", "constructor");
		}
	}

	/**
	 * Lazy singleton guarded by the class lock; once an instance exists, later context and
	 * locationSetup arguments are ignored.
	 */
	public static synchronized GuideState getInstance(Context context,
			LocationSetup locationSetup) {
		if (instance == null) {
			instance = new GuideState(context, locationSetup);
		}
		return instance;
	}

	public boolean started = false;
	public long lastTimestamp = 0;

	@Override
	public final void onSensorDelta(int sensorId, double timestamp,
			double deltayaw) {
	}

	/**
	 * The multipleroute flag is not passed on; any exception from the conversion yields strategy
	 * 0.
	 */
	@Override
	public int strategyConvert(boolean highway, boolean boolcost, boolean time,
			boolean highlight, boolean multipleroute) {
		try {
			return AppUtils.convertStrategy(highway, boolcost, time, highlight);
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.reportError(e, "A8C", "strategyConvert");
			return 0;
		}
	}

	@Override
	public final void pushGpsLocation(int coordType, Location location) {
		try {
			// The fix is cached before the engine null check, so route calculation can still read
			// the last location even when no engine exists.
			NaviLocationCache.setLastLocation(new NaviLatLng(location.getLatitude(), location.getLongitude()));
			if (naviCoreManager == null) {
				return;
			}
			// The fix time is split into calendar fields in the default time zone; MONTH is
			// zero-based, hence the +1 (January gives 1).
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			calendar.setTimeInMillis(location.getTime());
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			int second = calendar.get(Calendar.SECOND);
			GpsInfo mGpsInfo = new GpsInfo();
			// Coordinate type is shifted down by one, so coordType 1 gives 0 and 2 gives 1.
			mGpsInfo.encrypted = (byte) (coordType - 1);
			mGpsInfo.accuracy = location.getAccuracy();
			// 海拔高度，单位 m
			mGpsInfo.alt = location.getAltitude();
			mGpsInfo.angle = location.getBearing();
			// 纬度，单位微度
			mGpsInfo.lat = (int) (location.getLatitude() * 1e6);
			// 经度，单位微度
			mGpsInfo.lon = (int) (location.getLongitude() * 1e6);
			mGpsInfo.hour = hour;
			mGpsInfo.minute = minute;
			mGpsInfo.second = second;
			mGpsInfo.year = year;
			mGpsInfo.month = month;
			mGpsInfo.day = day;
			mGpsInfo.ticktime = System.currentTimeMillis();
			// 0表示GPS定位数据，其他来源为1
			if ("gps".equals(location.getProvider())) {
				mGpsInfo.sourtype = 0;
				// m/s to km/h, with 3 added above 30 km/h: 10 m/s gives 36, then 39; 8 m/s gives
				// 28.8 and is left unchanged.
				double speed = location.getSpeed() * 3.6;
				if (speed > 30) {
					speed += 3.0;
				}
				// 速度，单位km/h
				mGpsInfo.speed = speed;
			} else {
				mGpsInfo.sourtype = 1;
				// Non-GPS fixes carry speed -1 rather than the Location speed.
				mGpsInfo.speed = -1;
			}
			// Status, hemispheres, dilution values, satellite count and mode are fixed constants
			// here and are not read from the Location.
			mGpsInfo.status = 'A';
			mGpsInfo.ew = 'E';
			mGpsInfo.ns = 'N';
			mGpsInfo.hdop = 0.9;
			mGpsInfo.pdop = 0.9;
			mGpsInfo.vdop = 0.9;
			mGpsInfo.satnum = 9;
			mGpsInfo.mode = 'N';
			mGpsInfo.isSDKInner = true;
			naviCoreManager.setGpsInfo(mGpsInfo);
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.reportError(e, "A8C", "sgi");
		}
	}

	/**
	 * Replays cached guidance state to listeners: last location (22), then, when core infos exist,
	 * the public NaviInfo (1), the route manager (27) and per-path summaries (60), followed by 63
	 * and the handler's active flag (36). It also re-dispatches the pending event and finally
	 * posts the backup paths (47).
	 */
	@Override
	public final void refreshNaviState() {
		GuideContext state = this.observerState;
		if (state != null) {
			Handler handler = state.handler;
			if (handler != null) {
				AMapNaviLocation lastLocation = state.lastLocation;
				if (lastLocation != null) {
					handler.obtainMessage(22, lastLocation).sendToTarget();
				}
				NaviInfo[] coreNaviInfos = state.naviInfos;
				if (coreNaviInfos != null && coreNaviInfos.length > 0) {
					// One InnerNaviInfo per core NaviInfo, same order and length, carrying
					// remaining distance, remaining time, path id and current step and link.
					InnerNaviInfo[] innerInfos = new InnerNaviInfo[coreNaviInfos.length];
					int i = 0;
					for (NaviInfo info : coreNaviInfos) {
						innerInfos[i] = new InnerNaviInfo();
						innerInfos[i].setPathRetainDistance(info.routeRemainDist);
						innerInfos[i].setPathRetainTime(info.routeRemainTime);
						innerInfos[i].setPathId(info.pathID);
						innerInfos[i].setCurStep(info.curSegIdx);
						innerInfos[i].setCurLink(info.curLinkIdx);
						i++;
					}
					state.handler.obtainMessage(1, state.naviInfo).sendToTarget();
					state.handler.obtainMessage(27, state.routeManager).sendToTarget();
					state.handler.obtainMessage(60, innerInfos).sendToTarget();
				}
				Handler stateHandler = state.handler;
				if (stateHandler != null) {
					stateHandler.sendEmptyMessage(63);
				}
			}
			NaviHandler naviHandler = this.observerState.handler;
			if (naviHandler != null) {
				naviHandler.obtainMessage(36, Boolean.valueOf(naviHandler.active)).sendToTarget();
			}
			GuideContext current = this.observerState;
			// pendingEvent is dispatched as is; stopNavi sets it to null.
			current.dispatchEvent(current.pendingEvent);
		}

		RouteManager manager = this.routeManager;
		if (manager != null) {
			try {
				// Backup paths are posted unless the route manager's navi manager has selected
				// route index 2; errors here are only reported.
				if (manager.naviManager.selectedRouteIndex != 2 && manager.handler != null) {
					manager.handler.obtainMessage(47, manager.backupPaths).sendToTarget();
				}
			} catch (Throwable e) {
				ErrorReporter.reportError(e, "rObserver", "updateBackupPath");
			}
		}
	}

	/**
	 * Null when there is no route manager, no current path, or the lookup throws.
	 */
	@Override
	public final AMapNaviPath getCurrentChosenNaviPath() {
		try {
			if (routeManager != null) {
				if (routeManager.currentPath != null) {
					return routeManager.currentPath.amapNaviPath;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.reportError(e, "A8C", "getCurrentChosenNaviPath");
		}
		return null;
	}

	/**
	 * The inner try separates failures inside getGuideList from the outer ones; either way the
	 * result is null.
	 */
	@Override
	public final List<AMapNaviGuide> getNaviGuideList() {
		try {
			if (routeManager != null) {
				List<AMapNaviGuide> guideList = null;
				try {
					if (routeManager.currentPath != null) {
						guideList = routeManager.currentPath.getGuideList();
					}
				} catch (Throwable e) {
					e.printStackTrace();
					ErrorReporter.reportError(e, "SinkRoute", "getNaviGuideList");
				}
				return guideList;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.reportError(e, "A8C", "getNaviGuideList");
		}
		return null;
	}

	/**
	 * Maps each path id to its public path. If routeManager is null the exception is caught and an
	 * empty map is returned, never null.
	 */
	@Override
	public HashMap<Integer, AMapNaviPath> getMultipleNaviPathsCalculated() {
		HashMap<Integer, AMapNaviPath> paths = new HashMap<Integer, AMapNaviPath>(
				3);
		try {
			Iterator<Entry<Integer, NaviPath>> iterator = routeManager.pathMap
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<Integer, NaviPath> entry = iterator.next();
				paths.put(entry.getKey(), entry.getValue().amapNaviPath);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.reportError(e, "A8C", "getMultipleNaviPathsCalculated");
		}
		return paths;
	}

	@Override
	public final boolean selectRoute(int routeId) {
		try {
			boolean selected = false;
			if (naviCoreManager != null) {
				// Route ids are offset by 12 for the engine: routeId 12 becomes index 0, 13
				// becomes 1. The route manager is updated only when the engine accepts the
				// selection.
				selected = naviCoreManager.selectedRouteBeforeNavi(routeId - 12);
			}
			if (selected && routeManager != null) {
				routeManager.selectRoute(routeId - 12);
			}
			return selected;
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.reportError(e, "A8C", "selectRoute");
		}
		return false;
	}

	@Override
	public void startAimlessMode(int detectedMode) {
		if (naviCoreManager != null) {
			naviCoreManager.setCruiseDetectedMode(detectedMode);
			// Posts 26 with the value 3 after turning cruise detection on; stopAimlessMode sets
			// detection to 0 and posts 38.
			messageHandler.obtainMessage(26, 3).sendToTarget();
		}
	}

	@Override
	public void stopAimlessMode() {
		if (naviCoreManager != null) {
			naviCoreManager.setCruiseDetectedMode(0);
			messageHandler.obtainMessage(38).sendToTarget();
		}
	}

	@Override
	public final void setEmulatorSpeed(int speed) {
		if (naviCoreManager != null) {
			// Speed is clamped to 9..120: 5 becomes 9, 200 becomes 120, 60 passes unchanged.
			if (speed < 9) {
				speed = 9;
			} else if (speed > 120) {
				speed = 120;
			}
			naviCoreManager.setEmulatorNaviSpeed(speed);
		}
	}

	@Override
	public final com.amap.api.navi.model.NaviInfo getNaviInfo() {
		return observerState != null ? observerState.naviInfo : null;
	}

	@Override
	public void setEscortId(long escortId) {
		if (naviCoreManager != null) {
			naviCoreManager.setEscortInfo(escortId);
		}
	}

	@Override
	public final void pauseNavi() {
		if (naviCoreManager != null) {
			naviCoreManager.pauseNavi();
		}
	}

	@Override
	public final void resumeNavi() {
		if (naviCoreManager != null) {
			naviCoreManager.resumeNavi();
		}
	}

	@Override
	public final void stopNavi() {
		try {
			// Clears the index and the cached location, infos, guide info and pending event so a
			// later refreshNaviState has nothing stale to replay; backup paths are dropped too,
			// and 38 is posted.
			selectedRouteIndex = -1;
			if (naviCoreManager != null) {
				naviCoreManager.stopNavi();
			}
			if (observerState != null) {
				observerState.lastLocation = null;
				observerState.naviInfos = null;
				observerState.lastGuideInfo = null;
				observerState.pendingEvent = null;
			}
			if (routeManager != null) {
				routeManager.backupPaths = null;
			}
			if (messageHandler != null) {
				messageHandler.obtainMessage(38).sendToTarget();
			}
		} catch (Throwable e) {
			ErrorReporter.reportError(e, "A8C", "stopNavi");
		}
	}

	@Override
	public final int getSelectedRouteIndex() {
		return selectedRouteIndex;
	}

	@Override
	public int[] getAllRouteID() {
		try {
			if (routeManager != null) {
				// Returns the route manager's id array itself, or null without a route manager.
				return routeManager.routeId;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.reportError(e, "A8C", "getAllRouteID");
		}
		return null;
	}

	@Override
	public final boolean calculateDriveRouteByPoiId(String startId,
			String endId, List<String> wayIds, int strategyId) {
		try {
			// Each id becomes a NaviPoi with no name or coordinate, so its coordinates must come
			// from the POI search in calculateRouteAsync. The method returns true at once; success
			// or failure arrives later through the handlers.
			NaviPoi startPoi = new NaviPoi(null, null, startId);
			NaviPoi endPoi = new NaviPoi(null, null, endId);
			ArrayList<NaviPoi> wayPoiList = new ArrayList<NaviPoi>();
			if (wayIds != null && wayIds.size() > 0) {
				for (String wayId : wayIds) {
					NaviPoi item = new NaviPoi(null, null, wayId);
					wayPoiList.add(item);
				}
			}
			calculateRouteAsync(startPoi, endPoi, wayPoiList, strategyId, null);
		} catch (Throwable e) {
			ErrorReporter.reportError(e, "A8C", "calculateDriveRoute by poiId");
		}
		return true;
	}

	@Override
	public final boolean calculateDriveRouteByPoiIdNoStart(String endId,
			List<String> wayIds, int strategyId) {
		try {
			NaviPoi endPoi = new NaviPoi(null, null, endId);
			ArrayList<NaviPoi> wayPoiList = new ArrayList<NaviPoi>();
			if (wayIds != null && wayIds.size() > 0) {
				for (String wayId : wayIds) {
					NaviPoi item = new NaviPoi(null, null, wayId);
					wayPoiList.add(item);
				}
			}
			// A null start makes calculateRouteAsync take the start from the current location.
			calculateRouteAsync(null, endPoi, wayPoiList, strategyId, null);
		} catch (Throwable e) {
			ErrorReporter.reportError(e, "A8C", "calculateDriveRoute by poiId without start point");
		}
		return true;
	}

	@Override
	public final boolean calculateDriveRouteByPoi(NaviPoi startPoi,
			NaviPoi endPoi, List<NaviPoi> wayPoi, int strategyId) {
		try {
			// Returns true even when scheduling throws; errors are only reported.
			calculateRouteAsync(startPoi, endPoi, wayPoi, strategyId, null);
		} catch (Throwable e) {
			ErrorReporter.reportError(e, "A8C", "calculateDriveRoute by NaviPoi");
		}
		return true;
	}

	@Override
	public final boolean playNaviManual() {
		if (naviCoreManager != null) {
			// Without an engine this reports true; readTrafficInfo below reports false in the same
			// case.
			return naviCoreManager.playNaviManual();
		}
		return true;
	}

	@Override
	public boolean readTrafficInfo(int i) {
		if (naviCoreManager != null) {
			return naviCoreManager.playTRManual(i);
		}
		return false;
	}

	@Override
	public List<AMapTrafficStatus> getTrafficStatuses(int startPos, int distance) {
		try {
			// Returns the whole chosen path's traffic statuses, or null without a path.
			if (getCurrentChosenNaviPath() != null) {
				return getCurrentChosenNaviPath().getTrafficStatuses();
			}
		} catch (Throwable e) {
			ErrorReporter.reportError(e, "A8C", "getTrafficStatuses");
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean setBroadcastMode(int mode) {
		if (naviCoreManager != null) {
			naviCoreManager.setBroadcastMode(mode);
		}
		return true;
	}

	@Override
	public void setAMapNaviOnlineCarHailingType(
			AMapNaviOnlineCarHailingType type) {
		GuideObserverImpl observer = this.coreObserver;
		if (observer != null) {
			try {
				// The requested type is stored on the observer as given, but the engine receives
				// NONE whenever AuthUtils.carHailingAble is false.
				observer.carHailingType = type;
				observer.naviCoreManager.setOnlineCarHailingType(
						(!AuthUtils.carHailingAble ? AMapNaviOnlineCarHailingType.NONE : type).getValue());
			} catch (Throwable e) {
				ErrorReporter.reportError(e, "AMapNaviCoreObserverImpl", "setAMapNaviOnlineCarHailingType");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setCarInfo(AMapCarInfo carInfo) {
		// A null argument clears the stored info, but nothing is sent to the engine in that case.
		this.carInfo = carInfo;
		if (carInfo != null && naviCoreManager != null) {
			naviCoreManager.setVehicleInfo(carInfo);
			naviCoreManager.setETARestriction(carInfo.isRestriction());
		}
	}

	@Override
	public void setOnlineCarHailingId(String carHailingId) {
		if (naviCoreManager != null) {
			naviCoreManager.setRouteId(carHailingId);
		}
	}

	@Override
	public void setDetectedMode(int detectedMode) {
	}

	@Override
	public void setReCalculateRouteForYaw(boolean reCalculateRouteForYaw) {
	}

	@Override
	public void setReCalculateRouteForTrafficJam(
			boolean reCalculateRouteForTrafficJam) {
	}

	@Override
	public final void onCruiseStateChanged(int state) {
	}

	@Override
	public void setTrafficInfoUpdateEnabled(boolean enabled) {
		if (naviCoreManager != null) {
			naviCoreManager.setTTSTrafficRadioIsOpen(enabled);
		}
	}

	@Override
	public void setTrafficStatusUpdateEnabled(boolean enabled) {
		if (naviCoreManager != null) {
			naviCoreManager.setTMCEnable(enabled);
		}
	}

	@Override
	public void setCameraInfoUpdateEnabled(boolean enabled) {
		if (naviCoreManager != null) {
			naviCoreManager.setTTSCameraIsOpen(enabled);
		}
	}

	@Override
	public void setCarNumber(String province, String carNumber) {
		if (naviCoreManager != null) {
			// Reuses the stored car info or makes a new one, sets the number as province followed
			// by number, and always turns ETA restriction on.
			if (carInfo == null) {
				carInfo = new AMapCarInfo();
			}
			carInfo.setCarNumber(province.concat(carNumber));
			naviCoreManager.setVehicleInfo(carInfo);
			naviCoreManager.setETARestriction(true);
		}
	}

	@Override
	public void setOpenNextRoadInfo(boolean flag) {
		if (naviCoreManager != null) {
			naviCoreManager.setOpenNextRoadInfo(flag);
		}
	}

	@Override
	public void switchParallelRoad(int state) {
		if (naviCoreManager != null) {
			naviCoreManager.switchParallelRoad(state);
		}
	}

	@Override
	public final void setMultiPathMode(boolean flag) {
		if (naviCoreManager != null) {
			naviCoreManager.setMultiPathsNaviMode(flag);
		}
	}

	@Override
	public final void switchToMainPath(long pathId) {
		if (naviCoreManager != null) {
			naviCoreManager.changeNaviPathToMainPath(pathId);
		}
	}

	public final void calculateRouteAsync(final NaviPoi startPoi,
			final NaviPoi endPoi, final List<NaviPoi> pois_list_wayPoints,
			final int changeStrategyId, final byte[] routeData) {
		// Records this request as the latest one; the background run compares these fields by
		// reference before calling the engine, so a newer call makes older runs stop without
		// notice.
		this.startPoi = startPoi;
		this.endPoi = endPoi;
		this.wayPoints = pois_list_wayPoints;
		this.strategy = changeStrategyId;
		this.routeData = routeData;
		TaskExecutor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<String> needSearchIds = new ArrayList<String>();
					// 0.1111f is the "no bearing" marker, compared by exact float equality here
					// and in the route methods below.
					float startAngle = 0.1111f;
					if (startPoi != null) {
						startAngle = startPoi.getDirection();
						// Only ids not yet in the cache are searched; cache keys are upper-cased
						// ids, so lookups always pass through toUpperPoiId.
						if (!TextUtils.isEmpty(startPoi.getPoiId())
								&& poiItemCache
										.get(toUpperPoiId(startPoi.getPoiId())) == null) {
							needSearchIds.add(startPoi.getPoiId());
						}
					}
					if (endPoi != null && !TextUtils.isEmpty(endPoi.getPoiId())
							&& poiItemCache.get(toUpperPoiId(endPoi.getPoiId())) == null) {
						needSearchIds.add(endPoi.getPoiId());
					}
					if (pois_list_wayPoints != null && pois_list_wayPoints.size() > 0) {
						for (int i = 0; i < pois_list_wayPoints.size(); i++) {
							NaviPoi wayPoint = pois_list_wayPoints.get(i);
							if (wayPoint != null && !TextUtils.isEmpty(wayPoint.getPoiId())) {
								if (poiItemCache.get(toUpperPoiId(wayPoint.getPoiId())) == null) {
									needSearchIds.add(wayPoint.getPoiId());
								}
							}
						}
					}
					String errMsg = null;
					AMapCalcRouteResult result = null;
					if (needSearchIds.size() > 0) {
						// result stays null unless the search fails; a search error then takes
						// priority over the generic codes below.
						result = batchSearchPoi(GuideState.this, needSearchIds, poiItemCache);
					}
					PoiItem startPoiItem = null;
					// A start id that is not found in the cache records an error text, then the
					// start falls back to its coordinate or, when startPoi is null, to the current
					// location through toStartPoiItem.
					if (startPoi != null && !TextUtils.isEmpty(startPoi.getPoiId())) {
						startPoiItem = poiItemCache.get(toUpperPoiId(startPoi.getPoiId()));
						if (startPoiItem == null) {
							errMsg = "搜索结果失败，搜索的id为" + startPoi.getPoiId();
						}
					}
					if (startPoiItem == null) {
						startPoiItem = toStartPoiItem(startPoi);
					}
					// Missing start reports code 3 and missing end code 6, unless a search error
					// result already exists.
					if (startPoiItem == null) {
						if (result == null) {
							result = new AMapCalcRouteResult(3);
							result.setErrorDetail(errMsg);
						}
						notifyRouteError(result);
						return;
					}
					PoiItem endPoiItem = null;
					if (endPoi != null && !TextUtils.isEmpty(endPoi.getPoiId())) {
						endPoiItem = poiItemCache.get(toUpperPoiId(endPoi.getPoiId()));
						if (endPoiItem == null) {
							errMsg = "搜索结果失败，搜索的id为" + endPoi.getPoiId();
						}
					}
					if (endPoiItem == null) {
						endPoiItem = toEndPoiItem(endPoi);
					}
					if (endPoiItem == null) {
						if (result == null) {
							result = new AMapCalcRouteResult(6);
							result.setErrorDetail(errMsg);
						}
						notifyRouteError(result);
						return;
					}
					// Via points resolve from the cache or their coordinate; any with neither are
					// dropped.
					List<PoiItem> wayPoiInfoList = null;
					if (pois_list_wayPoints != null) {
						wayPoiInfoList = toWayPoiItems(pois_list_wayPoints, poiItemCache);
					}
					// only the latest request may reach the engine
					if (GuideState.this.startPoi == startPoi
							&& GuideState.this.wayPoints == pois_list_wayPoints
							&& GuideState.this.endPoi == endPoi
							&& GuideState.this.strategy == changeStrategyId
							&& GuideState.this.routeData == routeData) {
						// Without routeData the engine computes the route; with it, the given
						// route data is pushed. Either engine failure reports code 19.
						if (routeData == null) {
							if (!calculateDriveRouteInternal(GuideState.this,
									startPoiItem, endPoiItem, wayPoiInfoList,
									changeStrategyId, startAngle)) {
								result = new AMapCalcRouteResult(19);
								result.setErrorDetail("引擎返回失败");
								notifyRouteError(result);
							}
						} else {
							if (!pushDriveRouteData(GuideState.this,
									startPoiItem, endPoiItem, wayPoiInfoList,
									changeStrategyId, startAngle, routeData)) {
								result = new AMapCalcRouteResult(19);
								result.setErrorDetail("引擎返回失败");
								notifyRouteError(result);
							}
						}
					}
				} catch (Throwable t) {
					t.printStackTrace();
					ErrorReporter.reportError(t, "A8C", "searchPoiIdInfoAndCalculateDriveRoute");
					AMapCalcRouteResult ret = new AMapCalcRouteResult(19);
					ret.setErrorDetail("引擎返回失败");
					notifyRouteError(ret);
				}
			}
		});
	}

	/**
	 * Posts the error code (29) and then the full result (41). A null result throws inside the try
	 * and is only reported.
	 */
	public final void notifyRouteError(AMapCalcRouteResult result) {
		try {
			if (messageHandler != null) {
				messageHandler.obtainMessage(29, result.getErrorCode()).sendToTarget();
				messageHandler.obtainMessage(41, result).sendToTarget();
			}
		} catch (Throwable e) {
			ErrorReporter.reportError(e, "A8C", "callbackErrorCode");
		}
	}

	public static boolean pushDriveRouteData(GuideState guideState,
			PoiItem startPoiItem, PoiItem endPoiItem, List<PoiItem> wayPoiInfoList,
			final int changeStrategyId, float startAngle, byte[] routeData) {
		boolean result = false;
		try {
			List<PoiItem> tempWayPois = wayPoiInfoList;
			// At most 16 via points go to the engine: a list of 20 is cut to its first 16.
			if (wayPoiInfoList != null && wayPoiInfoList.size() > 16) {
				tempWayPois = wayPoiInfoList.subList(0, 16);
			}
			// These static values are what reCalculateRoute later reads as the current strategy.
			NaviLocationCache.strategy = changeStrategyId;
			NaviLocationCache.wayPoiInfos = AppUtils.poiItemsToPoiInfos(tempWayPois);
			// POI type is 1 when the item has no id and 2 when it has one.
			NaviLocationCache.startPoiInfos = new POIInfo[] { AppUtils.poiItemToPoiInfo(startPoiItem,
					TextUtils.isEmpty(startPoiItem.getPoiId()) ? 1 : 2) };
			NaviLocationCache.endPoiInfos = new POIInfo[] { AppUtils.poiItemToPoiInfo(endPoiItem,
					TextUtils.isEmpty(endPoiItem.getPoiId()) ? 1 : 2) };
			// An explicit start bearing is stored as text; unlike calculateDriveRouteInternal, the
			// type is left as set above.
			if (startAngle != 0.1111f) {
				NaviLocationCache.startPoiInfos[0].angle = String.valueOf(startAngle);
			}
			CorePoiInfo startPoi = toCorePoiInfo(NaviLocationCache.startPoiInfos[0]);
			CorePoiInfo endPoi = toCorePoiInfo(NaviLocationCache.endPoiInfos[0]);
			ArrayList<CorePoiInfo> wayPoiList = new ArrayList<CorePoiInfo>();
			if (NaviLocationCache.wayPoiInfos != null) {
				for (int i = 0; i < NaviLocationCache.wayPoiInfos.length; i++) {
					wayPoiList.add(toCorePoiInfo(NaviLocationCache.wayPoiInfos[i]));
				}
			}
			if (guideState.naviCoreManager != null) {
				result = guideState.naviCoreManager
						.pushDriveRoute(routeData, startPoi, endPoi, wayPoiList,
								changeStrategyId);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.reportError(e, "A8C", "cdrp");
		}
		return result;
	}

	/**
	 * Same conversion as pushDriveRouteData, but asks the engine to compute the route and may
	 * derive a start bearing. Returns false on any exception or without an engine.
	 */
	public static boolean calculateDriveRouteInternal(
			GuideState guideState, PoiItem startPoiItem, PoiItem endPoiItem,
			List<PoiItem> wayPoiInfoList, final int changeStrategyId,
			float startAngle) {
		boolean result = false;
		try {
			List<PoiItem> tempWayPois = wayPoiInfoList;
			if (wayPoiInfoList != null && wayPoiInfoList.size() > 16) {
				tempWayPois = wayPoiInfoList.subList(0, 16);
			}
			NaviLocationCache.strategy = changeStrategyId;
			NaviLocationCache.wayPoiInfos = AppUtils.poiItemsToPoiInfos(tempWayPois);
			NaviLocationCache.startPoiInfos = new POIInfo[] { AppUtils.poiItemToPoiInfo(startPoiItem,
					TextUtils.isEmpty(startPoiItem.getPoiId()) ? 1 : 2) };
			NaviLocationCache.endPoiInfos = new POIInfo[] { AppUtils.poiItemToPoiInfo(endPoiItem,
					TextUtils.isEmpty(endPoiItem.getPoiId()) ? 1 : 2) };
			try {
				// Only an id-less start can take a bearing: with no explicit angle, the engine's
				// last location is used when it lies under 100 m from the start. Any bearing then
				// sets type 0. Failures here are swallowed, so the route is still requested.
				if (TextUtils.isEmpty(startPoiItem.getPoiId())) {
					if (startAngle == 0.1111f && guideState.observerState.lastLocation != null) {
						NaviLatLng startLatLng = new NaviLatLng(
								NaviLocationCache.startPoiInfos[0].latitude,
								NaviLocationCache.startPoiInfos[0].longitude);
						float distance = NaviDataFormatter.calculateDistance(
								guideState.observerState.lastLocation.getCoord(),
								startLatLng);
						if (distance < 100) {
							startAngle = guideState.observerState.lastLocation
									.getBearing();
						}
					}
					if (startAngle != 0.1111f) {
						NaviLocationCache.startPoiInfos[0].angle = String.valueOf(startAngle);
						NaviLocationCache.startPoiInfos[0].type = 0;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			CorePoiInfo startPoi = toCorePoiInfo(NaviLocationCache.startPoiInfos[0]);
			CorePoiInfo endPoi = toCorePoiInfo(NaviLocationCache.endPoiInfos[0]);
			ArrayList<CorePoiInfo> wayPoiList = new ArrayList<CorePoiInfo>();
			if (NaviLocationCache.wayPoiInfos != null) {
				for (int i = 0; i < NaviLocationCache.wayPoiInfos.length; i++) {
					wayPoiList.add(toCorePoiInfo(NaviLocationCache.wayPoiInfos[i]));
				}
			}
			if (guideState.naviCoreManager != null) {
				result = guideState.naviCoreManager.calculateDriveRoute(startPoi,
						endPoi, wayPoiList, changeStrategyId);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.reportError(e, "A8C", "calculateDriveRoute internal");
		}
		return result;
	}

	@Override
	public boolean calculateDriveRoute(List<NaviLatLng> startSearchPois,
			List<NaviLatLng> endSearchPois, List<NaviLatLng> viaSearchPois,
			int strategyId) {
		// Synchronous form: the last element of each start and end list is the point used, and
		// empty start or end lists report codes 3 or 6 and return false.
		boolean result = false;
		try {
			if (startSearchPois != null && !startSearchPois.isEmpty()) {
				if (endSearchPois != null && !endSearchPois.isEmpty()) {
					float startAngle = 0.1111f;
					// The first two start points, when they differ, give the start bearing: with
					// [A, B] the bearing runs from A to B and B is the start.
					if (startSearchPois.size() > 1) {
						LatLng first = new LatLng(startSearchPois.get(0)
								.getLatitude(), startSearchPois.get(0)
								.getLongitude());
						LatLng second = new LatLng(startSearchPois.get(1)
								.getLatitude(), startSearchPois.get(1)
								.getLongitude());
						if (!first.equals(second)) {
							startAngle = NaviDataFormatter.calculateBearing(first, second);
						}
					}
					List<NaviLatLng> tempWayPois = viaSearchPois;
					// Via points are capped at 16, as in the POI-based path.
					if (viaSearchPois != null && viaSearchPois.size() > 16) {
						tempWayPois = viaSearchPois.subList(0, 16);
					}
					List<NaviLatLng> startPoi = startSearchPois
							.subList(startSearchPois.size() - 1,
									startSearchPois.size());
					List<NaviLatLng> endPoi = endSearchPois
							.subList(endSearchPois.size() - 1,
									endSearchPois.size());
					NaviLocationCache.strategy = strategyId;
					NaviLocationCache.startPoiInfos = AppUtils.latLngsToPoiInfos(startPoi);
					NaviLocationCache.endPoiInfos = AppUtils.latLngsToPoiInfos(endPoi);
					NaviLocationCache.wayPoiInfos = AppUtils.latLngsToPoiInfos(tempWayPois);
					try {
						// Bearing fallbacks in order: the location manager's last fix within 50 m
						// of the start, then the engine's last location within 100 m. A null
						// holder throws into the catch, which leaves the marker in place.
						if (startAngle == 0.1111f) {
							LocationHolder holder = locationHolder;
							double latitude = NaviLocationCache.startPoiInfos[0].latitude;
							double longitude = NaviLocationCache.startPoiInfos[0].longitude;
							InnerLocationManager manager = holder.manager;
							// reuse the bearing of a recent fix close to the start point
							if (manager.lastLocation != null
									&& NaviDataFormatter.calculateDistance(
											new NaviLatLng(latitude, longitude),
											new NaviLatLng(manager.lastLocation.getLatitude(),
													manager.lastLocation.getLongitude())) < 50f) {
								startAngle = manager.lastLocation.getBearing();
							}
						}
						if (startAngle == 0.1111f
								&& observerState.lastLocation != null) {
							NaviLatLng startLatLng = new NaviLatLng(
									NaviLocationCache.startPoiInfos[0].latitude,
									NaviLocationCache.startPoiInfos[0].longitude);
							if (NaviDataFormatter.calculateDistance(
									observerState.lastLocation.getCoord(),
									startLatLng) < 100) {
								startAngle = observerState.lastLocation.getBearing();
							}
						}
						// Any bearing found turns the start into type 0 with that angle.
						if (startAngle != 0.1111f) {
							NaviLocationCache.startPoiInfos[0].type = 0;
							NaviLocationCache.startPoiInfos[0].angle = String.valueOf(startAngle);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					CorePoiInfo coreStartPoi = toCorePoiInfo(NaviLocationCache.startPoiInfos[0]);
					CorePoiInfo coreEndPoi = toCorePoiInfo(NaviLocationCache.endPoiInfos[0]);
					ArrayList<CorePoiInfo> wayPoiList = new ArrayList<CorePoiInfo>();
					if (NaviLocationCache.wayPoiInfos != null) {
						for (int i = 0; i < NaviLocationCache.wayPoiInfos.length; i++) {
							wayPoiList.add(toCorePoiInfo(NaviLocationCache.wayPoiInfos[i]));
						}
					}
					if (naviCoreManager != null) {
						result = naviCoreManager.calculateDriveRoute(coreStartPoi,
								coreEndPoi, wayPoiList, strategyId);
					}
					return result;
				} else {
					notifyRouteError(new AMapCalcRouteResult(6));
				}
			} else {
				notifyRouteError(new AMapCalcRouteResult(3));
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.reportError(e, "A8C", "calculateDriveRoute with multi start and end points");
		}
		return result;
	}

	@Override
	public boolean calculateDriveRoute(final List<NaviLatLng> endSearchPois,
			final List<NaviLatLng> viaSearchPois, final int strategyId) {
		TaskExecutor.getExecutor().execute(new Runnable() {
			public void run() {
				try {
					List<NaviLatLng> startSearchPoiList = new ArrayList<NaviLatLng>();
					// This runs on the executor because the start is taken from the current
					// location (the last pushed fix, else the phone's), and awaitLocation may wait
					// for a fix. The method always returns true; a missing location is reported
					// through notifyRouteError(3).
					NaviLocationCache.setLastLocation(NaviLocationCache.getLastLocation(context));
					NaviLatLng startPoi = NaviLocationCache.awaitLocation();
					if (startPoi != null) {
						startSearchPoiList.add(startPoi);
					} else {
						notifyRouteError(new AMapCalcRouteResult(3));
						return;
					}
					calculateDriveRoute(startSearchPoiList, endSearchPois,
							viaSearchPois, strategyId);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});

		// Returns true at once, before any location or route work has run.
		return true;
	}

	/**
	 * Identity of the latest asynchronous request, checked by reference in calculateRouteAsync.
	 */
	public NaviPoi startPoi, endPoi;
	public List<NaviPoi> wayPoints;
	public int strategy;
	public byte[] routeData;

	/**
	 * Resolved POIs keyed by upper-cased id; batchSearchPoi adds entries and only release clears
	 * them.
	 */
	public Map<String, PoiItem> poiItemCache = new HashMap<String, PoiItem>();

	/**
	 * English locale keeps the upper-casing independent of the device language: "abc1" gives
	 * "ABC1"; null or empty gives null.
	 */
	public static String toUpperPoiId(String poiId) {
		if (TextUtils.isEmpty(poiId)) {
			return null;
		}
		return poiId.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Searches the ids in one request and stores hits in the cache under upper-cased keys. Returns
	 * null on success or when the client cannot be built, otherwise an error result.
	 */
	public static AMapCalcRouteResult batchSearchPoi(
			GuideState guideState,
			List<String> needSearchIds,
			Map<String, PoiItem> cache) {
		AMapCalcRouteResult ret = null;
		PoiSearchRequest searchRequest = new PoiSearchRequest();
		searchRequest.poiIds = needSearchIds;
		Context applicationContext = guideState.context;
		PoiSearchClient searchClient = null;
		try {
			searchClient = new PoiSearchClient(applicationContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Map<String, PoiItem> tmpPoiItemCache = null;
			if (searchClient != null) {
				PoiIdSearchTask searchTask = new PoiIdSearchTask(searchClient.context, searchRequest);
				// The task runs only when its request was set; otherwise nothing is cached.
				tmpPoiItemCache = (Map<String, PoiItem>) (searchTask.request != null
						? searchTask.execute() : null);
			}
			if (tmpPoiItemCache != null) {
				for (Map.Entry<String, PoiItem> entry : tmpPoiItemCache
						.entrySet()) {
					cache.put(toUpperPoiId(entry
							.getKey()), entry.getValue());
				}
			}
		} catch (SearchException e) {
			// Search error codes are mapped only when a messageHandler exists: 1002 gives 13,
			// 1102, 1103, 1802 to 1804 and 1806 give 2, 1008 gives 22, 1010 gives 17, any other
			// gives 19.
			int retc = 19;
			if (guideState.messageHandler != null) {
				switch (e.errorCode) {
				case 1002:
					retc = 13;
					break;
				case 1102:
				case 1103:
					retc = 2;
					break;
				case 1806:
					retc = 2;
					break;
				case 1802:
				case 1803:
				case 1804:
					retc = 2;
					break;
				case 1008:
					retc = 22;
					break;
				case 1010:
					retc = 17;
					break;
				default:
					break;
				}
			}
			e.printStackTrace();
			ret = new AMapCalcRouteResult(retc);
			ret.setErrorDetail(e.getMessage());
		} catch (Throwable t) {
			// Any other failure gives code 19 with the exception message.
			ret = new AMapCalcRouteResult(19);
			ret.setErrorDetail(t.getMessage());
			ErrorReporter.reportError(t, "A8C", "batchSearchPOI");
			t.printStackTrace();
		}
		return ret;
	}

	/**
	 * With a coordinate, builds an item from it; with only an id, returns null, since the cache
	 * lookup is done by the caller. With neither, or a null start, it waits for the current
	 * location and names it with a fixed label.
	 */
	public static PoiItem toStartPoiItem(NaviPoi startPoi) {
		PoiItem startPoiItem = null;
		try {
			if (startPoi != null
					&& (!TextUtils.isEmpty(startPoi.getPoiId())
					|| startPoi.getCoordinate() != null)) {
				if (startPoi.getCoordinate() != null) {
					LatLonPoint startLatLonPoint = new LatLonPoint(
							startPoi.getCoordinate().latitude,
							startPoi.getCoordinate().longitude);
					startPoiItem = new PoiItem(null,
							startLatLonPoint, startPoi.getName(),
							startPoi.getName());
				}
			} else {
				NaviLatLng startPoint = NaviLocationCache
						.awaitLocation();
				if (startPoint != null) {
					LatLonPoint startLatLonPoint = new LatLonPoint(
							startPoint.getLatitude(),
							startPoint.getLongitude());
					startPoiItem = new PoiItem(null, startLatLonPoint,
							"我的位置", "我的位置");
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.reportError(e, "A8C", "getStartPoiItem");
		}
		return startPoiItem;
	}

	/**
	 * Needs a coordinate; unlike the start, there is no current-location fallback, so null results
	 * in error 6.
	 */
	public static PoiItem toEndPoiItem(NaviPoi endPoi) {
		PoiItem endPoiItem = null;
		try {
			if (endPoi != null && endPoi.getCoordinate() != null) {
				LatLonPoint endLatLonPoint = new LatLonPoint(
						endPoi.getCoordinate().latitude,
						endPoi.getCoordinate().longitude);
				endPoiItem = new PoiItem(null,
						endLatLonPoint, endPoi.getName(),
						endPoi.getName());
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.reportError(e, "A8C", "getEndPoiItem");
		}
		return endPoiItem;
	}

	/**
	 * Cache hit first, then coordinate; items with neither are skipped. Returns null only if an
	 * exception occurs.
	 */
	public static List<PoiItem> toWayPoiItems(List<NaviPoi> wayPoiList,
			Map<String, PoiItem> cache) {
		List<PoiItem> wayPoiItems = null;
		try {
			List<PoiItem> items = new ArrayList<PoiItem>();
			if (wayPoiList != null) {
				for (int i = 0; i < wayPoiList.size(); i++) {
					NaviPoi wayPoi = wayPoiList.get(i);
					PoiItem wayPoiItem = null;
					if (wayPoi != null && !TextUtils.isEmpty(wayPoi.getPoiId())) {
						wayPoiItem = cache
								.get(toUpperPoiId(wayPoi.getPoiId()));
					}
					if (wayPoiItem == null) {
						if (wayPoi != null && wayPoi.getCoordinate() != null) {
							LatLonPoint wayLatLonPoint = new LatLonPoint(
									wayPoi.getCoordinate().latitude,
									wayPoi.getCoordinate().longitude);
							wayPoiItem = new PoiItem(
									wayPoi.getPoiId(),
									wayLatLonPoint, wayPoi.getName(),
									wayPoi.getName());
						}
					}
					if (wayPoiItem != null) {
						items.add(wayPoiItem);
					}
				}
			}
			wayPoiItems = items;
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.reportError(e, "A8C", "getWayPoiItem");
		}
		return wayPoiItems;
	}

	/**
	 * Copies id, location, entry point, type, parent and name. The angle text is parsed only when
	 * present; a non-numeric angle throws to the caller's catch.
	 */
	public static CorePoiInfo toCorePoiInfo(
			POIInfo poiInfo) {
		CorePoiInfo corePoiInfo = new CorePoiInfo();
		corePoiInfo.mid = poiInfo.poiID;
		corePoiInfo.locPoint = new NaviLatLng(poiInfo.latitude,
				poiInfo.longitude);
		corePoiInfo.enterLocPoint = new NaviLatLng(poiInfo.naviLat,
				poiInfo.naviLon);
		corePoiInfo.typeCode = poiInfo.typeCode;
		corePoiInfo.parentID = poiInfo.parentID;
		corePoiInfo.name = poiInfo.name;
		if (!TextUtils.isEmpty(poiInfo.angle)) {
			corePoiInfo.startAngle = Double.valueOf(poiInfo.angle);
		}
		return corePoiInfo;
	}

	/**
	 * Builds <storage dir>/AmapSdk/<dirName>, creating it when missing. Returns an empty path when
	 * storage is absent or on error.
	 */
	public final String getWorkPath(String dirName) {
		try {
			File externalFilesDir = NaviDataFormatter.getStorageDir(context);
			if (externalFilesDir == null || !externalFilesDir.exists()) {
				return "";
			}
			String result = (NaviDataFormatter.getStorageDir(context)).getAbsolutePath();
			result += "/AmapSdk";
			if (dirName != null) {
				result += "/" + dirName;
			}
			File workDir = new File(result);
			if (!workDir.exists()) {
				workDir.mkdirs();
			}
			return workDir.getAbsolutePath();
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.reportError(e, "A8C", "getWorkPath");
		}
		return "";
	}

	public final void release() {
		// Uses the same class lock as getInstance. Order: release routes, stop the engine, uninit
		// location (errors ignored), save location storage, destroy the engine, then drop observer
		// links and the cache. naviCoreManager itself is not cleared.
		synchronized (GuideState.class) {
			try {
				if (routeManager != null) {
					routeManager.release();
					routeManager = null;
				}
				if (naviCoreManager != null) {
					naviCoreManager.stopNavi();
					try {
						if (naviCoreManager.getLocManager() != null) {
							naviCoreManager.getLocManager().uninit();
						}
					} catch (Throwable t) {
					}
					naviCoreManager.saveLocStorage();
					naviCoreManager.destroy();
				}
				if (observerState != null) {
					observerState.naviManager = null;
					observerState.naviInfo = null;
					observerState.routeManager = null;
					observerState = null;
				}
				if (poiItemCache != null) {
					poiItemCache.clear();
				}
				// Destroys and clears the singleton, which may be this same object.
				if (instance != null) {
					instance.destroy();
					instance = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean reCalculateRoute(int strategyId) {
		boolean result = false;
		try {
			int recalculateType;
			// Same strategy as last time asks the engine for recalculation type 12; a new strategy
			// is stored and uses type 3. An engine refusal posts error 19.
			if (NaviLocationCache.strategy == strategyId) {
				recalculateType = 12;
			} else {
				NaviLocationCache.strategy = strategyId;
				recalculateType = 3;
			}
			if (naviCoreManager != null) {
				result = naviCoreManager.reCalculateDriveRoute(
						NaviLocationCache.strategy, recalculateType);
				if (!result) {
					notifyRouteError(new AMapCalcRouteResult(19));
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.reportError(e, "AMapNavi", "reCalculateRoute");
		}
		return result;
	}

	@Override
	public final boolean beginNavi(int selectedRouteIndex) {
		boolean result = false;
		try {
			// When the engine accepts the car-network option, the location cache is turned off if
			// car-network location is allowed and on otherwise, and the option is reapplied to the
			// client. A null locationHolder throws into the catch.
			if (naviCoreManager != null
					&& naviCoreManager.setECloudOptionCarNetworkEnable(AuthUtils.carNetworkLocateAble)) {
				boolean cacheEnabled = !AuthUtils.carNetworkLocateAble;
				InnerLocationManager manager = locationHolder.manager;
				manager.cacheEnabled = cacheEnabled;
				if (manager.locationClient != null) {
					Inner_3dMap_locationOption option = manager.locationOption;
					if (option != null) {
						option.setLocationCacheEnable(cacheEnabled);
						manager.locationClient.setLocationOption(manager.locationOption);
					}
				}
			}
			AMapNaviPath calcedPath = getCurrentChosenNaviPath();
			if (calcedPath != null) {
				// The index is kept only when a chosen path exists; otherwise the previous value,
				// -1 after stopNavi, is used below.
				this.selectedRouteIndex = selectedRouteIndex;
			}
			if (observerState != null) {
				observerState.naviInfo = new com.amap.api.navi.model.NaviInfo();
				observerState.lastGuideInfo = null;
			}
			if (naviCoreManager != null) {
				// The engine index is one less: selectedRouteIndex 1 gives 0. Message 26 carries
				// the argument even when the field was not updated.
				result = naviCoreManager.startNavi(this.selectedRouteIndex - 1);
			}
			if (messageHandler != null) {
				messageHandler.obtainMessage(26, selectedRouteIndex)
						.sendToTarget();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.reportError(e, "A8C", "startNavi");
		}
		return result;
	}
}
