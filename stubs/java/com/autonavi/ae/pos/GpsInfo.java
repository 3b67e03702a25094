// Stand-in for AMap's navigation engine (com.autonavi, a native library): a GPS fix handed to the engine (lat/lon in 1e-6 degrees, speed in km/h).
package com.autonavi.ae.pos;

public class GpsInfo {
    public int lat, lon;
    public double alt, speed, angle, accuracy, hdop, pdop, vdop;
    public int satnum, year, month, day, hour, minute, second, sourtype;
    public char status, mode, ns, ew;
    public byte encrypted;
    public boolean isSDKInner;
    public long ticktime;
}
