// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): the adverts of a sound (the stand-in plays none).
package com.ximalaya.ting.android.opensdk.model.advertis;

public class AdvertisList {
}
