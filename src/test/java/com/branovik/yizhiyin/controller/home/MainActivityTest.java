package com.branovik.yizhiyin.controller.home;

import static com.branovik.yizhiyin.service.Voice.idle;
import static com.branovik.yizhiyin.service.Voice.spoke;
import static com.branovik.yizhiyin.service.Voice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Process;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.Start;
import com.branovik.yizhiyin.app.MyApplication;
import com.branovik.yizhiyin.controller.sound.TordaNexActivity;
import com.branovik.yizhiyin.controller.user.LoginActivity;
import com.branovik.yizhiyin.controller.user.UserProfileActivity;
import com.branovik.yizhiyin.data.entity.User;
import com.branovik.yizhiyin.service.VoiceCommandsTest;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import app.assistant.EventResolver;
import app.assistant.NavigationManager;
import app.constants.AppConfig;
import app.database.DataLayerTest;
import app.database.UserManager;
import app.home.player.ChatFragment;
import app.home.player.HomeFragment;
import app.net.http.OkHttpUtil;
import app.net.http.RequestParams;
import app.net.http.ResultCallback;
import app.ui.AlertDialogFragment;
import app.util.AppUtils;
import app.util.SharedPrefsUtils;
import backend.BackendServer;
import device.Microphone;
import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    /** The services' replacements run before the app starts, as in the start command. */
    @BeforeClass
    public static void services() throws IOException {
        Start.services();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts from freshly opened databases and signed out.
        DataLayerTest.reopenDatabases();
        AppUtils.logout(app);
        MainActivity.lastClickTime = 0; // a click of an earlier test, on an earlier clock
        // Static fields outlive an activity, so an earlier test's navigation or microphone state
        // is cleared here.
        NavigationManager.navigating = false;
        Microphone.reset();
        // The log is cleared so only this test's entries remain.
        ShadowLog.clear();
    }

    /** Robolectric draws no frames: the drawer's slide is settled by hand once its time is up. */
    private static void settle(MainActivity main) {
        idle(1000);
        // With no frames drawn, the drawer's scroll only finishes when this is called; before
        // that, its open or closed state does not change.
        main.drawerLayout.computeScroll();
        // Lets the drawer's listeners run after its final position is applied.
        idle(100);
    }

    private static MainActivity launch() throws Exception {
        return (MainActivity) Start.Host.launch();
    }

    /** Presses the voice button and waits until, after the prompt, the service listens. */
    private static void listen(MainActivity main) throws InterruptedException {
        click(main.voiceButton);
        // The prompt is spoken first; recognizing starts only after that.
        until(() -> main.voiceService.isRecognizing());
        // Page 1 is the chat page (fragments[1]); while a dialogue runs the title shows 易知音.
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals("易知音", main.titleView.getText().toString());
    }

    @Test
    public void launcherStartsTheMainScreenWithBothPagesTheDrawerAndTheMenu() throws Exception {
        MainActivity main = launch();
        assertTrue(main.getApplication() instanceof MyApplication);
        assertEquals(app.getString(R.string.main_title), main.titleView.getText().toString());
        assertEquals(2, main.viewPager.getAdapter().getCount());
        assertTrue(main.fragments.get(0) instanceof HomeFragment);
        assertTrue(main.fragments.get(1) instanceof ChatFragment);
        assertTrue(main.musicFragment.isAdded() && main.chatFragment.isAdded());
        for (View button : new View[]{main.musicButton, main.navigationButton, main.voiceButton,
                main.phoneButton, main.wechatButton}) {
            assertTrue(button.isShown() && button.hasOnClickListeners());
        }
        NavigationView drawer = main.findViewById(R.id.nv_main);
        assertEquals(5, drawer.getMenu().size());
        // The header shows the sign-in prompt because setUp signs out.
        assertEquals("点击登录/注册", nickname(main));

        // the toolbar's button opens the drawer; back closes it, then sends the app to the home screen
        ArrayList<View> menu = new ArrayList<>();
        // The toolbar's drawer button has no text, so it is found by its content description.
        main.findViewById(R.id.tb_main).findViewsWithText(menu, app.getString(R.string.main_drawer),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        menu.get(0).performClick();
        settle(main);
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer and starts nothing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(main);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertNull(shadowOf(main).getNextStartedActivity());
        // The second back starts the home screen and leaves this activity unfinished.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void voiceButtonListensAndTheChatPageShowsTheDialogue() throws Exception {
        MainActivity main = launch();
        main.titleView.setText("一首歌"); // as the home page sets it for the sound that plays
        listen(main);
        Microphone.say("3加5等于几");
        // until polls until the answer has been spoken.
        until(() -> spoke("3加5等于8"));
        assertEquals("3加5等于几", main.chatFragment.recognizedText.getText().toString());
        // The voice button animates while the dialogue runs.
        assertTrue(main.voiceButton.getBackground() instanceof AnimationDrawable);
        // when the answer is spoken the dialogue is over: back to the home page and its title
        until(() -> main.viewPager.getCurrentItem() == 0);
        assertEquals("一首歌", main.titleView.getText().toString());
        // The recognized text is cleared when the dialogue ends.
        assertEquals("", main.chatFragment.recognizedText.getText().toString());

        // the system's voice command reaches this screen and starts listening
        Intent command = new Intent(Intent.ACTION_VOICE_COMMAND);
        // The manifest must route ACTION_VOICE_COMMAND to this activity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(command, 0).activityInfo.name);
        // The activity is already running, so the command arrives through onNewIntent.
        main.onNewIntent(command);
        until(() -> main.voiceService.isRecognizing());
    }

    @Test
    public void playModeSaidAfterTheVoiceButtonIsSetOnThePlayer() throws Exception {
        MainActivity main = launch();
        listen(main);
        Microphone.say("随机播放");
        // The mode is set asynchronously, so the test waits for it.
        until(() -> XmPlayerManager.getInstance(app).getPlayMode() == XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM);
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(2, SharedPrefsUtils.get(app, "media_play_mode", 4, "yzy_cfg")); // kept as the mode button keeps it
    }

    @Test
    public void menuButtonsStartTheirDialoguesAndEndARunningOne() throws Exception {
        MainActivity main = launch();
        // With the WeChat assistance off, the button only speaks the hint and does not listen.
        click(main.wechatButton);
        assertTrue(spoke("请先在本应用的功能设置中打开微信消息辅助功能。"));
        // Waits until the speech ends, so the next click does not fall into this prompt.
        until(() -> !main.voiceService.isSpeaking());

        // The map app is installed before the navigation dialogue; the navigation test checks that
        // the started intent goes to this package.
        installMap();
        click(main.navigationButton);
        until(() -> main.voiceService.isRecognizing());
        assertTrue(spoke("请问您要导航到哪里?"));
        // lastClick records which menu button started the dialogue.
        assertEquals("navigation_clicked", EventResolver.lastClick);
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(main.chatFragment.navigationLayout.isShown());

        // a button pressed while the assistant listens ends the dialogue instead
        click(main.phoneButton);
        until(() -> spoke("再见") && !main.voiceService.isSpeaking());
        assertEquals(0, main.viewPager.getCurrentItem());

        click(main.phoneButton);
        until(() -> main.voiceService.isRecognizing());
        assertTrue(spoke("请问您要打给谁?"));
        assertEquals(ChatFragment.phoneCallHints[0], main.chatFragment.helpText1.getText().toString());
        assertEquals(1, main.viewPager.getCurrentItem());
        // a bare name is a contact to call, or asked for again; a number said digit by digit is called
        ProviderInfo contacts = new ProviderInfo();
        contacts.authority = ContactsContract.AUTHORITY;
        // The provider is registered at the contacts authority, so name lookups go to
        // VoiceCommandsTest.Contacts.
        Robolectric.buildContentProvider(VoiceCommandsTest.Contacts.class).create(contacts);
        Microphone.say("李四");
        // 李四 is not found among those contacts, so the assistant asks again and keeps listening.
        until(() -> spoke("请确定联系人在您的通讯录列表里,请再说一次") && main.voiceService.isRecognizing());
        Microphone.say("张三");
        // peek waits without taking the intent; the get below then takes it.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("tel:13800138000", shadowOf(app).getNextStartedActivity().getDataString());

        click(main.phoneButton);
        until(() -> main.voiceService.isRecognizing());
        // Digits said one by one, with 幺 as 1: 幺零零八六 becomes 10086.
        Microphone.say("幺零零八六");
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("tel:10086", shadowOf(app).getNextStartedActivity().getDataString());

        click(main.musicButton);
        // The music button opens its screen directly, without a dialogue.
        assertEquals(TordaNexActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private void installMap() {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        shadowOf(app.getPackageManager()).installPackage(amap);
    }

    @Test
    public void aDestinationChosenOnTheChatPageIsNavigatedToAndKeptInItsHistory() throws Exception {
        MainActivity main = launch();
        installMap();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        click(main.navigationButton);
        until(() -> main.voiceService.isRecognizing());
        assertTrue(main.chatFragment.navigationHelpLayout.isShown()); // no history yet
        Microphone.say("导航到加油站");
        // The three search results appear asynchronously.
        until(() -> main.chatFragment.routeAdapter.getItemCount() == 3);
        // Gives the list a layout pass, so that a view holder exists at position 1.
        idle(100);
        assertTrue(main.chatFragment.navigationSelectLayout.isShown());
        View second = main.chatFragment.selectRecycler.findViewHolderForAdapterPosition(1).itemView;
        // Numbers shown in the list start at 1: position 1 shows "2".
        assertEquals("2", ((TextView) second.findViewById(R.id.tv_num)).getText().toString());
        String title = main.chatFragment.routeAdapter.items.get(1).getTitle();
        second.performClick();
        idle(100);
        assertEquals("com.autonavi.minimap", shadowOf(app).getNextStartedActivity().getPackage());
        assertTrue(main.navigationButton.getBackground() instanceof AnimationDrawable);
        // The chosen destination is now in the history list, which is visible.
        assertEquals(View.VISIBLE, main.chatFragment.historyNavigationLayout.getVisibility());
        assertTrue(main.chatFragment.historyAdapter.items.get(0).getAddress().contains(title));
    }

    /** The buttons ignore a click within 1.5 s of the one before. */
    private static void click(View button) {
        // 2 s of idle time is more than the 1.5 s window, so every click counts.
        idle(2000);
        button.performClick();
    }

    private static String nickname(MainActivity main) {
        return ((TextView) main.headerView.findViewById(R.id.tv_user_nickname)).getText().toString();
    }

    private static String headerOpens(MainActivity main) {
        main.headerView.findViewById(R.id.cl_user_status_info).performClick();
        // getNextStartedActivity takes the intent, so each call sees only the activity started
        // since the last one.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** Signs in at the backend's replacement by SMS code and keeps the session as the app's sign-in does. */
    private void signIn(String number) throws InterruptedException {
        // A one-element array lets the callback write the reply. It stays null until a reply
        // arrives, and a failure also fills it, so the wait always ends.
        String[] body = new String[1];
        ResultCallback reply = new ResultCallback() {
            @Override
            public void onFailure(Call call, String msg) {
                body[0] = msg;
            }

            @Override
            public void onSuccess(Call call, Response response, String json) {
                body[0] = json;
            }
        };
        OkHttpUtil.postForm(true, null, AppConfig.sendSmsCodeUrl, new RequestParams(Map.of("number", number)), reply);
        until(() -> body[0] != null);
        // Cleared before the second request, so the wait below sees only that request's reply.
        body[0] = null;
        OkHttpUtil.postForm(true, null, AppConfig.loginByCodeUrl, new RequestParams(
                Map.of("number", number, "code", BackendServer.lastSmsCode(number))), reply);
        until(() -> body[0] != null);
        JsonObject session = JsonParser.parseString(body[0]).getAsJsonObject();
        User user = new Gson().fromJson(session.get("clientUserBase"), User.class);
        AppUtils.saveToken(app, session.get("token").getAsString(), session.get("expireTime").getAsLong(), user.getUid());
        UserManager.getInstance(app).saveUser(user);
    }

    @Test
    public void drawerHeaderOpensSignInWhenSignedOutAndTheProfileWhenSignedIn() throws Exception {
        // The URL points at the replacement started in services(), so the sign-in uses it.
        assertEquals(System.getProperty("yzy.backend") + "/user/detail", AppConfig.userDetailUrl);
        MainActivity main = launch();
        assertEquals(LoginActivity.class.getName(), headerOpens(main));

        signIn("13700000001");
        // A new launch reads the saved session; the activity launched earlier still shows the
        // signed-out header.
        MainActivity signedIn = launch();
        assertEquals("用户0001", nickname(signedIn));
        assertEquals(UserProfileActivity.class.getName(), headerOpens(signedIn));

        // a session that the backend no longer knows: the start's check signs out and opens sign-in
        SharedPrefsUtils.put(app, "user_token", "expired", "yzy_cfg");
        MainActivity expired = launch();
        // The check at start runs asynchronously, so the test waits for the status to turn false.
        until(() -> !(Boolean) SharedPrefsUtils.get(app, "user_login_status", true, "yzy_cfg"));
        assertEquals(LoginActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitFromTheDrawerFinishesEveryScreenAndEndsTheProcess() throws Exception {
        MainActivity main = launch();
        NavigationView drawer = main.findViewById(R.id.nv_main);
        drawer.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        // Lets the confirmation dialog fragment be committed before it is searched for.
        idle(100);
        AlertDialogFragment confirm = (AlertDialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AlertDialogFragment).findFirst().get();
        assertEquals("确定退出应用吗?", confirm.contentView.getText().toString());
        confirm.positiveButton.performClick();
        assertTrue(main.isFinishing());
        // ShadowProcess records the kill; the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
