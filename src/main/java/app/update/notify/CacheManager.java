package app.update.notify;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.shared.log.helper.LogHelper;
import app.update.UpdateInfo;
import app.update.core.notify.DownloadTask;
import app.update2.CacheCallbackImpl;
import app.update2.ListenerAdapter;
import app.update2.UpdateHelper;
import app.util.CommonUtils;

/**
 * Keeps the update's downloads: their folder and file names, the download that runs and the
 * callback that follows it.
 */
public class CacheManager {
    public enum UpdateMode {
        nouiupdate, uiupdate, silence
    }

    public static CacheManager instance;
    public static ApkFileFilter apkFilter;
    public static VersionFileFilter filter;

    public UpdateInfo cachedInfo;
    public UpdateMode mode;
    public DownloadTask downloadTask;
    public UpdateHelper.Listener downloadCallback;

    /**
     * Synchronized so that two threads cannot each create their own instance.
     */
    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public void setCallback(CacheCallbackImpl callback) {
        // Each call replaces the earlier listener with a new adapter around the given callback.
        downloadCallback = new ListenerAdapter(callback);
    }

    /** The downloads' folder, ending in a separator. */
    public String getCacheDir(Context context) {
        // The result ends in a separator, so a file name from getFileName can be appended
        // directly.
        return CommonUtils.getCacheDirPath(context) + File.separator + "update" + File.separator;
    }

    /** The file a version downloads into until it is complete. */
    public String getFileName(UpdateInfo info) {
        // For example, package com.x at version 12 with a patch gives "com.x-12.xdt.tmp", and
        // without one gives "com.x-12.apk.tmp".
        return info.packageName + "-" + info.versionCode + (TextUtils.isEmpty(info.patchUrl) ? ".apk" : ".xdt") + ".tmp";
    }

    public interface CacheCallback {
    }

    /** The downloaded apks. */
    public static class ApkFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            return file.isFile() && file.getName().endsWith(".apk");
        }
    }

    /** The downloaded apks named after their version: "<package>-<version>.apk". */
    public static class VersionFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            // lastIndexOf('-') > 0 needs a dash after the first character, so "-1.apk" and
            // "app.apk" are both rejected.
            return file.isFile() && file.getName().endsWith(".apk") && file.getName().lastIndexOf('-') > 0;
        }
    }

    /** Follows the download of one version. */
    public class UpdateDownloader implements DownloadTask.DownloadListener {
        public final CacheManager manager = CacheManager.this;
        public final Context context;
        public final UpdateInfo updateInfo;

        public UpdateDownloader(Context context, UpdateInfo updateInfo) {
            this.context = context;
            this.updateInfo = updateInfo;
        }

        /** Makes the downloads' folder. */
        public void start() {
            // mkdirs also makes the parent folders, and it does nothing when the folder already
            // exists.
            new File(getCacheDir(context)).mkdirs();
        }

        public void onDownloadStart() {
            LogHelper.logJoined("onDownloadStart: ", updateInfo.versionName, "CacheManager");
        }

        /**
         * Notes the downloaded version (install_info in "bdp_pref"), so that the next check
         * installs its apk.
         */
        public void onDownloadComplete() {
            Map<String, String> installInfo = new HashMap<>();
            // The label is the app's name as the launcher shows it.
            installInfo.put("appSName", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
            installInfo.put("appVersionName", updateInfo.versionName);
            installInfo.put("appChangeLog", updateInfo.releaseNotes);
            // Mode 0 is MODE_PRIVATE. apply writes in the background, and install_info holds a
            // JSON object with appSName, appVersionName and appChangeLog.
            context.getSharedPreferences("bdp_pref", 0).edit().putString("install_info", new JSONObject(installInfo).toString()).apply();
        }
    }
}
