/*
 * Hosts the assistant's voice pipeline inside an Android Service: onCreate builds a wake-word
 * engine, a cloud speech recognizer and synthesizer, a media session for headset keys and a
 * Bluetooth headset proxy, and onDestroy tears them down. Recognized events enter dispatchEvent,
 * which handles media, phone, app-launch, navigation and WeChatEvent requests on the device and
 * sends anything else as text to the robot endpoint through dealRecognizedText, whose callback
 * speaks the server's answer. Media, phone, navigation and successful app-launch requests are then
 * logged by saveQaDataToServer. Replies go through speak, and speakAndRecord also stores them as
 * chat rows. Static flags on EventResolver and WeChatEvent carry multi-turn state between calls.
 */
package com.branovik.yizhiyin.service;

import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.AppUtils;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.data.entity.DBChat;
import com.branovik.yizhiyin.receiver.MediaButtonReceiver;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import app.assistant.EventResolver;
import app.assistant.LocalResultResolver;
import app.assistant.MediaOperationEvent;
import app.assistant.NavigationEvent;
import app.assistant.NavigationManager;
import app.assistant.OpenAppEvent;
import app.assistant.PhoneCallEvent;
import app.assistant.PhoneCallManager;
import app.assistant.RemoteResultResolver;
import app.assistant.VoiceEvent;
import app.assistant.WeChatEvent;
import app.voice.listener.MediaButtonCallback;
import app.voice.listener.SpeechRecognitionListener;
import app.voice.listener.SpeechSynthesisListener;
import app.voice.listener.WakeupEventListener;
import app.util.CommonUtils;
import app.util.SharedPrefsUtils;
import app.net.http.OkHttpUtil;
import app.net.http.ResultCallback;
import app.geo.LocationInfo;
import app.constants.AppConfig;
import app.constants.SpeechConfig;
import app.database.ChatDataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台语音服务
 */
public class VoiceService extends Service {

    private static final String  TAG = "VoiceService";

    /**
     * Set to the service itself in onCreate; every SDK, preference and toast call goes through it,
     * so nothing here works before onCreate has run.
     */
    public Context appContext;

    /**
     * Returned by onBind; clients cast it to VoiceBinder and call getService to reach this
     * instance directly.
     */
    public IBinder binder = new VoiceBinder();
    // wakeUp
    public EventManager eventManager; // 唤醒功能管理类
    /**
     * Registered on eventManager in onCreate and unregistered in onDestroy.
     */
    public EventListener wakeUpListener;
    // speech synthesizer & recognizer
    public SpeechRecognizer speechRecognizer;
    /**
     * Both engines are created in onCreate; speak and startListening dereference them without null
     * checks, while the stop and is* helpers check for null first.
     */
    public SpeechSynthesizer speechSynthesizer;

    /**
     * Both callbacks receive this service and both engines; synthesizerCallback.chatOver is
     * overwritten on every speak call.
     */
    public SpeechRecognitionListener recognizerCallback;  //recognizer callback
    public SpeechSynthesisListener synthesizerCallback;

    /**
     * Claims media-button handling so headset key presses reach MediaButtonCallback.
     */
    public MediaSessionCompat mediaSession;

    public MediaButtonReceiver mediaButtonReceiver;

    public String currentEventType;

    /**
     * Assigned in onCreate and again when a headset connects; startListening asks it whether
     * Bluetooth SCO recording is possible outside calls.
     */
    public AudioManager audioManager = null;
    // bluetooth headset
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Filled asynchronously by profileListener after getProfileProxy, and set back to null on
     * disconnect or when the proxy service drops, so it can be null at any time; startListening
     * checks it before use.
     */
    public BluetoothHeadset bluetoothHeadset;
    /**
     * The first connected device reported when the headset proxy connects; startListening uses it
     * only while bluetoothHeadset is non-null.
     */
    public BluetoothDevice bluetoothDevice;

    /**
     * Both resolvers are built in onCreate around this service; dispatchEvent uses the local one's
     * context, contact manager and handlers, and the remote one parses server replies.
     */
    public LocalResultResolver localResultResolver;
    public RemoteResultResolver remoteResultResolver;


    /**
     * 处理识别结果
     */
    public void dispatchEvent(VoiceEvent event, String text) {
        // Each case either breaks, which reaches saveQaDataToServer after the switch, or returns
        // to skip logging. Media, phone and navigation always break, even when a permission is
        // missing; open-app breaks only after a successful launch; the WeChatEvent case and
        // unknown types always return, unknown types forwarding the text to dealRecognizedText.
        // Each cast relies on getEventType matching the concrete subclass.
        Log.i(TAG, "dispatchEvent: " + event.getEventType());

        switch (event.getEventType()) {
            case "event_media_operation": {
                MediaOperationEvent mediaOperationEvent = (MediaOperationEvent) event;
                LocalResultResolver resolver = localResultResolver;
                Log.i("LocalResultResolver", "processMediaOperation: " + mediaOperationEvent);
                String operation = mediaOperationEvent.operation;
                XmPlayerManager.getInstance(resolver.context);
                Intent intent = new Intent("com.branovik.yizhiyin.SWITCH_PLAY_MODE");
                // Only the eight listed operation codes are broadcast as the playMode extra; any
                // other code sends nothing, yet the event is still logged after the switch.
                switch (operation) {
                    case "1001":
                    case "1003":
                    case "1012":
                    case "1011":
                    case "1013":
                    case "1014":
                    case "1016":
                    case "1017":
                        intent.putExtra("playMode", operation);
                        // Sent as a global broadcast through the resolver's context, so whichever
                        // receiver handles SWITCH_PLAY_MODE applies the mode.
                        resolver.context.sendBroadcast(intent);
                        break;
                    default:
                        break;
                }
                break;
            }
            case "event_phone_call": {
                PhoneCallEvent phoneCallEvent = (PhoneCallEvent) event;
                // Both CALL_PHONE and READ_CONTACTS must be granted; otherwise only a toast is
                // shown, and the request is still logged because the case ends with break.
                if (AppUtils.hasPermissions(appContext, new String[]{"android.permission.CALL_PHONE", "android.permission.READ_CONTACTS"})) {
                    LocalResultResolver resolver = localResultResolver;
                    Log.i("LocalResultResolver", "processPhoneCall: " + phoneCallEvent.toString());
                    // Redial prefers the last contact name over the last raw number; if the
                    // manager holds neither, nothing is dialled, but INTERACTION_OVER is still
                    // broadcast to end the exchange.
                    if (phoneCallEvent.recall) {
                        // 重拨上一次的联系人或号码
                        PhoneCallManager phoneCallManager = resolver.contactManager;
                        String lastName = phoneCallManager.lastName;
                        if (lastName != null) {
                            phoneCallManager.callContactByName(lastName);
                        } else {
                            String lastNumber = phoneCallManager.phoneNumber;
                            if (lastNumber != null) {
                                phoneCallManager.callByNumber(lastNumber);
                            }
                        }
                        resolver.voiceService.sendBroadcast(new Intent("com.branovik.yizhiyin.INTERACTION_OVER"));
                    } else {
                        String name = phoneCallEvent.name;
                        String number = phoneCallEvent.number;
                        // lastClick is shared static state set elsewhere; "phone_call_clicked"
                        // means the raw utterance is reparsed as a fresh call request instead of
                        // using the event's own fields.
                        if (EventResolver.lastClick.equals("phone_call_clicked")) {
                            // Removes full-width and ASCII punctuation and spaces before parsing,
                            // so "12, 34." becomes "1234".
                            String cleanText = text.replaceAll("[\uff0c\u3002\uff1f\uff01\uff1a\uff1b\u201c\u201d\u3001., ]", "");
                            // A name or number call phrase is tried first; only if that fails does
                            // parseNumberCall read the text as a bare number, and if both fail
                            // nothing is dialled.
                            PhoneCallEvent parsedEvent = EventResolver.parsePhoneCall(null, cleanText);
                            if (parsedEvent == null) {
                                PhoneCallEvent numberEvent = EventResolver.parseNumberCall(cleanText);
                                if (numberEvent != null) {
                                    resolver.handlePhoneCall(numberEvent.name, numberEvent.number);
                                }
                            } else {
                                name = parsedEvent.name;
                                number = parsedEvent.number;
                                resolver.handlePhoneCall(name, number);
                            }
                        } else if (name != null || number != null) {
                            resolver.handlePhoneCall(name, number);
                        }
                    }
                } else {
                    CommonUtils.showToast(appContext, "应用需要获取打电话权限, 请先在权限管理页面中设置权限", Toast.LENGTH_LONG);
                }
                break;
            }
            case "event_open_app": {
                OpenAppEvent openAppEvent = (OpenAppEvent) event;
                LocalResultResolver resolver = localResultResolver;
                Log.i("LocalResultResolver", "processOpenApp: " + openAppEvent.toString());
                boolean opened = false;
                String appName = openAppEvent.appName;
                // Scans installed packages in the order the package manager returns them and
                // launches the first whose label occurs inside the spoken name, e.g. an appName
                // "打开计算器" matches a label "计算器"; a matching package with no launch intent is
                // skipped and the scan continues.
                if (!TextUtils.isEmpty(appName)) {
                    PackageManager packageManager = resolver.context.getPackageManager();
                    List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
                    for (int index = 0; index < installedPackages.size(); index++) {
                        PackageInfo packageInfo = installedPackages.get(index);
                        String label = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                        Log.i("LocalResultResolver", "label:" + label + " packageName:" + packageInfo.packageName);
                        if (appName.contains(label)) {
                            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageInfo.packageName);
                            if (launchIntent != null) {
                                resolver.context.startActivity(launchIntent);
                                resolver.voiceService.speakAndRecord("正在打开 " + label);
                                opened = true;
                                break;
                            }
                        }
                    }
                }
                // An empty name or no launchable match forwards the original text to the robot
                // endpoint and returns, so a failed launch is not logged as a local result.
                if (!opened) {
                    // 本地无法处理，交给服务器
                    dealRecognizedText(text);
                    return;
                }
                break;
            }
            case "event_navigation": {
                NavigationEvent navigationEvent = (NavigationEvent) event;
                // Needs both location permissions and INTERNET; when any is missing a toast is
                // shown and the request is still logged through the break.
                if (AppUtils.hasPermissions(appContext, new String[]{"android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION", "android.permission.INTERNET"})) {
                    LocalResultResolver resolver = localResultResolver;
                    Log.i("LocalResultResolver", "processNavigation: " + navigationEvent.toString());
                    // A result of -1 is treated as no supported map app, and the user is told so
                    // by voice.
                    if (NavigationManager.getNavigationApp(resolver.context) == -1) {
                        resolver.voiceService.speakAndRecord("您手机还没有地图软件，请先下载个百度或高德地图。");
                    } else {
                        LocationManager locationManager =
                                (LocationManager) resolver.context.getSystemService(Context.LOCATION_SERVICE);
                        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        // Both the GPS and the network provider must be enabled; if either is off
                        // the user is asked to turn on location instead.
                        if (gpsEnabled && networkEnabled) {
                            // The flag is reset first, so only the utterance right after a
                            // navigation click gets this handling; the text is parsed as is, then
                            // retried with two command prefixes.
                            if (EventResolver.lastClick.equals("navigation_clicked")) {
                                EventResolver.lastClick = "none_clicked";
                                Log.i("LocalResultResolver", "processNavigation: 1");
                                NavigationEvent parsedEvent = EventResolver.resolveNavigation(null, text);
                                if (parsedEvent != null) {
                                    resolver.handleNavigation(parsedEvent);
                                } else {
                                    Log.i("EventResolver", "generateNavigationEvent: " + text);
                                    NavigationEvent generatedEvent = null;
                                    if (text != null) {
                                        // Example: a bare destination "火车站" fails the first parse,
                                        // is retried as "导航火车站" and then as "导航到火车站"; if all three
                                        // fail nothing happens and no reply is spoken.
                                        generatedEvent = EventResolver.resolveNavigation(null, "导航" + text);
                                        if (generatedEvent == null) {
                                            generatedEvent = EventResolver.resolveNavigation(null, "导航到" + text);
                                        }
                                    }
                                    if (generatedEvent != null) {
                                        resolver.handleNavigation(generatedEvent);
                                    }
                                }
                            } else {
                                Log.i("LocalResultResolver", "processNavigation: 2");
                                // Without a pending click, the event the caller already resolved
                                // is handed over unchanged.
                                resolver.handleNavigation(navigationEvent);
                            }
                        } else {
                            resolver.voiceService.speakAndRecord("我还不知道你的位置，请先在权限管理中开启定位。");
                        }
                    }
                } else {
                    CommonUtils.showToast(appContext, "应用需要获取位置信息权限, 请先在权限管理页面中设置权限", Toast.LENGTH_LONG);
                }
                break;
            }
            case "event_wechat": {
                WeChatEvent weChatEvent = (WeChatEvent) event;
                LocalResultResolver resolver = localResultResolver;
                Log.i("LocalResultResolver", "processWeChat: " + weChatEvent);
                String reply;
                // The package must be installed and the WeChatService accessibility service
                // enabled; either failure sets the reply spoken at the end of the case.
                if (!AppUtils.isAppInstalled(resolver.context, "com.tencent.mm")) {
                    Log.e("LocalResultResolver", "wechat not installed!!!");
                    reply = "请先安装微信软件。";
                } else if (WeChatService.isAccessibilityServiceEnabled(resolver.context, WeChatService.class)) {
                    String contact = weChatEvent.username;
                    String content = weChatEvent.content;
                    int messageType = weChatEvent.type;
                    // After a click the utterance is taken as the recipient: "发微信给" and "发给" are
                    // removed, the rest is saved as lastUsername, and the flow goes straight to
                    // asking for the message type.
                    if (EventResolver.lastClick.equals("wechat_cliced")) {
                        EventResolver.lastClick = "none_clicked";
                        WeChatEvent.lastUsername = text.replace("发微信给", "").replace("发给", "");
                    } else {
                        // awaitingType is static, so this branch answers a question asked by an
                        // earlier call; it is cleared first and re-armed only when the answer is
                        // not understood.
                        if (WeChatEvent.awaitingType) {
                            // 等待用户选择消息类型
                            WeChatEvent.awaitingType = false;
                            // Keywords are checked in the order text, video, voice, so a reply
                            // containing both "文字" and "视频" picks text; a text answer sets
                            // lastType 0 and arms awaitingContent instead of sending.
                            if (!TextUtils.isEmpty(text)
                                    && (text.contains("文本") || text.contains("文字"))) {
                                WeChatEvent.lastType = 0;
                                WeChatEvent.awaitingContent = true;
                                resolver.voiceService.speak("请说出消息内容", true);
                                return;
                            }
                            if (!TextUtils.isEmpty(text) && text.contains("视频")) {
                                // Video (type 1) and voice (type 2) are sent at once with no
                                // content, after INTERACTION_OVER is broadcast to end the
                                // exchange.
                                resolver.voiceService.sendBroadcast(new Intent("com.branovik.yizhiyin.INTERACTION_OVER"));
                                resolver.sendWeChat(weChatEvent.username, null, 1);
                                return;
                            }
                            if (!TextUtils.isEmpty(text) && text.contains("语音")) {
                                resolver.voiceService.sendBroadcast(new Intent("com.branovik.yizhiyin.INTERACTION_OVER"));
                                resolver.sendWeChat(weChatEvent.username, null, 2);
                                return;
                            }
                            resolver.voiceService.speak("没听清，请确认是发文本消息，视频通话，还是语音通话?", true);
                            WeChatEvent.awaitingType = true;
                            return;
                        }
                        // While awaitingContent is set, the whole utterance becomes the message
                        // body, sent with the event's username and type; empty text sends nothing.
                        if (WeChatEvent.awaitingContent) {
                            // 等待用户说出消息内容
                            if (!TextUtils.isEmpty(text)) {
                                resolver.sendWeChat(weChatEvent.username, text, weChatEvent.type);
                            }
                            return;
                        }
                        // A complete request skips the questions: it needs a contact plus either
                        // type 0 with non-empty content, or type 1 or 2. Example: a contact with
                        // type 0 and empty content falls through to the type question.
                        if (!TextUtils.isEmpty(contact)
                                && (messageType == 0 && !TextUtils.isEmpty(content) || messageType == 1 || messageType == 2)) {
                            resolver.voiceService.sendBroadcast(new Intent("com.branovik.yizhiyin.INTERACTION_OVER"));
                            resolver.sendWeChat(weChatEvent.username, weChatEvent.content, weChatEvent.type);
                            return;
                        }
                        // With no contact there is nothing to ask about, so the utterance is
                        // dropped without a reply.
                        if (TextUtils.isEmpty(contact)) {
                            return;
                        }
                        WeChatEvent.lastUsername = contact;
                    }
                    // Reached after a click or an incomplete request: asks for the type, arms
                    // awaitingType and clears awaitingContent so an earlier wait for content does
                    // not capture the next answer.
                    resolver.voiceService.speak("您要发送文本消息，视频通话，或者语音通话?", true);
                    WeChatEvent.awaitingType = true;
                    WeChatEvent.awaitingContent = false;
                    return;
                } else {
                    Log.e("LocalResultResolver", "wechat service not open!!!");
                    reply = "请先在本应用的功能设置中打开微信消息辅助功能。";
                }
                // Only the two failure replies reach this point; they are spoken and stored, and
                // the case returns so nothing is logged.
                resolver.voiceService.speakAndRecord(reply);
                return;
            }
            default:
                dealRecognizedText(text);
                return;
        }
        // Reached only through a break above, after the local action has already been started.
        saveQaDataToServer(text, event);

    }

    /**
     * 保存本地语音数据
     *
     * @param text  识别文本
     * @param event 本地处理的事件
     */
    public void saveQaDataToServer(final String text, VoiceEvent event) {
        // Builds the same requestData envelope as dealRecognizedText plus an intent block and
        // posts it to cqaDataUrl with no result callback; the top-level key here is spelled
        // "appkey".
        Log.i(TAG, "saveLocalQaDataToServer: " + text);
        String deviceId = CommonUtils.getDeviceUuid(appContext);
        // A stored uid of -1 means no signed-in user and leaves userId null; org.json drops a key
        // whose put value is null, so userInfo then has no "userId", and likewise no city or
        // location when getLastLocation returns null.
        long uid = (long) SharedPrefsUtils.get(appContext, "user_uid", -1L, "yzy_cfg");
        String userId = uid == -1 ? null : String.valueOf(uid);

        LocationInfo info = CommonUtils.getLastLocation(appContext);
        String locationAddress = null;
        String locationCity = null;
        if (info != null) {
            locationAddress = info.address;
            locationCity = info.city;
        }
        String json = null;

        JSONObject jsonForSend = new JSONObject();        // send json
        JSONObject requestData = new JSONObject();
        JSONObject dataObj = new JSONObject();
        JSONObject userInfo = new JSONObject();
        JSONArray qaData = new JSONArray();

        JSONObject intentJSONObject = new JSONObject();
        JSONObject parameterJSONObject = new JSONObject();
        try {
            // dispatchEvent calls this only for the four listed types, so these defaults survive
            // only for other callers; media events replace operate with their operation code and
            // send an empty parameter object, while the others keep "1000".
            String type = "UNKNOWN";
            String operate = "1000";
            String eventType = event.getEventType();
            switch (eventType) {
                case "event_phone_call":
                    type = "30002";
                    PhoneCallEvent phoneCallEvent = (PhoneCallEvent) event;
                    parameterJSONObject.put("name", phoneCallEvent.name);
                    parameterJSONObject.put("number", phoneCallEvent.number);
                    break;
                case "event_open_app":
                    type = "30001";
                    OpenAppEvent openAppEvent = (OpenAppEvent) event;
                    parameterJSONObject.put("appName", openAppEvent.appName);
                    break;
                case "event_navigation":
                    type = "30003";
                    NavigationEvent navigationEvent = (NavigationEvent) event;
                    parameterJSONObject.put("index", navigationEvent.index);
                    parameterJSONObject.put("type", navigationEvent.type);
                    parameterJSONObject.put("way", navigationEvent.way);
                    parameterJSONObject.put("destination", navigationEvent.destination);
                    parameterJSONObject.put("selectNavigation", navigationEvent.selectNavigation);
                    break;
                case "event_media_operation":
                    type = "30004";
                    operate = ((MediaOperationEvent) event).operation;
                    break;
            }
            // Resulting shape: {appkey, timestamp, requestData:{content:[{data:text}],
            // userInfo:{…}}, intent:{code, operate, parameter}}.
            dataObj.put("data", text);
            qaData.put(dataObj);

            userInfo.put("deviceId", deviceId);
            userInfo.put("userId", userId);
            userInfo.put("version", AppUtils.getVersionName(appContext, 1));
            userInfo.put("city", locationCity);
            userInfo.put("location", locationAddress);

            requestData.put("content", qaData);
            requestData.put("userInfo", userInfo);

            intentJSONObject.put("code", type);
            intentJSONObject.put("operate", operate);
            intentJSONObject.put("parameter", parameterJSONObject);

            jsonForSend.put("appkey", AppConfig.yzyAppKey);
            // Epoch milliseconds sent as a string, not a number.
            jsonForSend.put("timestamp", String.valueOf(System.currentTimeMillis()));
            jsonForSend.put("requestData", requestData);
            jsonForSend.put("intent", intentJSONObject);

            json = jsonForSend.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "saveLocalQaDataToServer: " + json);
        OkHttpUtil.postJson(true, null, AppConfig.cqaDataUrl, json, null);
    }

    public class VoiceBinder extends Binder {

        /**
         * Returns the outer instance, so a bound client in the same process calls its public
         * methods and fields directly.
         */
        public VoiceService getService() {
            return VoiceService.this;
        }
    }

    /**
     * 保存聊天数据
     */
    public void saveChatRecord(int type, int status, String text) {
        // getInstance is called for its side effect of creating the static instance read on the
        // next line; the row is inserted synchronously, then a broadcast with extra type "chat"
        // tells listeners the chat data changed.
        DBChat dbChat = new DBChat(type, status, text);
        ChatDataManager.getInstance(appContext);
        ChatDataManager.instance.daoSession.dbChatDao.insert(dbChat);

        Intent intent = new Intent("com.branovik.yizhiyinCHAT_DATA_CHANGE");
        intent.putExtra("type", "chat");
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * 处理语音识别返回结果
     *
     * @param text 语义文本
     */
    public void dealRecognizedText(String text) {
        // Sends the text with device, user and location info to robotUrl; the reply arrives
        // asynchronously in the callback below, which speaks the answer for anything the device
        // did not handle. The top-level key here is "appKey".
        Log.i(TAG, "dealSpeechRecognizerText:" + text);

        String deviceId = CommonUtils.getDeviceUuid(appContext);
        // Same rule as in saveQaDataToServer: -1 means no user and the userId key is omitted.
        long uid = (long) SharedPrefsUtils.get(appContext, "user_uid", -1L, "yzy_cfg");
        Log.i(TAG, "sendRequestToServer: " + uid);
        String userId = uid == -1 ? null : String.valueOf(uid);

        LocationInfo info = CommonUtils.getLastLocation(appContext);
        String locationAddress = null;
        String locationCity = null;
        if (info != null) {
            locationAddress = info.address;
            locationCity = info.city;
        }
        String json = null;

        JSONObject jsonForSend = new JSONObject();        // send json
        JSONObject requestData = new JSONObject();
        JSONObject dataObj = new JSONObject();
        JSONObject userInfo = new JSONObject();
        JSONArray qaData = new JSONArray();
        try {
            jsonForSend.put("appKey", AppConfig.yzyAppKey);
            jsonForSend.put("timestamp", String.valueOf(System.currentTimeMillis()));

            dataObj.put("data", text);
            qaData.put(dataObj);

            userInfo.put("deviceId", deviceId);
            userInfo.put("userId", userId);
            userInfo.put("version", AppUtils.getVersionName(appContext, 1));
            userInfo.put("city", locationCity);
            userInfo.put("location", locationAddress);

            requestData.put("content", qaData);
            requestData.put("userInfo", userInfo);

            jsonForSend.put("requestData", requestData);

            json = jsonForSend.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "sendRequestToServer: " + json);
        OkHttpUtil.postJson(true, null, AppConfig.robotUrl, json, new ResultCallback() {

            @Override
            public void onFailure(Call call, String msg) {
                RemoteResultResolver resolver = remoteResultResolver;
                Log.i("RemoteResultResolver", "parserFailResponse: " + msg);
                resolver.voiceService.speakAndRecord("我很抱歉.");
            }

            @Override
            public void onSuccess(Call call, Response response, String json) {
                RemoteResultResolver resolver = remoteResultResolver;
                JsonArray results = null;
                Log.i("RemoteResultResolver", "parserSuccessResponse: " + json);
                // An empty body produces no reply at all; a body that fails to parse, or lacks the
                // "intent" object or its "code", throws and ends in the apology below.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JsonObject root = new JsonParser().parse(json).getAsJsonObject();
                        JsonObject intentObject = root.getAsJsonObject("intent");
                        JsonElement resultsElement = root.get("results");
                        // results stays null when "results" is missing or not an array, and is
                        // passed to parseText that way.
                        if (resultsElement instanceof JsonArray) {
                            results = (JsonArray) resultsElement;
                        }
                        // Error codes 400001 to 400003 and the listed success codes both go to
                        // parseText; any other code gets the fallback reply.
                        switch (intentObject.get("code").getAsString()) {
                            case "400001":
                            case "400002":
                            case "400003":
                                Log.i("RemoteResultResolver", "parserErrorResult");
                                resolver.parseText(results);
                                break;
                            case "10001":
                            case "20005":
                            case "20003":
                            case "20007":
                            case "20004":
                                resolver.parseText(results);
                                break;
                            default:
                                resolver.voiceService.speakAndRecord("没明白你在说什么。");
                                break;
                        }
                    } catch (Exception e) {
                        Log.e("RemoteResultResolver", "parserSuccessResponse: " + e.getMessage());
                        resolver.voiceService.speakAndRecord("我很抱歉.");
                    }
                }
            }

        });
    }

    /**
     * 播放文本
     *
     * @param playText 要播放的文本
     */
    public void speak(final String playText, boolean chatOver) {
        // Text is dropped, not queued, while the recognizer is listening or the synthesizer is
        // already speaking; the caller gets no indication.
        if (speechRecognizer.isListening()) {
            Log.i(TAG, "speech is listening...");
            return;
        }
        if (!speechSynthesizer.isSpeaking()) {
            stopListening();

            int errorCode;
            // Setting "params" to null first clears earlier parameters before the fixed cloud
            // settings below are applied.
            speechSynthesizer.setParameter("params", null);
            speechSynthesizer.setParameter("engine_type", "cloud");
            speechSynthesizer.setParameter("pitch", "50");
            speechSynthesizer.setParameter("volume", "80");
            speechSynthesizer.setParameter("stream_type", "3");
            speechSynthesizer.setParameter("request_audio_focus", "true");
            // The voice index comes from the "speak_people" preference; an index at or past the
            // end of voiceCodes falls back to 0. Example: with 10 codes, a stored 12 becomes 0,
            // giving voiceCodes[0] at speed "50".
            int speakPeople = (int) SharedPrefsUtils.get(appContext, "speak_people", 0, "yzy_cfg");
            if (speakPeople >= SpeechConfig.voiceCodes.length) {
                speakPeople = 0;
            }
            speechSynthesizer.setParameter("voice_name", SpeechConfig.voiceCodes[speakPeople]);
            String speed;
            // Speed per voice index: 2 and 9 use "45", 3 and 8 "70", 4 "60", any other index "50".
            switch (speakPeople) {
                case 2:
                    speed = "45";
                    break;
                case 3:
                    speed = "70";
                    break;
                case 4:
                    speed = "60";
                    break;
                case 8:
                    speed = "70";
                    break;
                case 9:
                    speed = "45";
                    break;
                default:
                    speed = "50";
                    break;
            }
            speechSynthesizer.setParameter("speed", speed);
            // Stored on the shared callback before starting, so the listener sees the flag of the
            // most recent speak call.
            synthesizerCallback.chatOver = chatOver;
            errorCode = speechSynthesizer.startSpeaking(playText, synthesizerCallback);
            Log.i(TAG, "start speaking code: " + errorCode);
            // A missing engine component triggers the TTS_APK_INSTALLER broadcast instead of a
            // toast; any other nonzero code is shown in a toast.
            if (errorCode != 0) {
                if (errorCode == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) { // 合成引擎没有被安装
                    sendBroadcast(new Intent("com.branovik.yizhiyin.TTS_APK_INSTALLER"));
                } else {
                    CommonUtils.showToast(appContext, "语音合成失败，错误码: " + errorCode, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * 播放文本
     */
    public void speakText(String text) {
        // Plain spoken reply with chatOver false and no chat row.
        speak(text, false);
    }

    /**
     * 播放文本并保存为聊天记录
     */
    public void speakAndRecord(String text) {
        // Speaks and stores the text as chat row type 1, status 1; the row is saved even when
        // speak dropped the text because an engine was busy.
        speak(text, false);
        saveChatRecord(1, 1, text);
    }


    /**
     * 开始识别
     */
    public void startListening() {
        // Order: wake-up off, optional Bluetooth voice recognition, speech stopped, recognizer
        // parameters reset and set, then a delayed start; a failed start turns wake-up back on.
        Log.i(TAG, "startSpeechRecognizer");
        // 关闭唤醒
        boolean awake = (boolean) SharedPrefsUtils.get(appContext, "awaken", false, "yzy_cfg");
        // Wake-up is stopped only when the "awaken" preference is on.
        if (awake) {
            stopWakeUp();
        }
        // Bluetooth voice recognition starts only when the platform supports SCO outside calls and
        // both the headset proxy and a device are known.
        if (!audioManager.isBluetoothScoAvailableOffCall()) {
            Log.d(TAG, "系统不支持蓝牙录音");
        } else {
            if (bluetoothHeadset != null) {
                if (bluetoothDevice != null) {
                    Log.i(TAG, "startRecordWav");
                    bluetoothHeadset.startVoiceRecognition(bluetoothDevice);
                }
            } else {
                Log.d(TAG, "蓝牙耳机对象null");
            }
        }
        // 取消朗读
        stopSpeaking();
        // Parameters are reset, then: vad_bos 8000 ms and vad_eos 1500 ms set the leading and
        // trailing silence limits, the network timeout is 10 s, the input limit 30 s, and audio is
        // saved as wav under external storage.
        speechRecognizer.setParameter("params", null);
        speechRecognizer.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        speechRecognizer.setParameter("result_type", "json");
        // 设置语言区域
        speechRecognizer.setParameter("language", "zh_cn");
        speechRecognizer.setParameter("accent", "zh_cn");
        // 设置语音前端点
        speechRecognizer.setParameter("vad_bos", "8000");
        // 设置语音后端点
        speechRecognizer.setParameter("vad_eos", "1500");
        // 设置标点符号
        speechRecognizer.setParameter("asr_ptt", "1");
        // 设置网络超时
        speechRecognizer.setParameter("timeout", "10000");
        // 设置语音输入超时
        speechRecognizer.setParameter("speech_timeout", "30000");
        // 设置音频保存路径
        speechRecognizer.setParameter("audio_format", "wav");
        speechRecognizer.setParameter("asr_audio_path",
                Environment.getExternalStorageDirectory() + "/YLing_Msc/iat.wav");
        // Two nested 150 ms posts on the main looper make recognition start about 300 ms after the
        // stop calls above.
        new Handler(this.getMainLooper())
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                new Handler(getMainLooper())
                                        .postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // 开始语音识别
                                                        int code = speechRecognizer.startListening(recognizerCallback);
                                                        Log.i(TAG, "run: startSpeechRecognizer startListening errorcode: " + code);
                                                        // On a nonzero code startWakeUp re-enables wake-up
                                                        // only if the preference is on; the toast and error
                                                        // sound are always played.
                                                        if (code != 0) {
                                                            // 重开唤醒
                                                            startWakeUp();
                                                            CommonUtils.showToast(appContext, "听写失败，错误码：" + code, Toast.LENGTH_SHORT);
                                                            CommonUtils.playSound(appContext, R.raw.voice_error);
                                                        }
                                                    }
                                                },
                                                150);
                            }
                        },
                        150);
    }


    /**
     * 取消听写
     */
    public void stopListening() {
        // Null-safe and acts only while listening, so repeated calls do nothing.
        if (speechRecognizer != null && speechRecognizer.isListening()) {
            speechRecognizer.stopListening();
        }
    }

    /**
     * 取消朗读
     */
    public void stopSpeaking() {
        if (speechSynthesizer != null && speechSynthesizer.isSpeaking()) {
            speechSynthesizer.stopSpeaking();
        }
    }

    /**
     * 是否正在语音识别
     *
     * @return result
     */
    public boolean isRecognizing() {
        // False before onCreate has created the engine.
        return speechRecognizer != null && speechRecognizer.isListening();
    }

    /**
     * 是否正在朗读
     *
     * @return result
     */
    public boolean isSpeaking() {
        return speechSynthesizer != null && speechSynthesizer.isSpeaking();
    }


    /**
     * 开始唤醒
     */
    public void startWakeUp() {
        // The "awaken" preference must be true, so a switch broadcast alone cannot start wake-up;
        // the engine gets wp.start with JSON holding the app id and the keyword model asset
        // WakeUp.bin.
        boolean awake = (boolean) SharedPrefsUtils.get(appContext, "awaken", false, "yzy_cfg");
        if (!awake) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        String appId = AppConfig.baiduAppId;
        params.put("appid", appId);
        params.put("kws-file", "assets:///WakeUp.bin");
        eventManager.send("wp.start", new JSONObject(params).toString(), null, 0, 0);

        Log.i(TAG, "wp 启动唤醒功能: " + new JSONObject(params).toString());
    }

    /**
     * 停止唤醒
     */
    public void stopWakeUp() {
        // Sends wp.stop regardless of the preference, so it runs from onDestroy and the switch
        // even when wake-up never started.
        eventManager.send("wp.stop", null, null, 0, 0);
        Log.i(TAG, "wp 停止唤醒功能");
    }

    /**
     * 初始化语音识别引擎回调
     */
    public InitListener recognizerInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Init failures are only reported by toast; the engine references stay in place.
            if (code != ErrorCode.SUCCESS) {
                CommonUtils.showToast(appContext, "语音听写初始化失败， 错误码: " + code, Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * 初始化语音合成引擎回调
     */
    public InitListener synthesizerInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Same handling as the recognizer: a toast with the failing code.
            if (code != ErrorCode.SUCCESS) {
                CommonUtils.showToast(appContext, "语音合成初始化失败，错误码：" + code, Toast.LENGTH_SHORT);
            }
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder instance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: voice service");
        // Assigned before anything below uses appContext.
        appContext = this;
        // 媒体多媒体按键事件处理
        ComponentName name = new ComponentName(appContext.getPackageName(),
                MediaButtonReceiver.class.getName());
        PackageManager packageManager = appContext.getPackageManager();
        // The media-button receiver component is enabled at runtime, without killing the app, so
        // the PendingIntent below can target it.
        packageManager.setComponentEnabledSetting(
                name,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setComponent(name);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        mediaSession = new MediaSessionCompat(appContext, "mbr", name, null);
        // The session advertises play/pause, play, pause, next, previous, fast-forward and stop,
        // so those keys are delivered to MediaButtonCallback on the main thread once the session
        // is active.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setMediaButtonReceiver(pendingIntent);
        PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY_PAUSE
                                | PlaybackStateCompat.ACTION_PLAY
                                | PlaybackStateCompat.ACTION_PAUSE
                                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                | PlaybackStateCompat.ACTION_FAST_FORWARD
                                | PlaybackStateCompat.ACTION_STOP)
                .build();
        mediaSession.setPlaybackState(playbackState);
        mediaButtonReceiver = new MediaButtonReceiver();
        mediaSession.setCallback(new MediaButtonCallback(this), new Handler(this.getMainLooper()));
        if (!mediaSession.isActive()) {
            mediaSession.setActive(true);
        }


        //注册蓝牙连接监听广播
        IntentFilter filter = new IntentFilter();
        // Headset connection changes go to bluetoothReceiver through a global registration, while
        // the speech switch and notification actions use AppUtils' internal registration.
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, filter);
        // 注册语音开关广播
        IntentFilter speechSwitchFilter = new IntentFilter();
        speechSwitchFilter.addAction("com.branovik.yizhiyin.SPEECH_SWITCH");
        registerInternalReceiver(speechSwitchReceiver, speechSwitchFilter);
        // 注册微信通知广播
        IntentFilter wechatFilter = new IntentFilter();
        wechatFilter.addAction("com.branovik.yizhiyin.WECHAT_NOTIFICATION");
        registerInternalReceiver(wechatReceiver, wechatFilter);
        //创建科大讯飞语音识别引擎.
        SpeechUtility.createUtility(appContext, "appid=" + AppConfig.xfAppId);
        speechRecognizer = SpeechRecognizer.createRecognizer(appContext, recognizerInitListener);
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(appContext, synthesizerInitListener);
        Log.i(TAG, "onCreate: " + speechRecognizer);

        // The callbacks take the engines as arguments, so they are built after them; the resolvers
        // and the wake-up listener take this service.
        recognizerCallback = new SpeechRecognitionListener(this, speechRecognizer, speechSynthesizer);
        synthesizerCallback = new SpeechSynthesisListener(this, speechRecognizer, speechSynthesizer);
        wakeUpListener = new WakeupEventListener(this);
        remoteResultResolver = new RemoteResultResolver(this);
        localResultResolver = new LocalResultResolver(this);

        eventManager = EventManagerFactory.create(appContext, "wp");
        eventManager.registerListener(wakeUpListener); // 注册唤醒监听器


        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A null default adapter means no Bluetooth; otherwise the headset proxy arrives
        // asynchronously through profileListener.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.getProfileProxy(appContext, profileListener, BluetoothProfile.HEADSET);
        } else {
            Log.e(TAG, "BluetoothAdapter null!!!");
        }
    }

    private void registerInternalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Delegates to AppUtils with this service as the context.
        AppUtils.registerInternalReceiver(this, receiver, filter);
    }

    public BroadcastReceiver speechSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 唤醒开关
            boolean awake = intent.getBooleanExtra("awakeState", false);
            Log.i(TAG, "onReceive speech awaken switch:" + awake);
            if (awake) {
                startWakeUp();
            } else {
                stopWakeUp();
            }
        }
    };

    /**
     * 微信消息通知事件处理
     */
    public BroadcastReceiver wechatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive wechat message notify");
            // Builds "[微信消息]username: content" and speaks and records it; StringBuilder appends a
            // missing extra as "null".
            StringBuilder textBuilder = new StringBuilder();
            textBuilder.append("[微信消息]");
            String username = intent.getStringExtra("username");
            textBuilder.append(username)
                    .append(": ");
            String content = intent.getStringExtra("content");
            textBuilder.append(content);
            speakAndRecord(textBuilder.toString());
        }
    };


    public BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the adapter's overall headset state instead of the intent extras; disconnected
            // closes the proxy and clears bluetoothHeadset, connected requests a fresh proxy that
            // profileListener then stores, and any other state is ignored.
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                int state = defaultAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
                if (BluetoothProfile.STATE_DISCONNECTED == state) {
                    Log.d(TAG, "bluetooth headset is now disconnected");
                    defaultAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
                    bluetoothHeadset = null;
                } else if (BluetoothProfile.STATE_CONNECTED == defaultAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) {
                    Log.d(TAG, "bluetooth headset is now connected");
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // 获得BluetoothAdapter 对象
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // 获取代理对象
                    bluetoothAdapter.getProfileProxy(appContext, profileListener, BluetoothProfile.HEADSET);
                }
            }
        }
    };
    public BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // Only the headset profile is handled; the first connected device is kept, and an
            // empty list leaves bluetoothDevice as it was.
            if (profile == BluetoothProfile.HEADSET) {
                bluetoothHeadset = (BluetoothHeadset) proxy;
                List<BluetoothDevice> mDevices = bluetoothHeadset.getConnectedDevices();
                if (mDevices.size() > 0) {
                    bluetoothDevice = mDevices.get(0);
                    int state = bluetoothHeadset.getConnectionState(bluetoothDevice);
                    Log.d(TAG, "headset state:" + state);
                    if (state == BluetoothProfile.STATE_CONNECTED) {
                        Log.d(TAG, "bluetooth headset connected");
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                // Clearing the field makes startListening skip Bluetooth until a new proxy
                // connects.
                bluetoothHeadset = null;
            }
        }
    };

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the session, wake-up, both engines, the headset proxy, the wake-up listener and
        // the receivers; after this the engine references point to destroyed objects.
        mediaSession.release();
        stopWakeUp();
        speechRecognizer.destroy();
        speechSynthesizer.destroy();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
        }
        eventManager.unregisterListener(wakeUpListener);
        unregisterReceiver(bluetoothReceiver);
        unregisterReceiver(speechSwitchReceiver);
        unregisterReceiver(wechatReceiver);
        if (mediaButtonReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(mediaButtonReceiver);
        }
    }
}
