package app.core;

import android.os.Message;

import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.ae.guide.model.ExitDirectionInfo;
import com.autonavi.ae.guide.model.LaneInfo;
import com.autonavi.ae.pos.LocParallelRoads;

import java.util.ArrayList;
import java.util.List;

/**
 * The guidance state of one navigator, kept between the engine's callbacks: the last matched
 * position, the progress, the exit direction and which junction views are shown.
 */
public final class GuideContext {
    public GuideState naviManager;
    public RouteManager routeManager;
    public NaviHandler handler;
    public NaviInfo naviInfo = new NaviInfo();
    public com.autonavi.ae.guide.model.NaviInfo[] naviInfos;
    public AMapNaviLocation lastLocation;
    public ExitDirectionInfo exitDirection;
    public Object lastGuideInfo;
    public Message pendingEvent;
    public boolean crossShown;
    public boolean modelCrossShown;

    public GuideContext(GuideState guideState) {
        this.naviManager = guideState;
        this.routeManager = guideState.routeManager;
        // The handler is taken from the GuideState at construction; if GuideState later replaces
        // it, this field keeps the old one.
        this.handler = guideState.messageHandler;
    }

    /**
     * Posts a copy of an event held back, if there is one.
     */
    public final void dispatchEvent(Message event) {
        if (event != null && handler != null) {
            // Message.obtain(event) makes a copy, because a Message can't be sent twice; the held
            // event stays reusable.
            handler.sendMessage(Message.obtain(event));
        }
    }

    public final void updateParallelRoads(LocParallelRoads roads) {
        if (roads != null && handler != null) {
            // Event 62, with the road type as arg1.
            handler.obtainMessage(62, roads.type, 0).sendToTarget();
        }
    }

    /**
     * One lane info per lane that exists (kind 15 = no lane), at the given point.
     */
    public static AMapLaneInfo[] buildLaneInfos(byte[] backLanes, byte[] frontLanes, double lat, double lon) {
        List<AMapLaneInfo> lanes = new ArrayList<>();
        for (int i = 0; i < backLanes.length; i++) {
            // Lanes of kind 15 are skipped. frontLanes must be at least as long as backLanes, or
            // the indexing throws.
            if (backLanes[i] == 15) {
                continue;
            }
            LaneInfo lane = new LaneInfo();
            // Each lane gets one-element arrays, and all lanes share the same point.
            lane.backLane = new int[]{backLanes[i]};
            lane.frontLane = new int[]{frontLanes[i]};
            lane.pointLat = lat;
            lane.pointLon = lon;
            lanes.add(new AMapLaneInfo(lane));
        }
        // An empty array when there are no lanes or all of them are kind 15.
        return lanes.toArray(new AMapLaneInfo[0]);
    }
}
