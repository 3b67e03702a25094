/*
 * Entry points for checking for an app update and for installing a downloaded APK. checkUpdate
 * builds an HttpRequest from the app's identity, taken from its manifest meta-data and signing
 * certificate, and from device details: MAC address, cell id, network type, screen size and SDK
 * level. It then submits an UpdateRequestTask to RequestExecutor's executor, with an
 * InstallCallback wrapped in MainThreadCallback so that the result is delivered on the main
 * thread. installApk hands an existing APK file to the system installer, or shows a toast when the
 * file is absent.
 */
package app.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.util.AppUtils;

import app.update.config.RetryConfig;
import app.update2.InstallCallback;
import app.update2.InstallDependencies;
import app.update.request.NetworkInit;
import app.update.request.RequestExecutor;
import app.update.request.UpdateRequestTask;
import app.update.request.http.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * 提供给外部调用的工具类
 *
 */
public class UpdateUtils {

	/**
	 * 检查更新，结果通过 listener 回调
	 */
	public static void checkUpdate(Context mContext,UpdateListener listener,boolean force) { 

		// Holds the listener and is passed to the InstallCallback created below.
		InstallDependencies installDependencies = new InstallDependencies();
		// With a null listener the whole call does nothing: no check is made and no request is
		// sent.
		if (listener != null) {
			installDependencies.updateListener = listener;
			// From here on the application context is used, which outlives any Activity passed in.
			mContext = mContext.getApplicationContext();
			boolean isNetState = AppUtils.isNetworkAvailable(mContext);
			// When offline, the listener gets onResult(null, null) at once and nothing is
			// submitted.
			if (!isNetState) {
				installDependencies.updateListener.onResult(null, null);
				return;
			}
			InstallCallback mInstallCallback=null;
			
			Date mDate = new Date();
			String fromDateFormat = "yyyy-MM-dd HH:mm:ss";
			if(!TextUtils.isEmpty(fromDateFormat)){
				SimpleDateFormat formater = new SimpleDateFormat(fromDateFormat, Locale.CHINA);
				formater.format(mDate);
			}

			//初始化重试机制
			RetryConfig.init();
			mInstallCallback = new InstallCallback(installDependencies, mContext);
			NetworkInit.init();
			// the update service's address: the JVM system property "yzy.update" when it is set (runs and
			// tests point it at the service's replacement on this machine), else the service's own
			String strUrl = System.getProperty("yzy.update", "http://srsdk.baidu.com")
					+ "/appuapi/callapi?ActionID=_ActionID&Ver=_Ver&Source=1";
			HttpRequest request = new HttpRequest(mContext, strUrl);
			request.requestCode = 1001;
			request.force = force;

			// -1 marks a missing or unreadable app id; a null metaData bundle throws inside the
			// try and also leaves -1.
			int appId = -1;
			try {
				ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
						PackageManager.GET_META_DATA);
				appId = ai.metaData.getInt("BDAPPID", -1);
			} catch (Exception e) {
				e.getMessage();
			}
			// A missing app id is treated as a configuration error and is raised as an unchecked
			// exception instead of being reported through the listener.
			if (appId == -1) {
				throw new RuntimeException("app id is illegal!");
			}
			request.appId = appId;

			String appKey = null;
			try {
				ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
						PackageManager.GET_META_DATA);
				appKey = ai.metaData.getString("BDAPPKEY", null);
			} catch (Exception e) {
				e.getMessage();
			}
			// A null or empty key, including one whose lookup failed, also throws instead of
			// reaching the listener.
			if (TextUtils.isEmpty(appKey)) {
				throw new RuntimeException("app key can not be empty!");
			}
			request.appKey = appKey;
			request.packageName = mContext.getPackageName();
			// StringBuilder.append turns a null channel into the text "null", so this field is
			// never null.
			request.channel = new StringBuilder().append(AppUtils.getChannel(mContext)).toString();

			// 签名摘要第 8~24 位拆成前后两段十六进制数，相加后取低 32 位
			String sign = null;
			try {
				PackageManager pm = mContext.getPackageManager();
				final PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
				String value = AppUtils.getSignatureDigest(info);
				int Radix = 16;
				long low = 0;
				long high = 0;
				// A missing digest, or one shorter than 32 characters, gives the sign "-1"; a
				// non-hex character makes parseInt throw, which leaves sign null.
				if (value == null || value.length() < 32) {
					sign = "-1";
				} else {
					// Takes the 16 characters at indexes 8 to 23; the first 8 build high one hex
					// digit at a time, and the last 8 build low.
					value = value.substring(8, 24);
					int column = 0;
					while (column < 8) {
						high = high * Radix + Integer.parseInt(value.substring(column, column + 1), Radix);
						column++;
					}
					column = 8;
					while (column < value.length()) {
						low = low * Radix + Integer.parseInt(value.substring(column, column + 1), Radix);
						column++;
					}
					// Each half fits in 32 bits, so their sum fits in a long, and the mask keeps
					// only the low 32 bits. For example, halves FFFFFFFF and 00000001 give
					// 4294967295 + 1 = 4294967296, which masks to 0; halves 00000001 and 00000002
					// give 3.
					sign = String.valueOf((high + low) & ((((long) 1 << (long) 32) - 1)));
				}
			} catch (Exception e) {
				e.getMessage();
			}
			request.sign = sign;  

			// Stays empty when there is no WifiManager or no connection info.
			String mac = "";
			WifiManager wmgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			if (wmgr != null) {
				WifiInfo info = wmgr.getConnectionInfo();
				if (info != null) {
					mac = info.getMacAddress();
				}
			}
			String macId = "";
			// Keeps only letters and digits and upper-cases them with NetworkInit's locale, so
			// aa:bb:cc:11:22:33 becomes AABBCC112233; a null or empty address leaves macId empty.
			if (!TextUtils.isEmpty(mac)) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mac.length(); i++) {
					char c = mac.charAt(i);
					if (Character.isLetterOrDigit(c)) {
						sb.append(c);
					}
				}
				macId = sb.toString().toUpperCase(NetworkInit.locale);
			}
			request.macAddress = macId;

			// Stays 0 when the cell location is null, is neither CDMA nor GSM, or reading it
			// throws.
			int cid = 0;
			try {
				TelephonyManager telephonyManager = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				CellLocation location = telephonyManager.getCellLocation();
				if (location instanceof CdmaCellLocation) {
					CdmaCellLocation loc = (CdmaCellLocation) location;
					// For CDMA the base station id is sent in place of a GSM cell id.
					cid = loc.getBaseStationId();
				} else if (location instanceof GsmCellLocation) {
					GsmCellLocation loc = (GsmCellLocation) location;
					cid = loc.getCid();
				}
			} catch (Exception e) {
				e.getMessage();
			}
			String cellId = new StringBuilder().append(cid).toString(); 
			request.cellId = cellId;

			String net;
			ConnectivityManager connMgr = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Only an available, connected Wi-Fi network counts as "wf"; every other case is
			// reported as "3g".
			if (info != null && info.isAvailable() && info.isConnected()) {
				net = "wf";
			} else {
				net = "3g";
			}

			request.networkType = net;
			// Width and height in pixels, joined by an underscore, for example 1080_1920.
			request.screenSize = mContext.getResources().getDisplayMetrics().widthPixels + "_"
					+ mContext.getResources().getDisplayMetrics().heightPixels;

			// The SDK level as a decimal string, for example "29".
			String system = Build.VERSION.SDK_INT + "";
			request.osVersion = system;
			
		    RequestExecutor requestExecutor = new RequestExecutor();
   	       // checkUpdate must be called on the main thread; from any other thread it throws after
   	       // all fields have been gathered, and no task is submitted.
   	       if (Looper.myLooper() != Looper.getMainLooper()) {
   	           throw new RuntimeException("This thread(non_ui) forbids invoke.");
   	       }
   	       // The wrapper makes InstallCallback.onComplete run on the main thread even when the
   	       // task completes on another thread.
   	       MainThreadCallback mainThreadCallback = new MainThreadCallback(mInstallCallback);
   	       RequestExecutor.executor.submit(new UpdateRequestTask(requestExecutor,request, mainThreadCallback)); 
   	       
		}
	}


	/**
	 * Starts the system installer for the APK at path. A null or empty path returns silently, an
	 * existing file is opened with ACTION_VIEW as an APK, and a missing file shows a short toast.
	 */
	public static void installApk(Context mContext, String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		if (!TextUtils.isEmpty(path)) {
			File mFile = new File(path);
			if (mFile.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// From Android N on, a file URI cannot be handed to another app, so a FileProvider
				// content URI is built with an authority that the manifest has to declare; older
				// versions use the plain file URI.
				Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
						? FileProvider.getUriForFile(mContext, "com.branovik.yizhiyin.fileprovider", mFile)
						: Uri.fromFile(mFile);
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				// Lets the installer read the content URI.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Starting an activity from a context that is not an Activity requires a new task.
				if (!(mContext instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				mContext.startActivity(intent);
				return;
			}
		}

		// The message text is looked up by its resource name.
		Toast.makeText(mContext,
				AppUtils.getStringByName(mContext, "bdp_update_install_file_not_exist"),
				Toast.LENGTH_SHORT).show();
	}

}
