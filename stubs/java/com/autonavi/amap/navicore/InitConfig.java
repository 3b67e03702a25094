// Stand-in for AMap's navigation engine (com.autonavi, a native library): the engine's start settings (paths, device, key).
package com.autonavi.amap.navicore;

public class InitConfig {
    public String rootPath, configFilePath, configFileContent, dataFilePath, p3dCrossPath, naviPath, cachePath, resPath;
    public String deviceID, userCode, password, userBatch, appKey, motorUserCode, motorPassword;
}
