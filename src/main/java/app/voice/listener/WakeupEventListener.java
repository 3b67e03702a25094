/*
 * Handles Baidu wake-up engine events for the VoiceService. A wp.data event carries JSON naming
 * the wake word. 我的手机 starts the find-phone alerts, 退出导航 ends navigation, and any other word
 * brings the top activity forward and speaks a random sample query. wp.exit is only logged, and
 * other event names are ignored. Find-phone alerts depend on switches in the yzy_cfg preferences
 * and are switched off later by a delayed task on a Handler.
 */
package app.voice.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AndroidRuntimeException;
import android.util.Log;

import app.util.AppUtils;

import app.assistant.EventResolver;
import app.assistant.FindPhoneManager;
import app.assistant.NavigationManager;
import app.constants.SpeechConfig;
import app.lifecycle.ActivityStack;
import app.util.NumberUtils;
import app.util.SharedPrefsUtils;

import com.baidu.speech.EventListener;
import com.branovik.yizhiyin.service.VoiceService;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class WakeupEventListener implements EventListener {

    private static final String WAKEUP_DATA = "wp.data";
    private static final String WAKEUP_EXIT = "wp.exit";
    private static final String LINE_FEED = "\r\n";
    private static final String NONE_CLICKED = "none_clicked";
    private static final String YZY_CFG = "yzy_cfg";
    private static final String CONFIG_FIND_PHONE_SWITCH = "config_find_phone_switch";
    private static final String CONFIG_FIND_PHONE_SPLASH = "config_find_phone_splash";
    private static final String CONFIG_FIND_PHONE_VIBRATE = "config_find_phone_vibrate";
    private static final String CONFIG_FIND_PHONE_RINGS = "config_find_phone_rings";

    public VoiceService voiceService;

    /**
     * The context must be the VoiceService, since it is cast to that type.
     */
    public WakeupEventListener(Context context) {
        this.voiceService = (VoiceService) context;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        try {
            if (WAKEUP_DATA.equals(name)) {
                JSONObject jsonObject = new JSONObject(params);
                // getString throws when word is missing, and the JSONException is rethrown
                // unchecked below, so a malformed payload surfaces as an AndroidRuntimeException
                // on the caller's thread.
                String word = jsonObject.getString("word");
                Log.i("BDWakeupListener", "wp 唤醒成功, 唤醒词: " + word + LINE_FEED);

                if ("我的手机".equals(word)) {
                    findPhone();
                } else if ("退出导航".equals(word)) {
                    NavigationManager.navigating = false;
                    voiceService.sendBroadcast(new Intent("com.branovik.yizhiyin.NAVIGATION_NOTIFICATION"));
                    EventResolver.lastClick = NONE_CLICKED;
                    voiceService.speak("导航已退出", false);
                } else {
                    startAutoWakeup();
                }

            } else if (WAKEUP_EXIT.equals(name)) {
                Log.i("BDWakeupListener", "wp 唤醒已经停止: " + params + LINE_FEED);
            }
        } catch (JSONException e) {
            throw new AndroidRuntimeException(e);
        }
    }

    public final void startAutoWakeup() {
        ActivityStack.getInstance();
        Activity top = null;
        Stack<Activity> activities = ActivityStack.activities;
        if (activities != null && !activities.isEmpty()) {
            // The top activity is the last pushed element of the stack; with no activities the
            // bringToFront call is skipped.
            top = ActivityStack.activities.lastElement();
        }
        if (top != null) {
            AppUtils.bringToFront(top);
        }

        // The index comes from NumberUtils.randomInt with length - 1 and 0 as its arguments. The
        // chosen query is spoken with true as the second speak argument, unlike the other speak
        // calls here, before AUTO_WAKEUP is broadcast.
        int randomIndex = NumberUtils.randomInt(SpeechConfig.sampleQueries.length - 1, 0);
        voiceService.speak(SpeechConfig.sampleQueries[randomIndex], true);

        voiceService.sendBroadcast(new Intent("com.branovik.yizhiyin.AUTO_WAKEUP"));
    }

    public final void findPhone() {
        Log.i("BDWakeupListener", "doFindPhoneEvent: ");

        // Each setting is read from the yzy_cfg store with false as the default; with the master
        // switch off, the method returns before any alert or timer starts.
        Boolean switchOn = (Boolean) SharedPrefsUtils.get(voiceService,
                CONFIG_FIND_PHONE_SWITCH, false, YZY_CFG);
        if (!switchOn) {
            return;
        }

        Boolean splash = (Boolean) SharedPrefsUtils.get(voiceService,
                CONFIG_FIND_PHONE_SPLASH, false, YZY_CFG);
        if (splash) {
            // Flash, vibration and ringtone are enabled independently, each through a new
            // FindPhoneManager instance.
            new FindPhoneManager().setFlashlight(voiceService, true);
        }

        Boolean vibrate = (Boolean) SharedPrefsUtils.get(voiceService,
                CONFIG_FIND_PHONE_VIBRATE, false, YZY_CFG);
        if (vibrate) {
            new FindPhoneManager().setVibrate(voiceService, true);
        }

        Boolean rings = (Boolean) SharedPrefsUtils.get(voiceService,
                CONFIG_FIND_PHONE_RINGS, false, YZY_CFG);
        if (rings) {
            new FindPhoneManager().setRingtone(voiceService, true);
        }

        // Turn all alerts off again after three minutes
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // All three alerts are switched off, including ones that were never switched on.
                // The Handler behind this task is created with the calling thread's Looper, so
                // findPhone must run on a thread that has one; 3 * 60 * 1000 gives 180000 ms.
                if (voiceService != null) {
                    new FindPhoneManager().setFlashlight(voiceService, false);
                    new FindPhoneManager().setVibrate(voiceService, false);
                    new FindPhoneManager().setRingtone(voiceService, false);
                }
            }
        }, 3 * 60 * 1000);
    }
}
