package app.update2;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppUtils;
import app.util.CommonUtils;

import app.update.ResponseData;
import app.update.ResultCallback;
import app.update.UpdateInfo;
import app.update.config.RetryConfig;
import app.update.notify.CacheManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives an update check result and hands the listener either an UpdateInfo, a ResponseData built
 * from a cached apk, or nulls.
 */
public class InstallCallback implements ResultCallback {
    public final InstallDependencies dependencies;
    public final Context context;
    @Override
    public void onComplete(int code, String msg, Object data) {
        UpdateInfo updateInfo = (UpdateInfo) data;
        ResponseData responseData = null;
        // Only code 10000 with a non-null UpdateInfo is treated as a usable result; anything else
        // reports null to the listener.
        if (code == 10000 && updateInfo != null) {
            long currentTimeMillis = System.currentTimeMillis();
            String pattern = "yyyy-MM-dd HH:mm:ss";
            if (!TextUtils.isEmpty(pattern)) {
                new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(currentTimeMillis));
            }
            RetryConfig.init();
            CacheManager instance = CacheManager.getInstance();
            Context context = this.context;
            // Cached files must have a version code at least updateInfo.versionCode, so for
            // versionCode 120 the bound is 119 and a file ending "-120" qualifies.
            int lowerBound = updateInfo.versionCode - 1;
            File file = new File(instance.getCacheDir(context));
            File apkFile = null;
            if (file.exists() && file.isDirectory()) {
                if (CacheManager.filter == null) {
                    CacheManager.filter = new CacheManager.VersionFileFilter();
                }
                File[] listFiles = file.listFiles(CacheManager.filter);
                if (listFiles != null && listFiles.length != 0) {
                    for (int i = 0; i < listFiles.length; i++) {
                        File candidate = listFiles[i];
                        if (candidate != null) {
                            boolean keep = false;
                            try {
                                // file names carry the version code after the last '-' before the extension
                                int version;
                                try {
                                    String name = candidate.getName();
                                    // A name with no '.' gives lastIndexOf -1, substring throws,
                                    // and the file is logged and counted as version -1.
                                    String substring = name.substring(0, name.lastIndexOf('.'));
                                    version = Integer.valueOf(substring.substring(substring.lastIndexOf("-") + 1, substring.length()));
                                } catch (Exception e) {
                                    AppUtils.log(e.getMessage());
                                    version = -1;
                                }
                                // a cached apk newer than both versions is kept, the others are deleted
                                if (version > lowerBound && version != -1 && version > CommonUtils.getVersionCode(context)) {
                                    apkFile = candidate;
                                    keep = true;
                                }
                            } catch (Exception e2) {
                                e2.getMessage();
                            }
                            // Files not kept are deleted unless they are the path
                            // AppUtils.getApkPath returns for this app.
                            if (!keep && !AppUtils.getApkPath(context).equals(candidate.getAbsolutePath())) {
                                candidate.delete();
                            }
                        }
                    }
                    if (apkFile != null) {
                        apkFile.getAbsolutePath();
                    }
                }
            }
            // With no usable cached apk, the fetched info is passed on only if it is newer than
            // the installed version.
            if (apkFile == null) {
                boolean newer = false;
                if (updateInfo.versionCode > CommonUtils.getVersionCode(context)) {
                    newer = true;
                }
                if (!newer) {
                    updateInfo = null;
                }
            } else if (UpdateHelper.skipInstallInfo) {
                updateInfo = null;
            } else {
                // Install info is read from the "bdp_pref" preferences; when it is missing or
                // empty, responseData stays null.
                String installInfo = context.getSharedPreferences("bdp_pref", 0).getString("install_info", null);
                if (!TextUtils.isEmpty(installInfo)) {
                    ResponseData parsed = null;
                    try {
                        JSONObject json = new JSONObject(installInfo);
                        parsed = new ResponseData();
                        json.optString("appSName");
                        json.optString("appVersionName");
                        json.optString("appChangeLog");
                    } catch (JSONException e) {
                    }
                    // A JSON parse failure leaves parsed null, so no ResponseData reaches the
                    // listener.
                    responseData = parsed;
                }
                if (responseData != null) {
                    responseData.content = AppUtils.getApkContent(this.context, apkFile.getAbsolutePath());
                }
                // Once a cached apk is found, updateInfo is always cleared and only responseData, if
                // any, is reported.
                updateInfo = null;
            }
        } else {
            updateInfo = null;
        }
        // Always called exactly once per result, whatever branch was taken.
        dependencies.updateListener.onResult(updateInfo, responseData);
    }
    public InstallCallback(InstallDependencies dependencies, Context context) {
        this.dependencies = dependencies;
        this.context = context;
    }
}
