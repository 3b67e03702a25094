/*
 * Downloads an app update on its own looper thread and launches the package installer when the
 * file arrives. run prepares a looper, builds a notification-backed callback, and consults the
 * CacheManager singleton. If an update with the same versionCode is already cached, it may only
 * swap in the new callback. Otherwise it drops any earlier download, deletes cached APK files, and
 * starts a new DownloadTask for either the patch or the full package. run then blocks in
 * Looper.loop until onDownloadComplete or onFail quits the looper.
 */
package app.ui.setting;

import android.app.NotificationManager;
import app.shared.log.helper.LogHelper;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.branovik.yizhiyin.R;

import app.update.UpdateInfo;
import app.update.UpdateRequest;
import app.update.UpdateUtils;
import app.update2.CacheCallbackImpl;
import app.update2.InstallDependencies;
import app.download.DownloadRequestTask;
import app.update.notify.CacheManager;
import app.update.core.notify.DownloadTask;
import app.net.NotificationHelper;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 使用线程来解决， 子线线程中创建 Handler 的问题
 */
public class UpdateThread extends Thread {
    /**
     * Used for the notification, the file-provider URI and the install activity. run also derives
     * appContext from it for cache and download work.
     */
    public Context context;
    /**
     * Supplies the versionCode plus the patch and full URLs and sizes read by run.
     */
    public UpdateInfo updateInfo;

    public UpdateThread(Context context, UpdateInfo updateInfo) {
        this.context = context;
        this.updateInfo = updateInfo;
    }

    @Override
    public void run() {
        // Prepared first so that objects created below on this thread find a looper. Looper.loop
        // at the end of run then keeps the thread alive.
        Looper.prepare();
        // Quit once the download ends, which the callbacks below report (a patch's on the main
        // thread).
        Looper looper = Looper.myLooper();
        Intent intent = new Intent();
        // An empty intent wrapped with FLAG_UPDATE_CURRENT, passed to the notification callback as
        // its PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHelper notificationHelper = new NotificationHelper(context);
        NotificationManager notificationManager = notificationHelper.getNotificationManager();

        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.app_update_notification_view);
        mRemoteViews.setTextViewText(R.id.tvTitle, "下载更新");

        Context appContext = context.getApplicationContext();
        UpdateInfo info = updateInfo;
        UpdateRequest updateCallback = new UpdateChecker.NotificationUpdateCallback(mRemoteViews, notificationHelper,
                pendingIntent, notificationManager) {

            @Override
            public void onDownloadComplete(String path) {
                LogHelper.logJoined("onDownloadComplete: ", path, "UpdateThread");
                notificationHelper.getNotificationManager().cancelAll();
                // From Android 7.0 a file URI cannot be handed to another app, so the APK is
                // exposed through the FileProvider authority with read permission granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //对Android7.0的适配
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File apkFile = new File(path);
                    Uri apkUri = FileProvider.getUriForFile(context, "com.branovik.yizhiyin.fileprovider",
                            apkFile);
                    //兼容写法
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // setFlags replaces every flag, so it must come before addFlags; in the
                    // reverse order NEW_TASK would be lost.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    context.startActivity(intent);
                } else {
                    UpdateUtils.installApk(context, path);
                }
                // Quitting ends Looper.loop, so run returns and the thread finishes; onFail does
                // the same after a failure.
                looper.quit();
            }

            @Override
            public void onFail(Throwable error, String path) {
                LogHelper.logJoined("onFail: ", path, "UpdateThread");
                notificationHelper.getNotificationManager().cancelAll();
                looper.quit();
            }
        };
        InstallDependencies dependencies = new InstallDependencies();
        dependencies.updateCallback = updateCallback;

        Log.i("UpdateThread", "onStart");
        CacheManager cacheManager = CacheManager.getInstance();
        // updateMode is fixed to nouiupdate, so of the two inner branches below only the second
        // can match. That branch installs this callback when the cached mode is different;
        // otherwise the cached state is left untouched and no download is started here.
        CacheManager.UpdateMode updateMode = CacheManager.UpdateMode.nouiupdate;
        CacheCallbackImpl callback = new CacheCallbackImpl(dependencies, appContext, info);
        // A cached entry with the same versionCode counts as the same update. A different version,
        // or no cached entry, takes the else path and downloads afresh.
        if (cacheManager.cachedInfo != null
                && cacheManager.cachedInfo.versionCode == info.versionCode) {

            if (updateMode == CacheManager.UpdateMode.uiupdate
                    && cacheManager.mode == CacheManager.UpdateMode.silence) {
                cacheManager.setCallback(callback);
                cacheManager.mode = updateMode;

            } else if (updateMode == CacheManager.UpdateMode.nouiupdate
                    && cacheManager.mode != CacheManager.UpdateMode.nouiupdate) {
                cacheManager.setCallback(callback);
                cacheManager.mode = updateMode;
            }
        } else {
            //需要检测更新
            cacheManager.mode = updateMode;
            cacheManager.setCallback(callback);
            // Cancel downloading.
            if (cacheManager.downloadTask != null) {
                cacheManager.downloadTask.release();
                cacheManager.downloadTask = null;
            }

            final String fileDir = cacheManager.getCacheDir(appContext);
            long fileSize;
            String downloadUrl;
            // Check whether to use incremental update.
            if (!TextUtils.isEmpty(info.patchUrl)) {
                // A non-empty patchUrl wins. For example, patchUrl set with patchSize 2048
                // downloads 2048 bytes from the patch even when fullUrl is also set.
                fileSize = info.patchSize;
                downloadUrl = info.patchUrl;
            } else {
                fileSize = info.fullSize;
                downloadUrl = info.fullUrl;
            }
            File apkCacheDir = new File(cacheManager.getCacheDir(appContext));
            // Every file the APK filter accepts in the cache directory is deleted before the new
            // download starts. The filter is created on first use and kept in a static field.
            if (apkCacheDir.exists() && apkCacheDir.isDirectory()) {
                if (CacheManager.apkFilter == null) {
                    CacheManager.apkFilter = new CacheManager.ApkFileFilter();
                }
                File[] apkFiles = apkCacheDir.listFiles(CacheManager.apkFilter);
                if (apkFiles != null && apkFiles.length > 0) {
                    for (int i = 0; i < apkFiles.length; i++) {
                        apkFiles[i].delete();
                    }
                }
            }

            // Prepare the downloading task.
            DownloadTask downloadTask = new DownloadTask();
            cacheManager.downloadTask = downloadTask;
            // fileDir and the name from getFileName are joined with no separator added.
            final String fileName = fileDir + cacheManager.getFileName(info);
            CacheManager.UpdateDownloader downloader =
                    cacheManager.new UpdateDownloader(appContext, info);
            // 仅在任务尚未启动时开始下载
            if (downloadTask.handler != null && downloadTask.taskRef == null) {
                downloadTask.context = appContext;
                downloadTask.url = downloadUrl;
                downloadTask.totalBytes = fileSize;
                downloadTask.savePath = fileName;
                // A size of zero or less is replaced by Integer.MAX_VALUE so totalBytes stays
                // positive; for example, a fullSize of 0 yields 2147483647.
                if (fileSize <= 0L) {
                    downloadTask.totalBytes = Integer.MAX_VALUE;
                }
                downloadTask.listener = downloader;
                downloadTask.responseHandler.filePath = fileName;
                // The downloader is started before the request executes. The request writes
                // through responseHandler to fileName, and taskRef holds the AsyncTask only
                // weakly.
                downloader.start();
                DownloadRequestTask<Object, Object, Object> task = new DownloadRequestTask<>(downloadTask.context, downloadTask.url,
                        downloadTask.responseHandler, "GET");
                task.execute((Object[]) null);
                downloadTask.taskRef = new WeakReference<>(task);
            }
        }
        // Blocks this thread until one of the callbacks calls looper.quit().
        Looper.loop();
    }
}
