package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.branovik.yizhiyin.bean.ExtraInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import app.net.PermissionCallback;
import app.net.PermissionErrorHandler;
import app.net.PermissionResultHandler;
import app.core.AuthParams;
import app.core.ErrorReporter;
import app.core.FileStore;
import app.core.NativeChecker;
import app.core.TtsRequest;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PoiItem;
import com.autonavi.ae.route.model.POIInfo;
import java.util.List;

/**
 * The app's static helpers, named by their roles.
 */
public final class AppUtils {

    /** The permissions the app asks for at start; PermissionResultHandler waits for all of them. */
    public static final String[] BASE_PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private AppUtils() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 are enough to learn whether the package exists. A package this app cannot
            // see counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            // This stops at the first permission missing. An empty array counts as all granted.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the base permissions; the callback (may be null) runs once all of them are held. */
    public static void requestPermissions(FragmentActivity activity, PermissionCallback callback) {
        // requestEachCombined emits one combined result for all the base permissions together.
        new RxPermissions(activity).requestEachCombined(BASE_PERMISSIONS)
                .subscribe(new PermissionResultHandler(activity, callback), new PermissionErrorHandler());
    }

    /** The string that a request's signature covers: its parameters as key=value, sorted by key, joined by '&'. */
    public static String toSignString(Map<String, String> signParams) {
        // For example, {b=2, a=1} gives "a=1&b=2". Values are not encoded, and a null value is
        // written as "null".
        if (signParams == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // TreeMap sorts in String order, so "B" comes before "a", and a null key would throw.
        for (Map.Entry<String, String> entry : new TreeMap<>(signParams).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    /** The app's version name, read with the given PackageManager flags; "" when unknown. */
    public static String getVersionName(Context context, int flags) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), flags).versionName;
            // The manifest may leave versionName unset, which is read as null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only a network that is actually connected counts, not one that is still connecting.
        return info != null && info.isConnected();
    }

    public static int getResourceId(Context context, String name, String type) {
        // This returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, "string");
    }

    public static String getStringByName(Context context, String name) {
        // With an unknown name the id is 0, and getString then throws Resources.NotFoundException.
        return context.getString(getStringId(context, name));
    }

    /** Keeps the signed-in user's token, its expiry, the uid and the signed-in status. */
    public static void saveToken(Context context, String token, long expireTime, Long uid) {
        // All four values go to the "yzy_cfg" preferences, which logout resets to their signed-out
        // values.
        SharedPrefsUtils.put(context, "user_token", token, "yzy_cfg");
        SharedPrefsUtils.put(context, "user_token_expire_time", expireTime, "yzy_cfg");
        SharedPrefsUtils.put(context, "user_uid", uid, "yzy_cfg");
        SharedPrefsUtils.put(context, "user_login_status", true, "yzy_cfg");
        // A null uid becomes the string "null" here.
        ExtraInfo.uid = String.valueOf(uid);
    }

    /** Signs out locally: forgets the token, the uid and the signed-in status. */
    public static void logout(Context context) {
        SharedPrefsUtils.put(context, "user_token", "", "yzy_cfg");
        SharedPrefsUtils.put(context, "user_token_expire_time", 0L, "yzy_cfg");
        // -1 stands for "no user", the counterpart of the uid kept by saveToken.
        SharedPrefsUtils.put(context, "user_uid", -1L, "yzy_cfg");
        SharedPrefsUtils.put(context, "user_login_status", false, "yzy_cfg");
        ExtraInfo.uid = "";
        // The avatar is deleted together with the rest; a file that is already gone is no error.
        getAvatarFile(context).delete();
    }

    /** The image file that the camera and the crop step write and the avatar upload reads. */
    public static File getImageFile(Context context) {
        // Falls back to the internal cache when external storage is not available.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, "image_temp.jpg");
    }

    /** The signed-in user's avatar as last uploaded. */
    public static File getAvatarFile(Context context) {
        return new File(context.getFilesDir(), "avatar.jpg");
    }

    /** Keeps the uploaded image as the avatar. */
    public static void saveAvatar(Context context) {
        try (InputStream in = new FileInputStream(getImageFile(context));
             OutputStream out = new FileOutputStream(getAvatarFile(context))) {
            // This overwrites the earlier avatar. A failure is only logged, so the earlier file
            // may be left partly written.
            CommonUtils.copyStream(in, out);
        } catch (IOException e) {
            android.util.Log.e("AppUtils", "saveAvatar: " + e.getMessage());
        }
    }

    /** Crops the image to a square into getImageFile; the result comes back with request code 3. */
    public static void startCrop(Activity activity, Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // The output is 300×300 and is written to the file rather than returned in the result
        // (return-data false).
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getImageFile(activity)));
        activity.startActivityForResult(intent, 3);
    }

    /** Opens the app's page in an app market (the given one, or any); false when none can open it. */
    public static boolean launchAppDetail(Context context, String appPackage, String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        // An empty or null marketPackage lets any app that handles market links open the page.
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The resolvability is checked first, and the catch still covers an activity that
        // disappears before the start.
        if (!CommonUtils.isIntentResolvable(context, intent)) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Brings the installed app with this label to the front; false when there is none. */
    public static boolean openAppByLabel(Context context, String label) {
        PackageManager pm = context.getPackageManager();
        // Only packages visible to this app are listed. The first one whose label matches exactly
        // and that has a launch intent is opened.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (label.equals(String.valueOf(pm.getApplicationLabel(info)))) {
                Intent intent = pm.getLaunchIntentForPackage(info.packageName);
                if (intent != null) {
                    // NEW_TASK is needed because the context may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the system page of this app's details (where its permissions are set). */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * From Android 13 (TIRAMISU) on, registers an app-internal receiver as not exported, so other
     * apps cannot send it broadcasts.
     */
    public static void registerInternalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /** Brings this app's task to the front. */
    public static void bringToFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Only this app's own tasks are listed. Each is moved in turn, so the last one ends up
            // in front.
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                task.moveToFront();
            }
        }
    }

    // navigation core

    /**
     * Keeps a setting of the navigation SDK (preferences tts_config).
     */
    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes in the background, so a read right after the call still sees the new value
        // in memory.
        context.getSharedPreferences("tts_config", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences("tts_config", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Keeps an SDK's voice package request (address and MD5) for a later try.
     */
    public static void saveTtsRequest(Context context, TtsRequest request, AuthParams params) {
        // For example, the name "voice" gives the keys "voice_url" and "voice_md5"; a later call
        // with the same name overwrites both.
        putString(context, params.name + "_url", request.url);
        putString(context, params.name + "_md5", request.md5);
    }

    /**
     * Downloads an SDK's package, checks its MD5 and unpacks it under files/&lt;name&gt;/; true when
     * done.
     */
    public static boolean unpackTts(Context context, TtsRequest request, AuthParams params) {
        NativeChecker store = new NativeChecker(context, params.name);
        try {
            FileStore.copy(request.url, store.getPackagePath());
            // The package is unpacked only after its MD5 matches.
            if (!FileStore.checkMd5(request.md5, store.getPackagePath())) {
                return false;
            }
            FileStore.extract(store.getPackagePath(), store);
            return true;
        } catch (Exception e) {
            // Any failure while copying, checking or unpacking is reported and gives false.
            ErrorReporter.reportError(e, "AppUtils", "unpackTts");
            return false;
        }
    }

    public static void deleteOfflineTts(Context context, String name) {
        FileStore.delete(new NativeChecker(context, name).getBasePath());
    }

    /**
     * AMap's drive strategy for the choices: avoid highways, avoid tolls, avoid congestion (time),
     * prefer highways (highlight); 10 when none is chosen.
     */
    public static int convertStrategy(boolean highway, boolean cost, boolean time, boolean highlight) {
        // Preferring highways takes precedence over the avoid-highway and toll choices; only
        // congestion changes the result.
        if (highlight) {
            return time ? 20 : 19;
        }
        if (time) {
            // For example, avoiding highways and tolls while also avoiding congestion gives 18;
            // avoiding only highways gives 15.
            return highway ? (cost ? 18 : 15) : (cost ? 17 : 12);
        }
        return highway ? (cost ? 16 : 13) : (cost ? 14 : 10);
    }

    /**
     * Route points given by coordinate (type 1).
     */
    public static POIInfo[] latLngsToPoiInfos(List<NaviLatLng> points) {
        // A null list gives an empty array.
        POIInfo[] infos = new POIInfo[points == null ? 0 : points.size()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new POIInfo();
            // The navigation coordinates are the same as the displayed ones.
            infos[i].latitude = infos[i].naviLat = points.get(i).getLatitude();
            infos[i].longitude = infos[i].naviLon = points.get(i).getLongitude();
            infos[i].type = 1;
        }
        return infos;
    }

    /**
     * A route point of a place: type 1 = by coordinate, 2 = by its AMap id.
     */
    public static POIInfo poiItemToPoiInfo(PoiItem item, int type) {
        POIInfo info = new POIInfo();
        info.poiID = item.getPoiId();
        info.name = item.getTitle();
        info.latitude = info.naviLat = item.getLatLonPoint().getLatitude();
        info.longitude = info.naviLon = item.getLatLonPoint().getLongitude();
        info.type = type;
        return info;
    }

    public static POIInfo[] poiItemsToPoiInfos(List<PoiItem> items) {
        POIInfo[] infos = new POIInfo[items == null ? 0 : items.size()];
        for (int i = 0; i < infos.length; i++) {
            PoiItem item = items.get(i);
            // A place with no id is routed by coordinate (1); otherwise it is routed by its id
            // (2).
            infos[i] = poiItemToPoiInfo(item, item.getPoiId() == null || item.getPoiId().isEmpty() ? 1 : 2);
        }
        return infos;
    }

    // update

    /** The market the app was installed from (its installer's package name), "" when unknown. */
    public static String getChannel(Context context) {
        // The installer is null when none is recorded, for example for an apk installed by adb.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }

    /** MD5 of the package's first signing certificate as 32 hex digits; null when it has none. */
    public static String getSignatureDigest(PackageInfo info) {
        // signatures is filled only when the PackageInfo was read with GET_SIGNATURES.
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, so 0x0a gives "0a". Locale.US keeps
                // the digits ASCII.
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** The path of the installed app's own apk. */
    public static String getApkPath(Context context) {
        // sourceDir is the path of the base apk.
        return context.getApplicationInfo().sourceDir;
    }

    /** The downloaded apk at apkPath as it is handed to the installer: its path, null when it is gone. */
    public static String getApkContent(Context context, String apkPath) {
        File apk = new File(apkPath);
        // A path that exists but is a directory also gives null.
        return apk.isFile() ? apk.getAbsolutePath() : null;
    }

    /** A connection to the update service for a request with a body. */
    public static HttpURLConnection openConnection(Context context, URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Connecting and each read give up after 15 seconds.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // With output enabled, writing a body turns the request into a POST.
        connection.setDoOutput(true);
        // Caching is turned off so that every check reaches the service.
        connection.setUseCaches(false);
        return connection;
    }

    public static void log(String message) {
        // A null message is logged as "null".
        Log.i("AppUtils", String.valueOf(message));
    }
}
