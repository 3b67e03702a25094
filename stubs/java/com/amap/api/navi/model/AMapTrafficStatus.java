// Stand-in for AMap's navigation SDK (com.amap.api.navi): the traffic of a stretch of a route.
package com.amap.api.navi.model;

public class AMapTrafficStatus {
}
