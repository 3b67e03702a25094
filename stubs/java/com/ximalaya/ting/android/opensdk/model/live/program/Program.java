// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): a radio programme.
package com.ximalaya.ting.android.opensdk.model.live.program;

public class Program {
    private String programName;
    private String backPicUrl;

    public String getProgramName() {
        return programName;
    }

    public String getBackPicUrl() {
        return backPicUrl;
    }
}
