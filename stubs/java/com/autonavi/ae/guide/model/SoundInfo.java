// Stand-in for AMap's navigation engine (com.autonavi, a native library): a voice prompt.
package com.autonavi.ae.guide.model;

public class SoundInfo {
    public int type;
    public String text;
}
