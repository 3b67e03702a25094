package com.branovik.yizhiyin.controller.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.service.VoiceService;
import com.branovik.yizhiyin.service.WeChatService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import app.constants.SpeechConfig;
import app.util.AppUtils;
import app.util.ListDialogHelper;
import device.Microphone;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppUtils.BASE_PERMISSIONS);
        // the service's headset listener
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        Microphone.reset();
    }

    private static void idle() {
        // Advances the main looper's clock by 500 ms, so posts delayed up to that long run too,
        // not just those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static boolean broadcastSent(Application app, String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void chosenSpeakerAndWakeUpSwitchAreUsedByTheVoiceService() throws Exception {
        // One service instance is kept, so the test can read the synthesizer it uses and stop its
        // dictation.
        VoiceService voice = Robolectric.buildService(VoiceService.class).create().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        ListView rows = settings.settingList;

        // Row 1 holds the speaker choice and row 0 the wake-up switch; both tests below depend on
        // that order.
        rows.getChildAt(1).findViewById(R.id.bt_right).performClick();
        ListView voices = ListDialogHelper.currentDialog.findViewById(R.id.list);
        // Position 2 is the third voice; voiceLabels and voiceCodes must share the same index for
        // the checks below.
        voices.performItemClick(null, 2, 2);
        idle();
        assertFalse(settings.dialog.isShowing());
        assertEquals(SpeechConfig.voiceLabels[2], ((TextView) rows.getChildAt(1).findViewById(R.id.tv_auto_text)).getText().toString());
        voice.speak("你好", false);
        // Reads the library's private parameter map by reflection, so a renamed class or field
        // breaks this line, not the assertion.
        Field parameters = Class.forName("com.iflytek.cloud.SpeechEngine").getDeclaredField("parameters");
        parameters.setAccessible(true);
        // Checked after speak(), so this shows the chosen voice is applied when synthesis starts.
        assertEquals(SpeechConfig.voiceCodes[2], ((Map<?, ?>) parameters.get(voice.speechSynthesizer)).get("voice_name"));
        idle();

        // wake-up on: the service listens for the wake word
        rows.getChildAt(0).findViewById(R.id.bt_right).performClick();
        idle();
        assertTrue(settings.awakenEnabled);
        Microphone.say("你好知音");
        idle();
        assertTrue(broadcastSent(app, "com.branovik.yizhiyin.AUTO_WAKEUP"));
        // the dictation that the wake word starts is ended, so that only the wake-up engine could
        // hear the next one (and no robot question of this test is answered in the next)
        for (int i = 0; i < 40 && !voice.isRecognizing(); i++) {
            idle();
        }
        assertTrue(voice.isRecognizing());
        voice.stopListening();

        // wake-up off: the wake word is no longer heard
        shadowOf(app).clearBroadcastIntents();
        idle();
        rows.getChildAt(0).findViewById(R.id.bt_right).performClick();
        idle();
        assertFalse(settings.awakenEnabled);
        Microphone.say("你好知音");
        idle();
        assertFalse(broadcastSent(app, "com.branovik.yizhiyin.AUTO_WAKEUP"));
    }

    @Test
    public void wechatSettingShowsWhetherTheServiceIsOn() {
        // An empty list means no accessibility service is enabled, so the button must show off.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        ActivityController<WechatSettingActivity> controller = Robolectric.buildActivity(WechatSettingActivity.class).setup();
        WechatSettingActivity wechat = controller.get();
        assertEquals(R.drawable.setting_off, shadowOf(wechat.accessibilityButton.getBackground()).getCreatedFromResId());

        wechat.accessibilityButton.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(wechat).getNextStartedActivity().getAction());
        // The package/class form is how the system lists an enabled accessibility service.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + WeChatService.class.getName());
        // back from the system's settings
        controller.pause().resume();
        assertEquals(R.drawable.setting_on, shadowOf(wechat.accessibilityButton.getBackground()).getCreatedFromResId());
    }
}
