package com.branovik.yizhiyin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.assistant.FindPhoneManager;
import app.database.CommonAddressManager;
import app.database.WechatConfigManager;
import app.util.SharedPrefsUtils;
import app.voice.listener.SpeechTextHandler;
import app.voice.listener.WeChatHelper;

import com.branovik.yizhiyin.data.entity.CommonAddress;
import com.branovik.yizhiyin.data.entity.WechatConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import backend.BackendServer;
import device.Microphone;

/** Each local command, from an utterance through VoiceService.dispatchEvent. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandsTest {

    /** The backend's replacement runs before the app starts, whose start then points the app's addresses at it. */
    @BeforeClass
    public static void backend() {
        // This runs once, before any test calls Voice.start.
        BackendServer.start();
    }

    /** The phone's contacts: 张三 with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row has one value, so this works only for projections with a single column.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI) && args[0].equals("张三")) {
                // Contact id 7 ties the name lookup to the phone lookup below: the second query
                // must pass "7" as its first argument.
                cursor.addRow(new Object[]{"7"});
            } else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) && args[0].equals("7")) {
                cursor.addRow(new Object[]{"13800138000"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Intent nextCall() {
        // This waits for the next activity start and then consumes it, so successive calls see the
        // starts in order.
        Voice.until(() -> shadowOf(Voice.app).peekNextStartedActivity() != null);
        return shadowOf(Voice.app).getNextStartedActivity();
    }

    /** Installs an app with this label and a launcher activity. */
    static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        // Every package gets version code 1800, the same number the WeChat test stores in its
        // WechatConfig row.
        info.versionCode = 1800;
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(Voice.app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(Voice.app.getPackageManager()).addActivityIfNotPresent(main);
        // Without a MAIN/LAUNCHER filter, a query for launcher activities would not list the app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(Voice.app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static void enableLocation() {
        LocationManager location = (LocationManager) Voice.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @Test
    public void callByNameThenRedial() {
        VoiceService service = Voice.start();
        ProviderInfo provider = new ProviderInfo();
        provider.authority = ContactsContract.AUTHORITY;
        // Registering under the contacts authority routes the app's contact queries to Contacts.
        Robolectric.buildContentProvider(Contacts.class).create(provider);

        Voice.say(service, "打电话给张三");
        Intent call = nextCall();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());

        Voice.say(service, "重拨");
        assertEquals("tel:13800138000", nextCall().getDataString());

        // a name that is no contact is asked for again, and the name said again is called
        Voice.say(service, "打电话给李四");
        // 李四 is not in Contacts, so the app asks again, and 张三 is then called.
        answer(service, "请确定联系人在您的通讯录列表里,请再说一次", "张三");
        assertEquals("tel:13800138000", nextCall().getDataString());
    }

    @Test
    public void navigateToTheCompany() {
        VoiceService service = Voice.start();
        // The constructor takes longitude before latitude, so this gives lat=39.90872 and
        // lon=116.45977 in the URL below.
        CommonAddressManager.getInstance(Voice.app).getCommonAddressDao()
                .insert(new CommonAddress("公司", "国贸大厦", 116.45977, 39.90872));
        Voice.say(service, "导航到公司");
        // No map app is installed yet, so only the prompt is spoken.
        Voice.until(() -> Voice.spoke("请先安装百度或高德地图"));

        install("com.autonavi.minimap", "高德地图");
        enableLocation();
        Voice.say(service, "导航到公司");
        Intent navigation = nextCall();
        assertEquals("com.autonavi.minimap", navigation.getPackage());
        assertEquals("androidamap://navi?sourceApplication=com.iplatform.yling&lat=39.90872&lon=116.45977&dev=0&style=2",
                navigation.getDataString());
        Voice.until(() -> Voice.spoke("即将前往: 国贸大厦"));
    }

    @Test
    public void theNthOfSeveralPlacesIsChosen() {
        VoiceService service = Voice.start();
        install("com.baidu.BaiduMap", "百度地图");
        enableLocation();
        Voice.say(service, "导航到加油站");
        // "第2个" picks index 1 of the destinations that the app broadcasts as a JSON array.
        answer(service, "为您找到3个目的地，请说第几个！", "第2个");
        JsonObject second = JsonParser.parseString(Voice.broadcast("com.branovik.yizhiyin.FOUND_MORE_DESTINATION")
                .getStringExtra("data")).getAsJsonArray().get(1).getAsJsonObject();
        assertEquals("baidumap://map/navi?coord_type=gcj02&location=" + second.get("lat").getAsDouble() + ","
                + second.get("lon").getAsDouble() + "&src=com.iplatform.yling", nextCall().getDataString());
        Voice.until(() -> Voice.spoke("即将前往: " + second.get("title").getAsString()));

        // a choice beyond the list falls back to the first place
        ShadowLog.clear();
        Voice.say(service, "导航到加油站");
        answer(service, "为您找到3个目的地，请说第几个！", "第4个");
        JsonObject first = JsonParser.parseString(Voice.broadcast("com.branovik.yizhiyin.FOUND_MORE_DESTINATION")
                .getStringExtra("data")).getAsJsonArray().get(0).getAsJsonObject();
        Voice.until(() -> Voice.spoke("即将前往: " + first.get("title").getAsString()));

        // after a search that found nothing there is no place to choose from
        Voice.say(service, "导航到火星基地");
        Voice.until(() -> Voice.spoke("很抱歉，我找不到这个地方"));
        // This clear makes the second "找不到" a new reply to "第2个", not the one spoken just above.
        ShadowLog.clear();
        Voice.say(service, "第2个");
        Voice.until(() -> Voice.spoke("很抱歉，我找不到这个地方"));
    }

    @Test
    public void openAnAppByItsLabel() {
        VoiceService service = Voice.start();
        install("com.example.calculator", "计算器");
        Voice.say(service, "打开计算器");
        assertEquals("com.example.calculator", nextCall().getComponent().getPackageName());
        Voice.until(() -> Voice.spoke("正在打开 计算器"));

        // The next utterance waits until the reply "正在打开 计算器" has finished speaking.
        Voice.until(() -> !service.isSpeaking());
        Voice.say(service, "打开天气预报");
        Voice.until(() -> Voice.spoke("关于“打开天气预报”，我还不知道怎么回答。"));
    }

    @Test
    public void mediaOperationIsBroadcastAsPlayMode() {
        VoiceService service = Voice.start();
        Voice.say(service, "下一首");
        Voice.until(() -> Voice.broadcast("com.branovik.yizhiyin.SWITCH_PLAY_MODE") != null);
        // The same code "1012" must appear in the QA data sent to the backend.
        assertEquals("1012", Voice.broadcast("com.branovik.yizhiyin.SWITCH_PLAY_MODE").getStringExtra("playMode"));
        // and the command is kept with the QA data
        Voice.until(() -> BackendServer.cqaData().stream().anyMatch(qa -> qa.contains("\"operate\":\"1012\"")));
        // the thread that handled the utterance ends
        Voice.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> Arrays.stream(thread.getStackTrace())
                .anyMatch(frame -> frame.getClassName().equals(SpeechTextHandler.class.getName()))));
    }

    private static AccessibilityNodeInfo node(AccessibilityNodeInfo parent, String id, String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        // A node without an id is made clickable and has no view id. A node with an id is not
        // clickable and gets the WeChat prefix.
        node.setViewIdResourceName(id == null ? null : "com.tencent.mm:id/" + id);
        node.setText(text);
        node.setClickable(id == null);
        if (parent != null) {
            shadowOf(parent).addChild(node);
        }
        return node;
    }

    /** WeChat shows this window to the service. */
    private static void show(WeChatService service, AccessibilityNodeInfo root, int type) {
        // The root is set before the event, because the service reads the active window while it
        // handles the event.
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName("com.tencent.mm");
        service.onAccessibilityEvent(event);
    }

    private static void answer(VoiceService service, String question, String utterance) {
        Voice.until(() -> Voice.spoke(question) && service.isRecognizing());
        Voice.say(service, utterance);
    }

    @Test
    public void weChatTextIsSentThroughItsWindows() {
        VoiceService service = Voice.start();
        install("com.tencent.mm", "微信");
        // The view ids here match the ids given to the nodes built below, such as tab, search,
        // list, title and input.
        WechatConfigManager.getInstance(Voice.app).getWechatConfigDao().insert(new WechatConfig(null, 1800, "8.0",
                "com.tencent.mm:id/tab", "com.tencent.mm:id/search", "com.tencent.mm:id/list", "com.tencent.mm:id/title",
                "com.tencent.mm:id/input", "com.tencent.mm:id/switch", "com.tencent.mm:id/more", null, null));
        // Listing WeChatService among the enabled accessibility services makes the app treat it as
        // switched on.
        Settings.Secure.putString(Voice.app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(Voice.app, WeChatService.class).flattenToString());

        Voice.say(service, "发微信给李四");
        // "嗯" names no message type, so the app asks once more.
        answer(service, "您要发送文本消息，视频通话，或者语音通话?", "嗯");
        answer(service, "没听清，请确认是发文本消息，视频通话，还是语音通话?", "文本消息");
        answer(service, "请说出消息内容", "明天见");
        assertEquals("com.tencent.mm", nextCall().getComponent().getPackageName());
        assertTrue(WeChatHelper.instance.active);

        // This service is built apart from VoiceService; the two share state through
        // WeChatHelper.instance.
        WeChatService weChat = Robolectric.buildService(WeChatService.class).create().get();
        AccessibilityNodeInfo home = node(null, "home", null);
        node(home, "tab", "微信");
        // The search button has no id and is found by its description "搜索".
        AccessibilityNodeInfo search = node(home, null, null);
        search.setContentDescription("搜索");
        show(weChat, home, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        assertTrue(shadowOf(search).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));

        AccessibilityNodeInfo searching = node(null, "searching", null);
        AccessibilityNodeInfo input = node(searching, "search", "");
        AccessibilityNodeInfo item = node(node(searching, "list", null), null, null);
        node(item, "name", "李四");
        show(weChat, searching, AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        // The first action with arguments on the search field sets its text to the contact's name.
        assertEquals("李四", shadowOf(input).getPerformedActionsWithArgs().get(0).second
                .getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE));
        assertTrue(shadowOf(item).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));

        AccessibilityNodeInfo chat = node(null, "chat", null);
        node(chat, "title", "李四");
        AccessibilityNodeInfo message = node(chat, "input", "");
        // The send button has no id and is found by its text "发送".
        AccessibilityNodeInfo send = node(chat, null, "发送");
        show(weChat, chat, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        assertEquals("明天见", shadowOf(message).getPerformedActionsWithArgs().get(0).second
                .getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE));
        assertTrue(shadowOf(send).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        assertTrue(WeChatHelper.instance.sent);
        assertFalse(WeChatHelper.instance.active);

        // a message that arrives is read aloud
        AccessibilityEvent notification = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        notification.setPackageName("com.tencent.mm");
        notification.getText().add("李四: 好的");
        weChat.onAccessibilityEvent(notification);
        Voice.until(() -> Voice.spoke("[微信消息]李四: 好的"));
    }

    @Test
    public void findPhoneRingsVibratesAndLightsThenStops() throws Exception {
        VoiceService service = Voice.start();
        Voice.awaken();
        // All four find-phone switches are turned on, so the torch, vibration and ringtone are
        // each expected.
        for (String key : new String[]{"config_find_phone_switch", "config_find_phone_splash",
                "config_find_phone_vibrate", "config_find_phone_rings"}) {
            SharedPrefsUtils.put(Voice.app, key, true, "yzy_cfg");
        }
        CameraManager cameras = (CameraManager) Voice.app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadowBack = Shadow.extract(back);
        // The torch needs a back camera with a flash, registered as camera "0".
        shadowBack.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowBack.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(cameras).addCamera("0", back);
        Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // The ringtone lasts 600000 ms, longer than the 180000 ms waited below, so the stop must
        // come from the app and not from the media ending.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Voice.app, ringtone), new ShadowMediaPlayer.MediaInfo(600000, 0));
        Vibrator vibrator = (Vibrator) Voice.app.getSystemService(Context.VIBRATOR_SERVICE);

        service.startWakeUp();
        Voice.idle(0);
        Microphone.say("我的手机");
        Voice.idle(0);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(FindPhoneManager.ringtonePlayer.isPlaying());

        // After 3 min (180000 ms) of looper time, everything has stopped and ringtonePlayer has
        // been set back to null.
        Voice.idle(3 * 60 * 1000);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(FindPhoneManager.ringtonePlayer);
    }
}
