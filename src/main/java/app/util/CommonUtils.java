/*
 * Static helpers for an Android app: device identity, storage and location lookup, HTTP requests,
 * and small UI, formatting and version utilities. The location path first asks the AMap client for
 * its last known fix. When that fix lacks a city or address, it falls back to the system
 * LocationManager, shifts the coordinates and reverse-geocodes them over HTTPS. The request path
 * runs requestOpenApi, then openUrl, then createHttpClient; encodeParams builds GET query strings
 * and getIoErrorCode turns IOException subclasses into the numeric codes sent to
 * StatisticsReporter. The public static fields appContext and lastToast are shared state, and
 * getRetryCount and getAppPackageName read appContext, so other code must assign it first.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import app.constants.AppConfig;
import app.geo.GeoConstants;
import app.geo.LatLng2;
import app.geo.LocationInfo;

import opensdk.api.auth.SessionInfo;
import opensdk.api.track.OpenConfig;
import opensdk.callback.ResultCallback;
import opensdk.common.Reporters.StatisticsReporter;
import opensdk.common.http.AsyncRequestTask;
import opensdk.common.http.ConfigManager;
import opensdk.common.http.HttpResponseUtils;
import opensdk.common.http.HttpResponseUtils.ServerResponse;
import opensdk.common.http.HttpStatusException;
import opensdk.common.http.LegacySSLSocketFactory;
import opensdk.common.http.NetworkException;
import opensdk.common.http.ProxyInfo;
import opensdk.common.http.ServerAddressManager;
import opensdk.common.log.SdkLog;
import opensdk.common.log.StorageInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharConversionException;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.InvalidObjectException;
import java.io.NotActiveException;
import java.io.NotSerializableException;
import java.io.OptionalDataException;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.io.SyncFailedException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.io.WriteAbortedException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileLockInterruptionException;
import java.nio.charset.MalformedInputException;
import java.nio.charset.UnmappableCharacterException;
import java.util.InvalidPropertiesFormatException;
import java.util.Iterator;
import java.util.Random;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.MalformedChunkCodingException;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Process-wide context returned by getAppContext; nothing in this class assigns it, so
     * getRetryCount and getAppPackageName depend on other code setting it beforehand.
     */
    public static Context appContext;
    /**
     * Holds the toast most recently created by showToast; each call overwrites it and nothing here
     * clears it.
     */
    public static Toast lastToast;

    public CommonUtils() {
    }

    /**
     * Returns a 32-character hex ID, computed once and stored in the "yzy_cfg" preferences under
     * "device_uuid", so later calls and later runs return the same value as long as that
     * preference survives.
     */
    public static String getDeviceUuid(Context context) {
        String uuid = (String)SharedPrefsUtils.get(context, "device_uuid", "", "yzy_cfg");
        if (TextUtils.isEmpty(uuid)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // An empty ANDROID_ID, or that one specific value, is replaced by three random ints in
            // hex, so such devices get a random seed instead of sharing one ID.
            if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
                Random random = new Random();
                androidId = Integer.toHexString(random.nextInt()) + Integer.toHexString(random.nextInt()) + Integer.toHexString(random.nextInt());
            }

            // The most significant half is the seed's String hashCode and the least significant
            // half is the hashCode of the BRAND/PRODUCT/DEVICE/ID/INCREMENTAL string. Each int is
            // sign-extended to long, so a hashCode of 1 gives the 16 hex digits 0000000000000001
            // and a negative one gives a half starting with ffffffff.
            UUID u = new UUID((long)androidId.hashCode(), (long)(new StringBuffer()).append(Build.BRAND).append("/").append(Build.PRODUCT).append("/").append(Build.DEVICE).append("/").append(Build.ID).append("/").append(Build.VERSION.INCREMENTAL).append("/").toString().hashCode());
            // Removing the four dashes leaves 32 hex characters.
            uuid = u.toString().replaceAll("-", "");
            SharedPrefsUtils.put(context, "device_uuid", uuid, "yzy_cfg");
        }

        return uuid;
    }

    /**
     * Returns null unless external storage is mounted, read-write or read-only; otherwise fills in
     * the root directory and its total and available byte counts.
     */
    public static StorageInfo getExternalStorageInfo() {
        String state = Environment.getExternalStorageState();
        boolean isMounted = Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        if (!isMounted) {
            return null;
        } else {
            File storageDirectory = Environment.getExternalStorageDirectory();
            StorageInfo externalStorageInfo = new StorageInfo();
            externalStorageInfo.directory = storageDirectory;
            StatFs stat = new StatFs(storageDirectory.getAbsolutePath());
            // Block values are widened to long before multiplying: 1,000,000 blocks of 4096 bytes
            // is 4,096,000,000, which is beyond the int range.
            long blockSize = (long)stat.getBlockSize();
            long totalBlockCount = (long)stat.getBlockCount();
            long availableBlockCount = (long)stat.getAvailableBlocks();
            externalStorageInfo.totalSize = totalBlockCount * blockSize;
            externalStorageInfo.availableSize = availableBlockCount * blockSize;
            return externalStorageInfo;
        }
    }

    /*通过谷歌或高德接口获取用户最后的位置信息*/
    public static LocationInfo getLastLocation(Context context) {
        // Stays null unless the system-location fallback below completes its reverse-geocode
        // request.
        LocationInfo lastLocation = null;
        // 首先尝试从高德地图服务获取位置信息
        String TAG = "LocationUtils";
        Log.i(TAG, "getLastLocation by gaode");

        // 创建一个 AMapLocationClient 对象
        AMapLocationClient mLocationClient = new AMapLocationClient(context);

        // 创建一个 AMapLocationClientOption 对象
        AMapLocationClientOption option = new AMapLocationClientOption();

        // 设置定位模式为高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(false); // 禁止优先使用 GPS 定位
        option.setHttpTimeOut(30000); // 设置网络请求超时时间
        option.setInterval(2000); // 设置定位间隔时间为 2 秒
        option.setNeedAddress(true); // 设置需要返回地址信息
        option.setOnceLocation(false); // 禁止单次定位
        option.setOnceLocationLatest(false); // 禁止单次定位获取最新的位置信息
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP); // 设置定位协议为 HTTP

        // 将定位选项设置给客户端
        mLocationClient.setLocationOption(option);

        // 启动定位
        mLocationClient.startLocation();

        // The client is started and queried at once, then stopped and destroyed, so the result is
        // whatever getLastKnownLocation holds at that moment; the method never waits for a new
        // fix.
        LocationInfo gaoDelocationInfo = null;
        // 获取最后已知的位置信息
        AMapLocation amap_location = mLocationClient.getLastKnownLocation();
        mLocationClient.stopLocation(); // 停止定位
        mLocationClient.onDestroy(); // 销毁定位客户端
        // A null last-known location leaves gaoDelocationInfo null, which forces the fallback
        // below.
        if (amap_location != null) {
            String city = amap_location.getCity(); // 获取城市名
            String address = amap_location.getAddress(); // 获取地址信息
            double latitude = amap_location.getLatitude(); // 获取纬度
            double longitude = amap_location.getLongitude(); // 获取经度
            Log.i(TAG, "getLastLocation: " + "city:" + city + " address:" + address + " lat:" + latitude + " lon:" + longitude);
            gaoDelocationInfo = new LocationInfo(city, address, latitude, longitude);
        }
        Log.i(TAG, "getAMapLocationInfo: " + gaoDelocationInfo);
        // 如果高德地图服务获取位置信息失败，使用系统定位获取位置信息，再由高德接口解析地址
        if (gaoDelocationInfo == null || TextUtils.isEmpty(gaoDelocationInfo.city) || TextUtils.isEmpty(gaoDelocationInfo.address)) {
            // The fallback runs when the AMap result is missing or has an empty city or address.
            // Its outcome replaces the AMap result completely, even when that outcome is null and
            // the AMap result was partial.
            Log.i(TAG, "getLastLocation by google and address by gaode");
            Location googlelocation = null;
            // 检查权限
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                // Among enabled providers, keeps the last-known fix with the smallest accuracy
                // radius; on a tie the earlier provider is kept because the comparison is strict.
                for (String provider : locationManager.getProviders(true)) {
                    Log.i("startSearch", "getLastKnownLocation:  permission");
                    Location tempLocation = locationManager.getLastKnownLocation(provider);
                    if (tempLocation != null && (googlelocation == null || tempLocation.getAccuracy() < googlelocation.getAccuracy())) {
                        googlelocation = tempLocation;
                    }
                }
            } else {
                // Without fine or coarse permission, googlelocation stays null and the method
                // returns null.
                Log.i("startSearch", "getLastKnownLocation:  no permission");
            }

            if (googlelocation != null) {
                double latitude = googlelocation.getLatitude(); // 获取纬度
                double longitude = googlelocation.getLongitude(); // 获取经度

                // 地球长半轴
                final double a = GeoConstants.EARTH_RADIUS;
                // 地球偏心率平方
                final double ee = GeoConstants.ECCENTRICITY_SQUARED;
                // 圆周率
                final double pi = GeoConstants.PI;

                // The test is a plain latitude/longitude rectangle; points outside it are used
                // unchanged.
                boolean isOutsideOfChina = false;
                // 检查坐标是否在中国外
                if (latitude < 0.8293 || latitude > 55.8271 || longitude < 72.004 || longitude > 137.8347) {
                    isOutsideOfChina = true;
                }
                LatLng2 result = null;
                if (isOutsideOfChina) {
                    // 中国境外不做坐标偏移
                    result = new LatLng2(latitude, longitude);
                } else {
                    // Offsets are computed relative to (105, 35). At longitude 105 and latitude
                    // 35, x and y are 0 and every sine and square-root term is 0, so dLat starts
                    // at -100 and dLon at 300 before scaling.
                    double x = longitude - 105.0;
                    double y = latitude - 35.0;
                    double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
                    dLat += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
                    dLat += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
                    dLat += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;

                    double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
                    dLon += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
                    dLon += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
                    dLon += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;

                    // The raw offsets are converted to degrees using the ellipsoid's radius of
                    // curvature at this latitude. For latitude that is the meridional radius
                    // a(1-ee)/(1-ee·sin²φ)^1.5; for longitude it is the prime-vertical radius
                    // a/√(1-ee·sin²φ) times cos φ.
                    double radLat = latitude / 180.0 * pi;
                    double magic = Math.sin(radLat);
                    magic = 1 - ee * magic * magic;
                    double sqrtMagic = Math.sqrt(magic);
                    dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
                    dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
                    result = new LatLng2(latitude + dLat, longitude + dLon);
                }

                /*经GPS信息 使用高德地图解析的地址信息*/
                double finalLatitude = result.latitude;
                double finalLongitude = result.longitude;

                // 构建请求 URL
                String urlStr = "https://restapi.amap.com/v3/geocode/regeo?location=LATLON&key="+ AppConfig.gaodeAppKey+"&radius=1000";
                // The service takes longitude first, so LATLON becomes "lon,lat".
                String finaladdressurlStr = urlStr.replace("LATLON", String.valueOf(finalLongitude)+","+String.valueOf(finalLatitude));

                try {
                    // 请求地理编码信息
                    URL geocodeUrl = new URL(finaladdressurlStr);
                    HttpURLConnection conn = (HttpURLConnection) geocodeUrl.openConnection();
                    conn.setRequestMethod("GET");
                    // Connect and read timeouts are 1000 ms each, so on a slow network the
                    // fallback gives up quickly and returns null rather than blocking for long.
                    conn.setConnectTimeout(1000);
                    conn.setReadTimeout(1000);
                    // Any status other than 200 leaves lastLocation null without logging anything.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStreamReader reader = new InputStreamReader(conn.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(reader);
                        String body = "";
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            body += line + "\n";
                        }
                        reader.close();
                        conn.disconnect();
                        // Only a status of "1" is accepted; city comes from addressComponent and
                        // the address from formatted_address.
                        JSONObject responseJson = new JSONObject(body);
                        String state = responseJson.getString("status");

                        if("1".equals(state)){
                            JSONObject regeocodeJson = responseJson.getJSONObject("regeocode");
                            if (regeocodeJson != null) {
                                JSONObject addressComponentJson = regeocodeJson.getJSONObject("addressComponent");
                                if (addressComponentJson != null) {
                                    String city = addressComponentJson.getString("city");
                                    String address = regeocodeJson.getString("formatted_address");
                                    lastLocation=new LocationInfo(city, address, finalLatitude, finalLongitude);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure (network error, timeout, malformed JSON or a missing key) is
                    // only logged, and the method returns whatever lastLocation holds at that
                    // point.
                    Log.e(TAG, "run: "+e.getMessage());
                }
            }

            Log.i(TAG, "getGoogleLocationInfo: " + lastLocation);
            gaoDelocationInfo = lastLocation;
        }
        Log.i(TAG, "getLastLocation: locationInfo "+gaoDelocationInfo);
        return gaoDelocationInfo;
    }

    /**
     * Builds an Apache HttpClient with a thread-safe connection manager, plain HTTP on port 80 and
     * HTTPS on port 443. Timeouts come from ConfigManager for appId; the client also gets a
     * device-derived User-Agent and, on mobile data, the system proxy.
     */
    public static HttpClient createHttpClient(Context context, String appId) {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(
                new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        try {
            // From API 23, the library's default SSL factory with strict hostname checks is used;
            // below that, LegacySSLSocketFactory. If either setup throws, the catch registers the
            // default factory as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Use Android's built-in default SSL socket factory
                SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
                sslSocketFactory
                        .setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

            } else {
                schemeRegistry.register(
                        new Scheme("https", new LegacySSLSocketFactory(), 443));
            }

        } catch (Exception e) {
            schemeRegistry.register(
                    new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        }
        BasicHttpParams params = new BasicHttpParams();
        ConfigManager configManager = null;
        int configHttpConnectionTimeout = 0;
        int configSoConnectionTimeout = 0;
        // With a null context, no ConfigManager is consulted and both timeouts fall back to their
        // defaults.
        if (context != null) {
            configManager = ConfigManager.getInstance(context, appId);
        }

        if (configManager != null) {
            configHttpConnectionTimeout = configManager.getInt("Common_HttpConnectionTimeout");
            configSoConnectionTimeout = configManager.getInt("Common_SocketConnectionTimeout");
        }

        // A missing or zero setting means the default: 30000 ms socket read timeout and 15000 ms
        // connect timeout.
        if (configSoConnectionTimeout == 0) {
            configSoConnectionTimeout = 30000;
        }

        if (configHttpConnectionTimeout == 0) {
            configHttpConnectionTimeout = 15000;
        }

        HttpConnectionParams.setConnectionTimeout(params, configHttpConnectionTimeout);
        HttpConnectionParams.setSoTimeout(params, configSoConnectionTimeout);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        StringBuffer buffer = new StringBuffer();
        // The User-Agent takes the form AndroidSDK_<sdk>_<device>_<release>, for example
        // AndroidSDK_30_<device>_11.
        buffer.append("AndroidSDK_").append(Build.VERSION.SDK).append("_")
                .append(Build.DEVICE)
                .append("_").append(Build.VERSION.RELEASE);
        HttpProtocolParams.setUserAgent(params, buffer.toString());
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params,
                schemeRegistry);
        HttpClient httpClient = new DefaultHttpClient(manager, params);
        ProxyInfo proxy = null;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo curNetwork = cm.getActiveNetworkInfo();
                // On Wi-Fi, no proxy is applied.
                if (curNetwork != null && curNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // The proxy comes from the http.proxyHost and http.proxyPort system
                    // properties. It is applied only when the host is non-empty and the port
                    // parses to a non-negative int, so a port of "abc" becomes -1 and no proxy is
                    // set.
                    String host = System.getProperty("http.proxyHost");
                    String port = System.getProperty("http.proxyPort");
                    int iPort = -1;
                    if (!TextUtils.isEmpty(port)) {
                        try {
                            iPort = Integer.parseInt(port);
                        } catch (NumberFormatException e) {
                            iPort = -1;
                        }
                    }

                    if (!TextUtils.isEmpty(host) && iPort >= 0) {
                        proxy = new ProxyInfo(host, iPort, (String)null);
                    }
                }
            }
        }

        // The proxy is stored as DEFAULT_PROXY on the client's parameters, so every request
        // through this client is routed through it.
        if (proxy != null) {
            HttpHost httpHost = new HttpHost(proxy.host, proxy.port);
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
        }

        return httpClient;
    }

    /**
     * Returns false for a null context or intent; otherwise true when at least one activity
     * matches the intent with no query flags.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        return context == null || intent == null ? false : context.getPackageManager().queryIntentActivities(intent, 0).size() != 0;
    }

    public static Uri getFileUri(Context context, File file) {
        // From API 24, a content URI from FileProvider is returned, which requires a provider with
        // this authority to be declared for the app; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.branovik.yizhiyin.fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Performs one synchronous GET or POST and returns the UTF-8 body together with the number of
     * bytes sent. Throws NetworkException when there is no usable network and HttpStatusException
     * for any status other than 200.
     */
    public static ServerResponse openUrl(Context context, String url, String method, Bundle params) throws NetworkException, HttpStatusException, IOException {
        int responseWriteSize = 0;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null ConnectivityManager skips the check, and the request is attempted anyway.
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni == null || !ni.isAvailable()) {
                    throw new NetworkException("network unavailable");
                }
            }
        }

        Bundle tmpParams;
        // Works on a copy, so removing the config key or adding "method" below does not change the
        // caller's Bundle.
        if (params != null) {
            tmpParams = new Bundle(params);
        } else {
            tmpParams = new Bundle();
        }

        // This key only selects which app's config supplies the timeouts; it is removed so it is
        // never sent to the server.
        String configAppid = tmpParams.getString("appid_for_getting_config");
        tmpParams.remove("appid_for_getting_config");
        HttpClient httpClient = createHttpClient(context, configAppid);
        ByteArrayOutputStream baos;
        HttpUriRequest req;
        if (method.equals("GET")) {
            String encodedParams = encodeParams(tmpParams);
            // For GET, the counted size is the length of the encoded query string in characters.
            responseWriteSize += encodedParams.length();
            SdkLog.debug("openSDK_LOG.HttpUtils", "-->openUrl2 before url =" + url);
            // Adds the query separator so the encoded params can be appended directly: "a?x=1"
            // becomes "a?x=1&" and "a" becomes "a?".
            if (url.indexOf("?") != -1) {
                url = url + "&";
            } else {
                url = url + "?";
            }

            // 日志中不输出令牌类参数
            Bundle param=tmpParams;
            // Token-like keys are removed from a second Bundle used only for logging. The
            // reference comparison below tells whether that copy was made, and the real query
            // still carries the tokens.
            if (tmpParams.containsKey("access_token") || tmpParams.containsKey("pay_token") || tmpParams.containsKey("pfkey") || tmpParams.containsKey("expires_in") || tmpParams.containsKey("openid")) {
                param = new Bundle(tmpParams);
                param.remove("access_token");
                param.remove("pay_token");
                param.remove("pfkey");
                param.remove("expires_in");
                param.remove("openid");
            }

            if(param != tmpParams){
                SdkLog.info("openSDK_LOG.HttpUtils", "-->openUrl2 encodedParam =" + encodeParams(param) + " -- url = " + url);
            }else{
                SdkLog.info("openSDK_LOG.HttpUtils", "-->openUrl2 encodedParam =" + encodedParams + " -- url = " + url);
            }

            HttpGet getRequest = new HttpGet(url + encodedParams);
            getRequest.addHeader("Accept-Encoding", "gzip");
            req = getRequest;
        } else if (method.equals("POST")) {
            // POST builds a multipart/form-data body by hand in a ByteArrayOutputStream. byte[]
            // values become file parts and String values become plain fields; other value types
            // are not sent.
            HttpPost postRequest = new HttpPost(url);
            postRequest.addHeader("Accept-Encoding", "gzip");
            Bundle dataParams = new Bundle();
            Iterator keyIterator = tmpParams.keySet().iterator();

            while(keyIterator.hasNext()) {
                String key = (String)keyIterator.next();
                Object value = tmpParams.get(key);
                if (value instanceof byte[]) {
                    dataParams.putByteArray(key, (byte[])value);
                }
            }

            // A "method" field holding the HTTP method is added to the form unless the caller
            // already supplied one.
            if (!tmpParams.containsKey("method")) {
                tmpParams.putString("method", method);
            }

            // The boundary in this header must equal the one written around each part below, or
            // the server cannot split the body into parts.
            postRequest.setHeader("Content-Type", "multipart/form-data; boundary=3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f");
            postRequest.setHeader("Connection", "Keep-Alive");
            baos = new ByteArrayOutputStream();
            // Body layout: the opening boundary, then the string fields separated by boundaries,
            // then a boundary and one file part per byte[] value if any exist, and finally the
            // closing boundary with its trailing "--".
            baos.write(HttpResponseUtils.toBytes("--3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f\r\n"));
            StringBuilder buf = new StringBuilder();
            int nCount = tmpParams.size();
            int nSuffix = -1;
            Iterator stringKeyIterator = tmpParams.keySet().iterator();

            while(stringKeyIterator.hasNext()) {
                String key = (String)stringKeyIterator.next();
                // nSuffix counts every key, not only String ones, so the decision to write a
                // separator compares the position among all keys with the total key count.
                ++nSuffix;
                Object value = tmpParams.get(key);
                if (value instanceof String) {
                    buf.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + (String)value);
                    if (nSuffix < nCount - 1) {
                        buf.append("\r\n--3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f\r\n");
                    }
                }
            }

            baos.write(HttpResponseUtils.toBytes(buf.toString()));
            if (!dataParams.isEmpty()) {
                nCount = dataParams.size();
                baos.write(HttpResponseUtils.toBytes("\r\n--3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f\r\n"));
                nSuffix = -1;
                Iterator dataKeyIterator = dataParams.keySet().iterator();

                while(dataKeyIterator.hasNext()) {
                    String key = (String)dataKeyIterator.next();
                    ++nSuffix;
                    // Each byte array is sent with the key as both field name and file name, under
                    // the generic type content/unknown; a null array still gets its headers with
                    // an empty body.
                    baos.write(HttpResponseUtils.toBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + key + "\"\r\n"));
                    baos.write(HttpResponseUtils.toBytes("Content-Type: content/unknown\r\n\r\n"));
                    byte[] data = dataParams.getByteArray(key);
                    if (data != null) {
                        baos.write(data);
                    }

                    if (nSuffix < nCount - 1) {
                        baos.write(HttpResponseUtils.toBytes("\r\n--3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f\r\n"));
                    }
                }
            }

            baos.write(HttpResponseUtils.toBytes("\r\n--3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f--\r\n"));
            byte[] data = baos.toByteArray();
            // For POST, the counted size is the full body in bytes, including headers and
            // boundaries.
            responseWriteSize += data.length;
            baos.close();
            ByteArrayEntity formEntity = new ByteArrayEntity(data);
            postRequest.setEntity(formEntity);
            req = postRequest;
        } else {
            req = null;
        }

        HttpResponse response = httpClient.execute(req);
        int responseCode = response.getStatusLine().getStatusCode();
        SdkLog.info("openSDK_LOG.HttpUtils", "-->openUrl2 response cdoe =" + responseCode);
        // The message is the fixed text "http status code error:" followed by the code.
        // requestOpenApi strips that prefix to recover the number, so changing the text breaks
        // that parsing.
        if (responseCode != HttpStatus.SC_OK) {
            throw new HttpStatusException("http status code error:" + responseCode);
        } else {
            HttpEntity resEntity = response.getEntity();
            InputStream is = resEntity.getContent();
            baos = new ByteArrayOutputStream();
            Header header = response.getFirstHeader("Content-Encoding");
            // The response is unzipped only when Content-Encoding contains "gzip", matched
            // case-insensitively; the request always offered gzip.
            if (header != null && header.getValue().toLowerCase().indexOf("gzip") > -1) {
                is = new GZIPInputStream(is);
            }

            // Reads in 512-byte chunks until end of stream, then decodes the whole buffer as UTF-8
            // at once, so multi-byte characters split across chunks still decode correctly.
            byte[] tmp = new byte[512];
            int count = 0;

            while((count = is.read(tmp)) != -1) {
                baos.write(tmp, 0, count);
            }

            byte[] data = baos.toByteArray();
            String rspData = new String(data, "UTF-8");
            is.close();
            ServerResponse serverResponse = new ServerResponse(rspData, responseWriteSize);
            return serverResponse;
        }
    }

    /**
     * Sends an API request with retries on connect and socket timeouts, reports timing, sizes and
     * a result code to StatisticsReporter, and returns the parsed JSON. Every other error is
     * reported (except NetworkException) and rethrown without a retry.
     */
    public static JSONObject requestOpenApi(SessionInfo session, Context context, String url, Bundle requestParams, String httpMethod) throws HttpStatusException, NetworkException, IOException, JSONException {
        JSONObject jsonResponse = null;
        int ret = -4;
        SdkLog.info("openSDK_LOG.HttpUtils", "OpenApi request");
        String requestUrl = url;
        String reportUrl = url;
        // URLs that do not start with "http" (case-insensitive) are treated as paths and prefixed
        // with the base address ServerAddressManager returns for the given default.
        if (!url.toLowerCase().startsWith("http")) {
            requestUrl = ServerAddressManager.getInstance().getUrl(context, "https://openmobile.qq.com/") + url;
            reportUrl = ServerAddressManager.getInstance().getUrl(context, "https://openmobile.qq.com/") + reportUrl;
        }

        //分享及追踪接口
        if (url.indexOf("add_share") > -1 || url.indexOf("upload_pic") > -1 || url.indexOf("add_topic") > -1 || url.indexOf("set_user_face") > -1 || url.indexOf("add_t") > -1 || url.indexOf("add_pic_t") > -1 || url.indexOf("add_pic_url") > -1 || url.indexOf("add_video") > -1) {
            // These paths are matched as substrings anywhere in url, so "add_t" also matches a url
            // containing add_topic. The tracking call goes through reflection on OpenConfig, and a
            // failure there is only logged.
            String tracking_param[]={url};

            if (OpenConfig.enabled) {
                OpenConfig.init(context, session);
                try {
                    OpenConfig.trackMethod.invoke(OpenConfig.instance, context, "requireApi", tracking_param);
                } catch (Exception e) {
                    SdkLog.error("OpenConfig", "trackCustomEvent exception: " + e.toString());
                }
            }
        }

        long hostStartTime = SystemClock.elapsedRealtime();
        // The configured retry count, or 3 when it is zero, caps the total attempts. With 3,
        // attempts run at retryCount 0, 1 and 2, and a timeout at 2 is reported and rethrown.
        int maxRetryCount = ConfigManager.getInstance(context, session.appId).getInt("Common_HttpRetryCount");
        SdkLog.debug("OpenConfig_test", "config 1:Common_HttpRetryCount            config_value:" + maxRetryCount + "   appid:" + session.appId + "     url:" + reportUrl);
        if (maxRetryCount == 0) {
            maxRetryCount = 3;
        }
        SdkLog.debug("OpenConfig_test", "config 1:Common_HttpRetryCount            result_value:" + maxRetryCount + "   appid:" + session.appId + "     url:" + reportUrl);
        long sendSize = 0L;
        long recvSize = 0L;

        int retryCount;
        for(retryCount = 0; ; ++retryCount) {
            try {
                ServerResponse serverResponse = openUrl(context, requestUrl, httpMethod, requestParams);
                jsonResponse = HttpResponseUtils.parseJson(serverResponse.response);
                // A response without an integer "ret" keeps -4 as the reported code but is still
                // returned to the caller.
                ret = -4;
                try {
                    ret = jsonResponse.getInt("ret");
                } catch (JSONException e) {
                }
                sendSize = serverResponse.requestSize;
                recvSize = serverResponse.responseSize;
                break;
            } catch (ConnectTimeoutException e) {
                // A connect timeout reports -7 and a socket timeout -8, the same codes
                // getIoErrorCode uses. Both are caught before the general IOException handler,
                // which Java requires for subclasses and which lets them retry instead of failing
                // at once.
                e.printStackTrace();
                ret = -7;
                if (retryCount >= maxRetryCount - 1) {
                    StatisticsReporter.getInstance().report(reportUrl, hostStartTime, 0L, 0L, ret);
                    throw e;
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                ret = -8;
                if (retryCount >= maxRetryCount - 1) {
                    StatisticsReporter.getInstance().report(reportUrl, hostStartTime, 0L, 0L, ret);
                    throw e;
                }
            } catch (HttpStatusException e) {
                e.printStackTrace();
                // Recovers the status code from the message, so "http status code error:404" gives
                // 404; a message that does not parse reports -9. HTTP status errors are never
                // retried.
                String msg = e.getMessage();

                int errIndex;
                try {
                    errIndex = Integer.parseInt(msg.replace("http status code error:", ""));
                } catch (Exception parseException) {
                    parseException.printStackTrace();
                    errIndex = -9;
                }

                StatisticsReporter.getInstance().report(reportUrl, hostStartTime, 0L, 0L, errIndex);
                throw e;
            } catch (NetworkException e) {
                // No-network errors are rethrown without being reported.
                e.printStackTrace();
                throw e;
            } catch (MalformedURLException e) {
                ret = -3;
                e.printStackTrace();
                StatisticsReporter.getInstance().report(reportUrl, hostStartTime, 0L, 0L, ret);
                throw e;
            } catch (IOException e) {
                e.printStackTrace();
                // Any other IOException is mapped to a code by getIoErrorCode and ends the loop
                // without a retry.
                ret = getIoErrorCode(e);
                StatisticsReporter.getInstance().report(reportUrl, hostStartTime, 0L, 0L, ret);
                throw e;
            } catch (JSONException e) {
                e.printStackTrace();
                ret = -4;
                StatisticsReporter.getInstance().report(reportUrl, hostStartTime, 0L, 0L, ret);
                throw e;
            }

            // Restarts the clock after a retried timeout, so the next report measures only the
            // attempt that follows.
            hostStartTime = SystemClock.elapsedRealtime();
            if (retryCount >= maxRetryCount - 1) {
                sendSize = 0L;
                recvSize = 0L;
                break;
            }
        }

        // Only the successful path reaches here; it reports the real send and receive sizes and
        // the ret code.
        StatisticsReporter.getInstance().report(reportUrl, hostStartTime, sendSize, recvSize, ret);
        return jsonResponse;
    }

    /**
     * Passes all arguments to a new AsyncRequestTask and calls start on it; the result goes to
     * callback rather than being returned.
     */
    public static void requestOpenApiAsync(SessionInfo session, Context context, String url, Bundle params, String httpMethod, ResultCallback callback) {
        SdkLog.info("openSDK_LOG.HttpUtils", "OpenApi requestAsync");
        (new AsyncRequestTask(session, context, url, params, httpMethod, callback)).start();
    }

    /**
     * Creates the toast with no text and then sets message; the instance is stored in lastToast
     * before it is shown.
     */
    public static void showToast(Context context, String message, int duration) {
        Toast toast = Toast.makeText(context, (CharSequence)null, duration);
        lastToast = toast;
        toast.setText(message);
        lastToast.show();
    }

    /**
     * Hides the soft keyboard attached to view's window; nothing happens if the input method
     * service is unavailable.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A new SoundPool is made per call, with at most 4 streams, on the music stream. Playback
     * starts from the load listener, since the sound cannot play until loading finishes.
     */
    public static void playSound(Context ctx, int soundId) {
        SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        // soundId is loaded as a resource with priority 1, and the returned loadId is handed to
        // SoundPlayOnLoad together with the pool.
        int loadId = soundPool.load(ctx, soundId, 1);
        soundPool.setOnLoadCompleteListener(new SoundPlayOnLoad(soundPool, loadId));
    }

    public static String getCacheDirPath(Context context) {
        String cachePath;
        // The external cache is used when external storage is mounted or is not removable;
        // otherwise the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * Converts degrees to radians, so 180 gives Math.PI and 90 gives Math.PI / 2.
     */
    public static double toRadians(double angle) {
        return angle * Math.PI / 180.0;
    }

    /**
     * Builds a URL-encoded query string from the String and String[] values in the bundle's key
     * iteration order, joining pairs with "&". Other value types are skipped, and a null bundle
     * gives "".
     */
    public static String encodeParams(Bundle bundle) {
        if (bundle == null) {
            return "";
        } else {
            // flag stays true until the first pair is written, so "&" goes only between pairs.
            boolean flag = true;
            StringBuilder stringBuilder = new StringBuilder();
            Iterator iterator = bundle.keySet().iterator();

            while(true) {
                String s;
                Object obj;

                // 跳过非字符串类型的参数
                while(true) {
                    // The inner loop skips non-string entries; running out of keys returns the
                    // string built so far, which is the only way out of the method.
                    if (!iterator.hasNext()) {
                        return stringBuilder.toString();
                    }

                    s = (String)iterator.next();
                    obj = bundle.get(s);
                    if (obj instanceof String || obj instanceof String[]) {
                        break;
                    }

                }

                int i;
                if (obj instanceof String[]) {
                    if (flag) {
                        flag = false;
                    } else {
                        stringBuilder.append("&");
                    }

                    // Array elements are joined by commas, and each comma is encoded together with
                    // the element after it, so {"ids": ["a","b"]} gives ids=a%2Cb. An empty or
                    // null array writes just "ids=".
                    stringBuilder.append(URLEncoder.encode(s) + "=");
                    String[] arrayOfString = bundle.getStringArray(s);
                    if (arrayOfString != null) {
                        for(i = 0; i < arrayOfString.length; ++i) {
                            if (i == 0) {
                                stringBuilder.append(URLEncoder.encode(arrayOfString[i]));
                            } else {
                                stringBuilder.append(URLEncoder.encode("," + arrayOfString[i]));
                            }
                        }
                    }
                } else {
                    if (flag) {
                        flag = false;
                    } else {
                        stringBuilder.append("&");
                    }

                    // The single-argument URLEncoder.encode uses the platform default charset and
                    // turns spaces into "+", so "q" mapped to "a b" gives q=a+b.
                    stringBuilder.append(URLEncoder.encode(s) + "=" + URLEncoder.encode(bundle.getString(s)));
                }
            }
        }
    }

    /**
     * Maps an IOException to a negative code by testing subclasses from top to bottom; the first
     * match wins. Anything unmatched, including a plain IOException, returns -2; for example,
     * UnknownHostException gives -51.
     */
    public static int getIoErrorCode(IOException ioException) {
        if (ioException instanceof CharConversionException) {
            return -20;
        } else if (ioException instanceof MalformedInputException) {
            return -21;
        } else if (ioException instanceof UnmappableCharacterException) {
            return -22;
        } else if (ioException instanceof HttpResponseException) {
            return -23;
        } else if (ioException instanceof ClosedChannelException) {
            return -24;
        } else if (ioException instanceof ConnectionClosedException) {
            return -25;
        } else if (ioException instanceof EOFException) {
            return -26;
        } else if (ioException instanceof FileLockInterruptionException) {
            return -27;
        } else if (ioException instanceof FileNotFoundException) {
            return -28;
        } else if (ioException instanceof HttpRetryException) {
            return -29;
        } else if (ioException instanceof ConnectTimeoutException) {
            // -7 and -8 are the same codes requestOpenApi reports for its retried timeouts.
            return -7;
        } else if (ioException instanceof SocketTimeoutException) {
            return -8;
        } else if (ioException instanceof InvalidPropertiesFormatException) {
            return -30;
        } else if (ioException instanceof MalformedChunkCodingException) {
            return -31;
        } else if (ioException instanceof MalformedURLException) {
            return -3;
        } else if (ioException instanceof NoHttpResponseException) {
            return -32;
        } else if (ioException instanceof InvalidClassException) {
            return -33;
        } else if (ioException instanceof InvalidObjectException) {
            return -34;
        } else if (ioException instanceof NotActiveException) {
            return -35;
        } else if (ioException instanceof NotSerializableException) {
            return -36;
        } else if (ioException instanceof OptionalDataException) {
            return -37;
        } else if (ioException instanceof StreamCorruptedException) {
            return -38;
        } else if (ioException instanceof WriteAbortedException) {
            return -39;
        } else if (ioException instanceof ProtocolException) {
            return -40;
        } else if (ioException instanceof SSLHandshakeException) {
            return -41;
        } else if (ioException instanceof SSLKeyException) {
            return -42;
        } else if (ioException instanceof SSLPeerUnverifiedException) {
            return -43;
        } else if (ioException instanceof SSLProtocolException) {
            return -44;
        } else if (ioException instanceof BindException) {
            return -45;
        } else if (ioException instanceof ConnectException) {
            return -46;
        } else if (ioException instanceof NoRouteToHostException) {
            return -47;
        } else if (ioException instanceof PortUnreachableException) {
            return -48;
        } else if (ioException instanceof SyncFailedException) {
            return -49;
        } else if (ioException instanceof UTFDataFormatException) {
            return -50;
        } else if (ioException instanceof UnknownHostException) {
            return -51;
        } else if (ioException instanceof UnknownServiceException) {
            return -52;
        } else if (ioException instanceof UnsupportedEncodingException) {
            return -53;
        } else {
            return ioException instanceof ZipException ? -54 : -2;
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10 dp at
     * density 2.75 is 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5F);
    }

    /**
     * Reads Common_HttpRetryCount from the config for the static appContext with no appId, and
     * returns 2 when it is zero; requestOpenApi uses its own default of 3 instead.
     */
    public static int getRetryCount() {
        ConfigManager configManager = ConfigManager.getInstance(getAppContext(), (String)null);
        int retryCount = configManager.getInt("Common_HttpRetryCount");
        return retryCount == 0 ? 2 : retryCount;
    }

    /**
     * Returns -1, 0 or 1 for numeric dotted versions, comparing each segment as an int; null sorts
     * before any non-null string.
     */
    public static int compareVersions(String version1, String version2) {
        if (version1 == null && version2 == null) {
            return 0;
        } else if (version1 != null && version2 == null) {
            return 1;
        } else if (version1 == null && version2 != null) {
            return -1;
        } else {
            String[] version1Parts = version1.split("\\.");
            String[] version2Parts = version2.split("\\.");
            int i = 0;

            try {
                while(i < version1Parts.length && i < version2Parts.length) {
                    int version1Num = Integer.parseInt(version1Parts[i]);
                    int version2Num = Integer.parseInt(version2Parts[i]);
                    if (version1Num < version2Num) {
                        return -1;
                    }

                    if (version1Num > version2Num) {
                        return 1;
                    }

                    ++i;
                }

                // When the shared segments are equal, the version with more segments is greater
                // even if the extra ones are zero: "1.2" against "1.2.0" gives -1.
                if (version1Parts.length > i) {
                    return 1;
                } else {
                    return version2Parts.length > i ? -1 : 0;
                }
            } catch (NumberFormatException e) {
                // Only a segment that is actually parsed triggers this fallback. "2.x" against
                // "1.y" returns 1 at the first segment, while "1.a" against "1.b" falls back to
                // String.compareTo, whose result can be any int, not just -1 or 1.
                return version1.compareTo(version2);
            }
        }
    }

    /**
     * Copies until end of stream in 8192-byte chunks and returns the byte count; neither stream is
     * closed or flushed here.
     */
    public static long copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[8192];
        long totalSize = 0L;

        while(true) {
            int size = is.read(buf, 0, 8192);
            if (size == -1) {
                SdkLog.info("openSDK_LOG.SystemUtils", "-->copy, copyed size is: " + totalSize);
                return totalSize;
            }

            os.write(buf, 0, size);
            totalSize += (long)size;
        }
    }

    public static final Context getAppContext() {
        return appContext;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Fails if the drawable has no intrinsic size (-1 or 0). An opaque drawable allows the
        // smaller RGB_565 config.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the bitmap's size, or the drawable would draw into whatever bounds it
        // already had.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Formats milliseconds as MM:SS, with an HH: prefix only when hours are non-zero. 3,725,000 ms
     * is 1 h 2 min 5 s and gives "01:02:05", while 65,000 ms gives "01:05".
     */
    public static String formatDuration(long duration) {
        StringBuilder textBuilder = new StringBuilder();
        int hour = (int)(duration / 3600000L);
        int minute = (int)(duration % 3600000L / 60000L);
        // Seconds come from the remainder within the current minute, so hours and minutes do not
        // leak into them.
        int second = (int)(duration % 60000L) / 1000;
        if (hour != 0) {
            // Values below 10 get a leading zero; hours of 100 or more print in full because there
            // is no upper cap.
            if (hour < 10) {
                textBuilder.append("0");
            }

            textBuilder.append(hour);
            textBuilder.append(":");
        }

        if (minute != 0) {
            if (minute < 10) {
                textBuilder.append("0");
            }

            textBuilder.append(minute);
            textBuilder.append(":");
        } else {
            // A zero minute or second still prints as "00", so the output always has at least the
            // MM:SS form.
            textBuilder.append("00:");
        }

        if (second != 0) {
            if (second < 10) {
                textBuilder.append("0");
            }

            textBuilder.append(second);
        } else {
            textBuilder.append("00");
        }

        return textBuilder.toString();
    }

    /**
     * Returns the package name PackageManager reports for this context's own package, or null if
     * the lookup throws; the method is synchronized on the class.
     */
    public static synchronized String getPackageName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same lookup as getPackageName, returning versionCode, or 0 on any failure.
     */
    public static synchronized int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns "" when appContext has not been set, instead of throwing.
     */
    public static final String getAppPackageName() {
        return getAppContext() == null ? "" : getAppContext().getPackageName();
    }
}
