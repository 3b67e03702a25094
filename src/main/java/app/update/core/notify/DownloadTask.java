/*
 * Runs one file download on a background HandlerThread and turns its callbacks into messages
 * handled on the thread that built this object. DownloadParams receives the download callbacks on
 * the worker looper and posts numbered messages to EventHandler. EventHandler treats the listener
 * as a CacheManager.UpdateDownloader: it reports the start, redraws a progress notification, and
 * forwards failures. On success it moves the temp file to its final name and either hands over the
 * apk or starts a patch install. The cancelled flag, taskRef and responseHandler are shared with
 * release(), which stops the worker and closes the output file.
 */
package app.update.core.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import app.util.AppUtils;

import com.branovik.yizhiyin.R;

import app.net.NotificationHelper;
import app.ui.setting.UpdateChecker;
import app.update.UpdateRequest;
import app.update.UpdateInfo;
import app.update.core.config.UpdateConfig;
import app.download.DownloadRequestTask;
import app.update.notify.CacheManager;
import app.update2.CacheCallbackImpl;
import app.update2.ListenerAdapter;
import app.update2.PatchInstallTask;
import app.update2.UpdateHelper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件下载器
 */
public final class DownloadTask {
    public Context context;
    public String callback;
    public String savePath;
    public String url;
    /**
     * Volatile because release() writes it from the caller's thread while the worker looper's
     * handler reads it before each message.
     */
    public volatile boolean cancelled = false;
    public long totalBytes;
    /**
     * Held weakly. cancelTask() cancels whatever task is still reachable and then drops the
     * reference.
     */
    public WeakReference<DownloadRequestTask<Object, Object, Object>> taskRef;

    /*初始化一个任务*/

    public DownloadTask() {
        // The thread runs at background priority and must be started before getLooper() is called,
        // or there is no looper to build the worker Handler on.
        workerThread = new HandlerThread("Thread[NdFileDownloader]", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        // This Handler runs on the worker thread. Each message goes to whichever DownloadParams is
        // current, so nothing is delivered once release() has set cancelled or cleared
        // responseHandler.
        responseHandler = new DownloadParams(new Handler(workerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Read into a local once because release() may null the field from another thread
                // between the check and the call.
                DownloadParams current = responseHandler;
                if (!cancelled && current != null) {
                    current.onMessage(msg);
                }
            }
        });
    }

    public HandlerThread workerThread;

    /**
     * The download callback object. Its Handler, and so its onMessage work, runs on workerThread.
     */
    public DownloadParams responseHandler;

    /**
     * The order matters: cancelled is set first so the worker handler drops any queued messages,
     * then the request task is cancelled, then the looper quits. The file is closed last so no
     * pending write lands on a closed file after these steps.
     */
    public void release(){
        cancelled = true;
        cancelTask();
        if (workerThread != null) {
            workerThread.quit();
            workerThread = null;
        }
        // Read through the base type to reach its file field. The local guards against a
        // concurrent null.
        app.download.DownloadTask currentHandler = responseHandler;
        if (currentHandler != null) {
            // closes the file the response handler writes into
            RandomAccessFile file = currentHandler.file;
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                    // A close failure is ignored, so the file and handler references below are
                    // still cleared.
                    e.getMessage();
                }
                currentHandler.file = null;
            }
            responseHandler = null;
        }
    }

    /**
     * cancel(true) asks the running task to stop with interruption. Clearing taskRef makes a
     * second call a no-op.
     */
    public final void cancelTask() {
        if (taskRef != null) {
            DownloadRequestTask<Object, Object, Object> myTask = taskRef.get();
            if (null != myTask) {
                myTask.cancel(true);
            }
            taskRef = null;
        }
    }

    /**
     * Canonical paths resolve "." and ".." and symlinks before the prefix test. The separator is
     * appended so a base of "/data/dl" does not match "/data/dl2/x.apk" but does match
     * "/data/dl/x.apk". If either path can't be resolved, the file is treated as outside.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Created with Handler's no-argument constructor during field initialization. It binds to the
     * looper of the constructing thread, so DownloadTask must be built on a thread with a Looper,
     * and all UI and callback work below runs there.
     */
    public EventHandler handler = new EventHandler();

    /**
     * Must be a CacheManager.UpdateDownloader when messages arrive, because every case casts it.
     * When it is null, all messages are dropped.
     */
    public DownloadListener listener;

    public interface DownloadListener {
    }

    /**
     * Turns app.download.DownloadTask callbacks into EventHandler messages: 1 is failure, 2 is start, 3
     * is progress and 4 is success.
     */
    public final class DownloadParams extends app.download.DownloadTask {
        /**
         * Set only by onSuccess, so onFinish releases the worker thread and file only after a
         * successful download.
         */
        public boolean finished = false;
        public DownloadParams(Handler handler) {
            super(handler);
        }

        @Override
        public void onFinish(){
            if (finished){
                release();
            }
        }

        @Override
        public void reportResume(int progress,String filePath) {
            super.reportResume(progress,filePath);
        }

        @Override
        public void onMessage(Message msg) {
            super.onMessage(msg);
        }

        @Override
        public void writeChunk(byte[] chunk, int originalSize) {
            super.writeChunk(chunk,originalSize);
        }

        @Override
        public void onSuccess() {//最终成功事件
            handler.sendMessage(handler.obtainMessage(4, null));
            finished = true;
        }

        @Override
        public void onFailure(Throwable throwable, String error) {
            fail(throwable,error);
            cancelTask();
        }

        @Override
        public void onFail(Throwable error,String errMsg) {
            // Packs the throwable and message in that order. Case 1 unpacks them by index.
            handler.sendMessage(handler.obtainMessage(1, new Object[]{error, errMsg}));
        }

        @Override
        public void onStart() {//开始下载
            handler.sendMessage(handler.obtainMessage(2, null));
        }

        @Override
        public void onProgress(int progress, long downloadSize, long totalSize) {//下载中
            // The values are boxed as Integer, Long and Long. Case 3 casts them back in this exact
            // order, so changing a type here fails there with ClassCastException.
            handler.sendMessage(handler.obtainMessage(3, new Object[]{progress, downloadSize, totalSize}));
        }

    }

    /**
     * Dispatches messages 1 to 4 from DownloadParams on the looper bound in the handler field.
     */
    public final class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object[] arg;
            switch (msg.what) {
                // Success handling assumes listener is a CacheManager.UpdateDownloader; any other
                // listener type throws ClassCastException. The temp file is renamed to
                // "<packageName>-<versionCode>" plus ".xdt" when patchUrl is non-empty, otherwise
                // ".apk". For example, package "pkg", version code 21 and no patch give
                // "pkg-21.apk".
                case 4: {
                    if (listener!=null){
                        CacheManager.UpdateDownloader updateDownloader = (CacheManager.UpdateDownloader) listener;
                        // The temp file's location comes from the manager's cache dir plus its
                        // file name for this update.
                        String tempPath = updateDownloader.manager.getCacheDir(updateDownloader.context)
                                + updateDownloader.manager.getFileName(updateDownloader.updateInfo);
                        File tempFile = new File(tempPath);
                        // With no download callback there is no one to report to, so only
                        // downloadTask is cleared below.
                        if (updateDownloader.manager.downloadCallback != null) {
                            if (tempFile.exists()) {
                                Date date = new Date();
                                if (!TextUtils.isEmpty("yyyy-MM-dd HH:mm:ss")) {
                                    Locale locale = Locale.CHINA;
                                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale).format(date);
                                }
                                UpdateConfig.getInstance();
                                StringBuilder builder = new StringBuilder()
                                        .append(updateDownloader.manager.getCacheDir(updateDownloader.context));
                                UpdateInfo updateInfo = updateDownloader.updateInfo;
                                String fileName;
                                // With no update info, StringBuilder appends the text "null", so
                                // the target ends with neither ".apk" nor ".xdt". After the rename
                                // it reaches the branch that deletes the file.
                                if (updateInfo == null) {
                                    fileName = null;
                                } else {
                                    String packageName = updateInfo.packageName;
                                    fileName = new StringBuilder(packageName).append('-').append(updateInfo.versionCode)
                                            .append(!TextUtils.isEmpty(updateInfo.patchUrl) ? ".xdt" : ".apk").toString();
                                }
                                String targetPath = builder.append(fileName).toString();
                                File targetFile = new File(targetPath);
                                // The target name comes from packageName and versionCode in the
                                // update info. If those contain separators or "..", the target can
                                // resolve outside the download directory. Such a target is not
                                // renamed and ends up reported as "download file is not exists."
                                // below.
                                boolean inDownloadDir = isInsideDir(
                                        String.valueOf(updateDownloader.manager.getCacheDir(updateDownloader.context)), targetFile);
                                if (inDownloadDir) {
                                    // The result of renameTo is not checked. A failed rename shows
                                    // up in the existence check below as "download file is not
                                    // exists.".
                                    tempFile.renameTo(targetFile);
                                }
                                UpdateHelper.Listener downloadCallback = updateDownloader.manager.downloadCallback;
                                String absolutePath = targetFile.getAbsolutePath();
                                // Cast needed to reach the delegate's update callback. Any other
                                // listener implementation throws here.
                                ListenerAdapter adapter = (ListenerAdapter) downloadCallback;
                                File downloadedFile = new File(absolutePath);
                                if (!inDownloadDir || !downloadedFile.exists()) {
                                    UpdateRequest updateCallback = adapter.delegate.dependencies.updateCallback;
                                    RuntimeException error = new RuntimeException("download file is not exists.");
                                    updateCallback.onFail(error, "download file is not exists.");
                                } else {
                                    // The apk is only handed to onDownloadComplete while no patch
                                    // install is running. Otherwise no callback is made for this
                                    // download.
                                    if (absolutePath.endsWith(".apk")) {
                                        // The downloader is told the download finished whether or
                                        // not a patch install is running.
                                        updateDownloader.onDownloadComplete();
                                        if (!PatchInstallTask.running) {
                                            UpdateRequest updateCallback = adapter.delegate.dependencies.updateCallback;
                                            // The apk path is turned into the value the update
                                            // callback expects before onDownloadComplete is
                                            // called.
                                            String apkResult = AppUtils.getApkContent(adapter.delegate.context, absolutePath);
                                            updateCallback.onDownloadComplete(apkResult);
                                        }
                                    } else if (absolutePath.endsWith(".xdt")) {
                                        // a patch file is merged with the installed apk
                                        try {
                                            // Looks up the currently installed apk of the target
                                            // package, which the patch is applied against.
                                            String sourceDir = adapter.delegate.context.getPackageManager()
                                                    .getPackageInfo(adapter.delegate.updateInfo.packageName, 0).applicationInfo.sourceDir;
                                            Context appContext = adapter.delegate.context;
                                            UpdateInfo info = adapter.delegate.updateInfo;
                                            CacheCallbackImpl installCallback = adapter.delegate;
                                            new PatchInstallTask(appContext, sourceDir, absolutePath, info, installCallback)
                                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            // If the package is not installed, the exception is
                                            // dropped and no install or callback follows.
                                            e.getMessage();
                                        }
                                    } else {
                                        // A file with neither extension is removed rather than
                                        // kept in the download directory.
                                        downloadedFile.delete();
                                    }
                                    Log.i("UpdateThread", "onStop: ");
                                }
                            } else {
                                UpdateHelper.Listener downloadCallback = updateDownloader.manager.downloadCallback;
                                RuntimeException error = new RuntimeException("download failed.");
                                ((ListenerAdapter) downloadCallback).delegate.dependencies.updateCallback
                                        .onFail(error, "download failed.");
                            }
                            // Cleared after success or failure so later messages for this download
                            // report nothing.
                            updateDownloader.manager.downloadCallback = null;
                        }
                        // Cleared even when no callback was set, so the manager can start a new
                        // download.
                        updateDownloader.manager.downloadTask = null;
                    }
                    break;
                }
                case 3: {
                    arg = (Object[]) msg.obj;
                    if (listener!=null){
                        // Unpacks the Object[] built by onProgress.
                        int progress = (int) arg[0];
                        long downloadSize = (long) arg[1];
                        long totalSize = (long) arg[2];
                        UpdateHelper.Listener downloadCallback =
                                ((CacheManager.UpdateDownloader) listener).manager.downloadCallback;
                        // Progress is only shown while a callback is registered. Once success or
                        // failure clears it, late progress messages are ignored.
                        if (downloadCallback != null) {
                            // Assumes the update callback is the notification variant holding the
                            // RemoteViews, PendingIntent, helper and NotificationManager used
                            // below.
                            UpdateChecker.NotificationUpdateCallback updateCallback =
                                    (UpdateChecker.NotificationUpdateCallback) ((ListenerAdapter) downloadCallback).delegate.dependencies.updateCallback;
                            updateCallback.remoteViews.setTextViewText(R.id.tv_process, "\u6b63\u5728\u4e0b\u8f7d " + progress + " %");
                            // The bar's maximum is 100, so progress is treated as a percentage.
                            // For example, 37 fills 37 of 100.
                            updateCallback.remoteViews.setProgressBar(R.id.progress_bar_update, 100, progress, false);
                            NotificationHelper helper = updateCallback.helper;
                            helper.contentIntent = updateCallback.pendingIntent;
                            helper.contentView = updateCallback.remoteViews;
                            // The flag is OR'd into the built notification after either build path.
                            helper.flags = new int[]{Notification.FLAG_AUTO_CANCEL};
                            // Together with the fixed notification id below, this keeps each
                            // progress update from sounding or vibrating again.
                            helper.onlyAlertOnce = true;
                            int sdkInt = Build.VERSION.SDK_INT;
                            Notification notification;
                            // On Android O and later, the platform builder is given a channel id,
                            // which those versions require for a notification to be shown.
                            if (sdkInt >= Build.VERSION_CODES.O) {
                                Context applicationContext = helper.context.getApplicationContext();
                                Notification.Builder builder = new Notification.Builder(applicationContext,
                                        "channel_id_yzy").setContentTitle("\u4e0b\u8f7d\u66f4\u65b0")
                                        .setContentText("\u4e0b\u8f7d\u66f4\u65b0\u5e94\u7528")
                                        .setSmallIcon(R.mipmap.ic_launcher).setOngoing(helper.ongoing).setPriority(helper.priority)
                                        .setOnlyAlertOnce(helper.onlyAlertOnce).setAutoCancel(true);
                                RemoteViews contentView = helper.contentView;
                                if (contentView != null) {
                                    builder.setContent(contentView);
                                }
                                PendingIntent contentIntent = helper.contentIntent;
                                if (contentIntent != null) {
                                    builder.setContentIntent(contentIntent);
                                }
                                String ticker = helper.ticker;
                                // An empty ticker is skipped just like a null one.
                                if (ticker != null && ticker.length() > 0) {
                                    builder.setTicker(helper.ticker);
                                }
                                long when = helper.when;
                                // A when of 0 means unset, so the builder keeps its own timestamp.
                                if (when != 0L) {
                                    builder.setWhen(when);
                                }
                                Uri sound = helper.sound;
                                if (sound != null) {
                                    builder.setSound(sound);
                                }
                                int defaults = helper.defaults;
                                // Defaults are applied only when some default bits are set.
                                if (defaults != 0) {
                                    builder.setDefaults(defaults);
                                }
                                long[] vibrate = helper.vibrate;
                                if (vibrate != null) {
                                    builder.setVibrate(vibrate);
                                }
                                // Both paths produce a Notification whose flags the loop below can
                                // change.
                                notification = builder.build();
                            } else {
                                // The support library builder covers versions before O.
                                NotificationCompat.Builder compatBuilder;
                                if (sdkInt >= Build.VERSION_CODES.O) {
                                    Context applicationContext = helper.context.getApplicationContext();
                                    compatBuilder = new NotificationCompat.Builder(applicationContext, "channel_id_yzy");
                                } else {
                                    Context applicationContext = helper.context.getApplicationContext();
                                    compatBuilder = new NotificationCompat.Builder(applicationContext, (String) null);
                                    compatBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                                }
                                compatBuilder.setContentTitle("\u4e0b\u8f7d\u66f4\u65b0");
                                compatBuilder.setContentText("\u4e0b\u8f7d\u66f4\u65b0\u5e94\u7528");
                                compatBuilder.setSmallIcon(R.mipmap.ic_launcher);
                                compatBuilder.setPriority(helper.priority);
                                compatBuilder.setOnlyAlertOnce(helper.onlyAlertOnce);
                                compatBuilder.setOngoing(helper.ongoing);
                                RemoteViews contentView = helper.contentView;
                                if (contentView != null) {
                                    compatBuilder.setContent(contentView);
                                }
                                PendingIntent contentIntent = helper.contentIntent;
                                if (contentIntent != null) {
                                    compatBuilder.setContentIntent(contentIntent);
                                }
                                String ticker = helper.ticker;
                                if (ticker != null && ticker.length() > 0) {
                                    compatBuilder.setTicker(ticker);
                                }
                                long when = helper.when;
                                if (when != 0L) {
                                    compatBuilder.setWhen(when);
                                }
                                Uri sound = helper.sound;
                                if (sound != null) {
                                    compatBuilder.setSound(sound);
                                }
                                int defaults = helper.defaults;
                                if (defaults != 0) {
                                    compatBuilder.setDefaults(defaults);
                                }
                                compatBuilder.setAutoCancel(true);
                                notification = compatBuilder.build();
                            }
                            int[] flagArray = helper.flags;
                            // For each entry, the loop ORs that flag into notification.flags. With
                            // the single FLAG_AUTO_CANCEL entry, flags already holding
                            // FLAG_AUTO_CANCEL from setAutoCancel(true) stay the same.
                            if (flagArray != null && flagArray.length > 0) {
                                int index = 0;
                                while (true) {
                                    int[] helperFlags = helper.flags;
                                    if (index >= helperFlags.length) {
                                        break;
                                    }
                                    int currentFlags = notification.flags;
                                    notification.flags = helperFlags[index] | currentFlags;
                                    index++;
                                }
                            }
                            // Id 1 is used on every update, so each progress step replaces the
                            // previous notification instead of adding a new one.
                            updateCallback.notificationManager.notify(1, notification);
                        }
                    }
                    break;
                }
                case 1: {
                    arg = (Object[]) msg.obj;
                    if (listener!=null){
                        // Order matches onFail: the throwable at index 0, the message at index 1.
                        Throwable error = (Throwable) arg[0];
                        String errMsg = (String) arg[1];
                        CacheManager.UpdateDownloader updateDownloader = (CacheManager.UpdateDownloader) listener;
                        UpdateHelper.Listener downloadCallback = updateDownloader.manager.downloadCallback;
                        if (downloadCallback != null) {
                            ((ListenerAdapter) downloadCallback).delegate.dependencies.updateCallback
                                    .onFail(error, errMsg);
                            // Cleared after reporting, so a later success or failure message for
                            // the same download reports nothing.
                            updateDownloader.manager.downloadCallback = null;
                        }
                        // Cleared even without a callback, which lets the manager start another
                        // download.
                        updateDownloader.manager.downloadTask = null;
                    }
                    break;
                }
                case 2: {
                    // No data travels with the start message. The listener is only told that the
                    // download began.
                    if (listener!=null){
                        ((CacheManager.UpdateDownloader)listener).onDownloadStart();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
