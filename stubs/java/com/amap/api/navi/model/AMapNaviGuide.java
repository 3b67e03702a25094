// Stand-in for AMap's navigation SDK (com.amap.api.navi): one step of a route's turn-by-turn list.
package com.amap.api.navi.model;

public class AMapNaviGuide {
}
