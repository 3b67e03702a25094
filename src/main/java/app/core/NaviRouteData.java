/*
 * Plain mutable holder for a route's start, end, way, charge, parking and service points and the
 * car info, with no logic of its own.
 */
package app.core;

import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.NaviPoi;

import java.util.List;

public final class NaviRouteData {
    public NaviPoi chargePoint;
    public AMapCarInfo carInfo;
    public NaviPoi endPoint;
    public NaviPoi parkingPoint;
    public NaviPoi servicePoint;
    public NaviPoi startPoint;
    public List<NaviPoi> wayPoints;
    public NaviPoi wayPoint;
}
