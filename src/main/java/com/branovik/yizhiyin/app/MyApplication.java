package com.branovik.yizhiyin.app;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.branovik.yizhiyin.bean.ExtraInfo;
import com.branovik.yizhiyin.controller.home.MainActivity;
import com.branovik.yizhiyin.util.JniMethod;
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.appnotification.NotificationColorUtils;
import com.ximalaya.ting.android.opensdk.player.appnotification.XmNotificationCreater;
import com.ximalaya.ting.android.opensdk.player.receive.PlayerReceiver;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.player.XMediaPlayerConstants;

import app.assistant.NavigationManager;
import app.net.http.OkHttpUtil;
import app.net.http.RequestParams;
import app.util.CommonUtils;
import app.util.SharedPrefsUtils;
import app.constants.AppConfig;
import app.lifecycle.WechatConfigLoader;
import app.text.concat.support.StringConcat;

import java.util.HashMap;

/**
 * Runs once per process, including the ":player" process, so everything here executes in both it
 * and the main process.
 */
public class MyApplication extends Application {
    /**
     * Only set on resume and never cleared by the tracker, so it holds the most recently resumed
     * activity.
     */
    public static Activity currentActivity;

    // 记录当前处于前台的Activity
    public static class CurrentActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //app init
        JniMethod.signatureVerify();

        //AppConfig init
        AppConfig.xmlyAppKey = JniMethod.getXMLYAppKey();
        // Filled from native code; the SDK setup below reads xmlyAppKey and xmlyAppSecret, so
        // these assignments must come first.
        AppConfig.xmlyAppSecret = JniMethod.getXMLYAppSecret();
        AppConfig.xfAppId = JniMethod.getXFAppID();
        AppConfig.yzyAppKey = JniMethod.getYZYAppKey();
        AppConfig.gaodeAppKey = JniMethod.getGAODEAppKey();
        AppConfig.baiduAppId = JniMethod.getBAIDUAppID();
        AppConfig.wxAppId = JniMethod.getWXAppID();
        AppConfig.wxAppSecret = JniMethod.getWXAppSecret();
        AppConfig.qqAppId = JniMethod.getQQAppID();
        AppConfig.wbAppKey = JniMethod.getWBAppKey();

        // the backend's base address: the JVM system property "yzy.backend", else the app's own
        AppConfig.baseUrl = System.getProperty("yzy.backend", "http://203.0.113.10:8068/yzy");
        // Every endpoint is derived from baseUrl, so baseUrl must be set first; a base ending in
        // "/yzy" gives a robotUrl ending in "/yzy/api/robot".
        AppConfig.robotUrl = AppConfig.baseUrl + "/api/robot";
        AppConfig.cqaDataUrl = AppConfig.baseUrl + "/api/cqadata";
        AppConfig.sendSmsCodeUrl = AppConfig.baseUrl + "/sendSmsCode";
        AppConfig.verifySmsCodeUrl = AppConfig.baseUrl + "/verifySmsCode";
        AppConfig.loginByCodeUrl = StringConcat.concat(AppConfig.baseUrl, "/auth/loginByCode");
        AppConfig.loginByPasswordUrl = StringConcat.concat(AppConfig.baseUrl, "/auth/loginByPassword");
        AppConfig.loginThirdUrl = AppConfig.baseUrl + "/auth/loginThird";
        AppConfig.registerThirdUrl = StringConcat.concat(AppConfig.baseUrl, "/auth/registerThird");
        AppConfig.setPasswordUrl = StringConcat.concat(AppConfig.baseUrl, "/auth/setPassword");
        AppConfig.authStatusUrl = AppConfig.baseUrl + "/auth/authStatus";
        AppConfig.loginOutUrl = AppConfig.baseUrl + "/auth/loginOut";
        AppConfig.genderUrl = AppConfig.baseUrl + "/user/gender";
        AppConfig.nicknameUrl = AppConfig.baseUrl + "/user/nickname";
        AppConfig.signatureUrl = AppConfig.baseUrl + "/user/signature";
        AppConfig.avatarUrl = AppConfig.baseUrl + "/user/avatar";
        AppConfig.userDetailUrl = AppConfig.baseUrl + "/user/detail";
        AppConfig.wechatConfigUrl = AppConfig.baseUrl + "/wechatConfig";

        //Init settings
        Boolean firstLaunch = (Boolean) SharedPrefsUtils.get(this.getApplicationContext(), "first_launch", true, "yzy_cfg");
        // A missing or null flag counts as a first launch. The play mode is stored before the flag
        // is cleared, so an interruption between them only repeats the seeding.
        if(firstLaunch == null || firstLaunch) {
            Log.i("MyApplication", "initSettings: first launch");
            SharedPrefsUtils.put(this.getApplicationContext(), "media_play_mode", 4, "yzy_cfg");
            SharedPrefsUtils.put(this.getApplicationContext(), "first_launch", false, "yzy_cfg");
        }
        // The default must be a Long so the cast holds; -1 means no stored user, which gives an
        // empty uid.
        long uid = (long) SharedPrefsUtils.get(this, "user_uid", -1L, "yzy_cfg");
        ExtraInfo.uid = (uid==-1) ? "" : String.valueOf(uid);
        ExtraInfo.appName = CommonUtils.getPackageName(this);
        // Turns the int version code into text, e.g. 12 becomes "12".
        ExtraInfo.appVersion = "" + CommonUtils.getVersionCode(this);
        ExtraInfo.appMarket = "";
        ExtraInfo.osName = "Android";
        ExtraInfo.osVersion = Build.VERSION.RELEASE;
        ExtraInfo.deviceBrand = Build.BRAND;
        ExtraInfo.deviceModel = Build.MODEL;
        ExtraInfo.deviceId = CommonUtils.getDeviceUuid(this);

        registerActivityLifecycleCallbacks(new CurrentActivityTracker());

        //XMLY init
        ConstantsOpenSdk.isDebug = true;
        XMediaPlayerConstants.isDebug = true;

        // The request client is set up only in the main process; the player process skips it.
        if(BaseUtil.isMainProcess(this)){
            CommonRequest mXimalaya = CommonRequest.getInstanse();
            mXimalaya.setAppkey(AppConfig.xmlyAppKey);
            mXimalaya.setPackid(getPackageName());
            mXimalaya.init(this, AppConfig.xmlyAppSecret);
        }
        // notiInit
        String curProcessName = BaseUtil.getCurProcessName(this);
        //如果在后台播放进程
        if (curProcessName.contains(":player")){
            //前一首、后一首、关闭、播放暂停
            XmNotificationCreater mXmNotificationCreater = XmNotificationCreater.getInstanse(this);
            // All four broadcasts use request code 0 but different actions, so each yields its own
            // PendingIntent rather than replacing another.
            Intent intentPre = new Intent("com.ximalaya.ting.android.ACTION_CONTROL_PLAY_PRE");
            intentPre.setClass(this, PlayerReceiver.class);
            PendingIntent prePendingIntent = PendingIntent.getBroadcast(this, 0, intentPre, 0);
            mXmNotificationCreater.setPrePendingIntent(prePendingIntent);
            Intent intentNext = new Intent("com.ximalaya.ting.android.ACTION_CONTROL_PLAY_NEXT");
            intentNext.setClass(this, PlayerReceiver.class);
            PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 0, intentNext, 0);
            mXmNotificationCreater.setNextPendingIntent(nextPendingIntent);
            Intent intentClose = new Intent("com.ximalaya.ting.android.ACTION_CLOSE");
            intentClose.setClass(this, PlayerReceiver.class);
            PendingIntent closePendingIntent = PendingIntent.getBroadcast(this, 0, intentClose, 0);
            mXmNotificationCreater.setClosePendingIntent(closePendingIntent);
            Intent playOrPauseIntent = new Intent("com.ximalaya.ting.android.ACTION_CONTROL_START_PAUSE");
            playOrPauseIntent.setClass(this, PlayerReceiver.class);
            PendingIntent playOrPausePendingIntent = PendingIntent.getBroadcast(this, 0, playOrPauseIntent, 0);
            mXmNotificationCreater.setStartOrPausePendingIntent(playOrPausePendingIntent);
        }
        //初始化通知栏
        NotificationColorUtils.isTargerSDKVersion24More = true;
        // Built in every process, after the player-process control intents are set on the same
        // creator instance.
        Notification mNotification = XmNotificationCreater.getInstanse(this).initNotification(this, MainActivity.class);
        // The cast keeps only the low 32 bits and can be negative, e.g. 1700000000000 ms becomes
        // -807049216.
        XmPlayerManager.getInstance(this).init((int)System.currentTimeMillis(), mNotification);

        //WeChat init
        Log.i("MyApplication", "initWeChat");
        PackageManager manager = getPackageManager();
        try {
            // Throws NameNotFoundException when com.tencent.mm is not installed; then no config
            // request is sent and only a log line is written.
            PackageInfo info = manager.getPackageInfo("com.tencent.mm", 0);
            Log.i("MyApplication", "initWeChat: " + info.versionName + " " + info.versionCode);
            HashMap<String, String> params = new HashMap<>();
            params.put("versionName", info.versionName);
            params.put("versionCode", String.valueOf(info.versionCode));
            // Sends the installed versionName and versionCode; WechatConfigLoader receives the
            // response.
            OkHttpUtil.postForm(true, null, AppConfig.wechatConfigUrl, new RequestParams(params), new WechatConfigLoader(this, info));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("MyApplication", StringConcat.newBuilder("initWeChat: ").append(e.getMessage()).toString());
        }

        NavigationManager.detectNavigationApp(getApplicationContext());
    }
}
