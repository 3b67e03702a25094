// Stand-in for AMap's navigation engine (com.autonavi, a native library): a restriction the route could not avoid.
package com.autonavi.ae.guide.model;

public class NotAvoidInfo {
    public int type;
    public int distToCar;
}
