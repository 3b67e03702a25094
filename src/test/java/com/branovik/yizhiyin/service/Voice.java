package com.branovik.yizhiyin.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.assistant.EventResolver;
import app.assistant.FindPhoneManager;
import app.assistant.NavigationManager;
import app.assistant.WeChatEvent;
import app.database.ChatDataManager;
import app.database.DataLayerTest;
import app.util.SharedPrefsUtils;
import app.voice.listener.WeChatConfig;
import app.voice.listener.WeChatHelper;

import com.branovik.yizhiyin.data.entity.DBChat;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.Microphone;

/** Runs VoiceService as the app starts it and talks to it through the microphone stand-in. */
public final class Voice {
    static Application app;

    private Voice() {
    }

    /**
     * These statics outlive a single test, so each one is reset before the service is built. Any
     * new static state in the app needs its reset added here too.
     */
    static VoiceService start() {
        app = RuntimeEnvironment.getApplication();
        Microphone.reset();
        ShadowLog.clear();
        DataLayerTest.reopenDatabases();
        EventResolver.lastClick = "none_clicked";
        WeChatEvent.lastUsername = null;
        WeChatEvent.lastType = -1;
        WeChatEvent.awaitingType = false;
        WeChatEvent.awaitingContent = false;
        WeChatHelper.instance = null;
        WeChatConfig.config = null;
        NavigationManager.instance = null;
        NavigationManager.travelMode = 0;
        FindPhoneManager.vibrator = null;
        FindPhoneManager.ringtonePlayer = null;
        // The permissions are granted before create(), so the service's startup already finds
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET,
                Manifest.permission.BLUETOOTH);
        return Robolectric.buildService(VoiceService.class).create().get();
    }

    static void awaken() {
        // The wake-word tests set this flag in the yzy_cfg preferences before calling startWakeUp.
        SharedPrefsUtils.put(app, "awaken", true, "yzy_cfg");
    }

    /** The user says this while the service listens (it is made to listen first when it doesn't). */
    static void say(VoiceService service, String utterance) {
        if (!service.isRecognizing()) {
            service.startListening();
            // This gives the recognizer 300 ms of looper time to start, because the assertion
            // below requires it to be listening.
            idle(300);
        }
        assertTrue(service.isRecognizing());
        Microphone.say(utterance);
        idle(0);
    }

    /** Runs the main looper for this long on its clock. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, 100 ms a step, until the condition holds (the app hands text to a thread). */
    public static void until(BooleanSupplier condition) {
        // The deadline is 20 s of wall-clock time, not looper time, because the work runs on other
        // threads. The 5 ms sleep lets those threads make progress between looper steps.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(100);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** What the synthesizer stand-in spoke, in order. */
    static List<String> spoken() {
        List<String> texts = new ArrayList<>();
        // Speech is read back from the SpeechTextHandler... no: from the log tag
        // SpeechSynthesizer. ShadowLog.clear() therefore forgets earlier speech, and tests clear
        // it before waiting for a phrase a second time.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            texts.add(item.msg);
        }
        return texts;
    }

    public static boolean spoke(String text) {
        return spoken().contains(text);
    }

    /** The last broadcast of this action, or null. */
    static Intent broadcast(String action) {
        // The list holds every broadcast since start, so the loop keeps the latest one with a
        // matching action.
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    static List<DBChat> chats() {
        // detachAll empties the session's entity cache, so loadAll builds fresh entities from the
        // rows written by the service.
        ChatDataManager.instance.daoSession.dbChatDao.detachAll();
        return ChatDataManager.instance.daoSession.dbChatDao.loadAll();
    }
}
