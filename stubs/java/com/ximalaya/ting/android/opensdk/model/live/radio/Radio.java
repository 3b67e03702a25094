// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): a live radio station (the catalogue holds none).
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Radio extends PlayableModel {
    private String radioName;
    private String coverUrlLarge;

    public String getRadioName() {
        return radioName;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }
}
