/*
 * Runs the app's main screen: a toolbar title, a side drawer whose header shows the signed-in
 * user, a two-page pager that cannot be swiped (music page at index 0, chat page at index 1), and
 * five bottom buttons that start voice interactions. onCreate builds the views, binds VoiceService
 * and registers six broadcast receivers. The service's speech, wake-up, navigation and play-mode
 * events come back through those receivers, which animate the buttons, switch pages and restart
 * wake-up listening. Bottom-button clicks are throttled, and most are wrapped in a
 * PermissionCallback that is passed to AppUtils.requestPermissions. onDestroy undoes the receiver
 * registrations and the service binding made in onCreate.
 */
package com.branovik.yizhiyin.controller.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.navigation.NavigationView;
import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.controller.sound.TordaNexActivity;
import com.branovik.yizhiyin.controller.user.LoginActivity;
import com.branovik.yizhiyin.controller.user.UserProfileActivity;
import com.branovik.yizhiyin.data.entity.CommonAddress;
import com.branovik.yizhiyin.data.entity.User;
import com.branovik.yizhiyin.service.VoiceService;
import com.branovik.yizhiyin.service.WeChatService;
import com.branovik.yizhiyin.widgets.ScrollableViewPager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import app.assistant.EventResolver;
import app.assistant.NavigationManager;
import app.assistant.WeChatEvent;
import app.constants.AppConfig;
import app.constants.SpeechConfig;
import app.database.CommonAddressManager;
import app.database.UserManager;
import app.base.BaseActivity;
import app.home.player.ChatFragment;
import app.home.player.HomeFragment;
import app.home.player.LoginCheckCallback;
import app.home.player.MainNavigationListener;
import app.ui.setting.UpdateThread;
import app.lifecycle.ActivityStack;
import app.net.ComponentLinkClickListener;
import app.net.DismissClickListener;
import app.net.FrameAnimController;
import app.net.FrameAnimHolder;
import app.net.PermissionCallback;
import app.util.AppUtils;
import app.net.http.OkHttpUtil;
import app.util.NumberUtils;
import app.util.SharedPrefsUtils;
import app.ui.AlertDialogFragment;
import app.update.UpdateUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so the value is shared by every instance. onClick compares
     * SystemClock.uptimeMillis() against it and drops clicks that come less than 1500 ms after the
     * last accepted one. Starting at 0 lets the first click through once uptime exceeds 1500 ms.
     */
    public static long lastClickTime = 0;

    public TextView titleView;
    public ScrollableViewPager viewPager;

    public ImageView musicButton;
    public ImageView navigationButton;
    public ImageView voiceButton;
    public ImageView phoneButton;
    public ImageView wechatButton;

    public DrawerLayout drawerLayout;
    public View headerView;

    /**
     * Stays null until onServiceConnected runs, which happens after bindService returns. Handlers
     * that check it for null do nothing until then.
     */
    public VoiceService voiceService;
    /**
     * Set by onNewIntent for a voice-command intent and cleared in onResume. The resume that
     * follows such an intent therefore skips startWakeUp and leaves the listening that onNewIntent
     * started alone.
     */
    public boolean voiceCommandPending = false;
    /**
     * Holds the result of bindService, so onDestroy unbinds only when binding succeeded.
     */
    public boolean serviceBound = false;
    /**
     * Alias for the activity itself. The anonymous receivers reach it as
     * MainActivity.this.context, because inside them the onReceive parameter with the same name
     * shadows this field.
     */
    public Context context = this;
    public RxPermissions rxPermissions;
    /**
     * Order matters: index 0 is musicFragment and index 1 is chatFragment, matching the page
     * numbers passed to showPage.
     */
    public List<Fragment> fragments;
    public HomeFragment musicFragment;
    public ChatFragment chatFragment;
    public FrameAnimController voiceAnimator;
    public FrameAnimHolder navigationAnimator;
    /**
     * Title shown on page 0. showPage(1) stores the current title here before putting the fixed
     * app title up, and showPage with any other index restores it. It starts as that same fixed
     * title.
     */
    public CharSequence savedTitle = "易知音";

    /**
     * Every findViewById below depends on setContentView having run first. The drawer header is
     * inflated before refreshUserInfo is called, because that method reads headerView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 设置Toolbar标题的宽度为屏幕宽度的0.6倍
        titleView = findViewById(R.id.tv_main_title);
        ViewGroup.LayoutParams params = titleView.getLayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth;
        if (wm == null) {
            screenWidth = 0;
        } else {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }
        // The title gets 60% of the display width in pixels. For example, a 1080 px wide display
        // gives (int)(1080 * 0.6) = 648 px. When no WindowManager is returned, screenWidth and
        // therefore the width are 0.
        params.width = (int) (screenWidth * 0.6);
        titleView.setLayoutParams(params);
        titleView.setSelected(true);

        // 隐藏默认标题栏
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // 定制应用标题栏
        Toolbar toolbar = findViewById(R.id.tb_main);
        // An empty toolbar title keeps the toolbar's own title from showing next to titleView,
        // which carries the real title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.nav_menu);
        setSupportActionBar(toolbar);
        // 设置导航按钮点击打开DrawLayout布局
        toolbar.setNavigationOnClickListener(v -> drawerLayout.openDrawer(Gravity.LEFT));

        // Assigned after the toolbar's navigation listener is registered. That lambda reads the
        // field only when clicked, by which time it is set.
        drawerLayout = findViewById(R.id.activity_main_nv);
        NavigationView navigationView = findViewById(R.id.nv_main);
        // 获取 DrawerLayout 的 头布局 View
        headerView = navigationView.inflateHeaderView(R.layout.activity_main_nv_header);
        // 从头布局中获取 区域View
        ConstraintLayout userStatusInfo = headerView.findViewById(R.id.cl_user_status_info);
        // 更新用户信息
        refreshUserInfo();
        // 设置点击区域的监听器
        userStatusInfo.setOnClickListener(v -> {
            // 如果登录了则进入用户信息界面
            if ((Boolean) SharedPrefsUtils.get(context, "user_login_status", false, "yzy_cfg")) {
                // The login preference is read on every click rather than cached, so a later login
                // or logout is honoured. Logged-in users open the profile screen; everyone else
                // opens the login screen.
                startActivity(new Intent(this, UserProfileActivity.class));
            } else {    // 否则跳转到登录界面
                startActivity(new Intent(this, LoginActivity.class));
            }
        });

        // 设置NavigationView的menu图标颜色不跟随主题
        navigationView.setItemIconTintList(null);
        // 设置NavigationView菜单项的点击监听器
        navigationView.setNavigationItemSelectedListener(new MainNavigationListener(this));

        // 设置ViewPager Adapter和禁止滑动
        viewPager = findViewById(R.id.vp_main);
        // Swiping is switched off, so this activity changes pages through showPage calls.
        viewPager.setScrollable(false);
        fragments = new ArrayList<>();
        musicFragment = new HomeFragment();
        chatFragment = new ChatFragment();
        fragments.add(musicFragment);
        fragments.add(chatFragment);
        // The adapter keeps this same list, so its order defines page 0 and page 1.
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));

        // 设置底部功能菜单Listener
        musicButton = findViewById(R.id.iv_menu_music);
        navigationButton = findViewById(R.id.iv_menu_navigation);
        voiceButton = findViewById(R.id.iv_menu_voice);
        phoneButton = findViewById(R.id.iv_menu_phone);
        wechatButton = findViewById(R.id.iv_menu_wechat);
        // All five buttons share onClick, which dispatches on the view id.
        musicButton.setOnClickListener(this);
        navigationButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);

        // 初始化 rxPermissions
        rxPermissions = new RxPermissions(this);
        rxPermissions.setLogging(true);

        // 初始化动画管理器
        voiceAnimator = new FrameAnimController();
        // voiceAnimator drives the voice button frames from speechReceiver and playModeReceiver.
        // navigationAnimator drives the navigation button from navigationReceiver.
        navigationAnimator = new FrameAnimHolder();

        // 绑定并启动语音服务
        Intent voiceServiceIntent = new Intent(context, VoiceService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running. The connection
        // callback later sets voiceService and starts wake-up listening.
        serviceBound = bindService(voiceServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        //注册语音事件广播
        IntentFilter voiceIntentFilter = new IntentFilter();
        // Each of the six receivers registered below listens for one custom action. All six are
        // unregistered in onDestroy.
        voiceIntentFilter.addAction("com.branovik.yizhiyin.SPEECH");
        registerReceiver(speechReceiver, voiceIntentFilter);

        //注册TTS语记apk下载广播
        IntentFilter voiceApkInstallerIntentFilter = new IntentFilter();
        voiceApkInstallerIntentFilter.addAction("com.branovik.yizhiyin.TTS_APK_INSTALLER");
        registerReceiver(downloadReceiver,voiceApkInstallerIntentFilter);

        // 注册AUTO_WAKEUP广播
        IntentFilter autoWakeupIntentFilter = new IntentFilter();
        autoWakeupIntentFilter.addAction("com.branovik.yizhiyin.AUTO_WAKEUP");
        registerReceiver(autoWakeupReceiver, autoWakeupIntentFilter);

        // 注册INTERACTION_OVER广播
        IntentFilter interactionOverIntentFilter = new IntentFilter();
        interactionOverIntentFilter.addAction("com.branovik.yizhiyin.INTERACTION_OVER");
        registerReceiver(interactionOverReceiver, interactionOverIntentFilter);

        //注册导航通知广播
        IntentFilter navigationIntentFilter = new IntentFilter();
        navigationIntentFilter.addAction("com.branovik.yizhiyin.NAVIGATION_NOTIFICATION");
        registerReceiver(navigationReceiver, navigationIntentFilter);

        //注册播放模式切换广播
        IntentFilter playModeIntentFilter = new IntentFilter();
        playModeIntentFilter.addAction("com.branovik.yizhiyin.SWITCH_PLAY_MODE");
        registerReceiver(playModeReceiver, playModeIntentFilter);


        //初始化，判断常用地址的“公司”与“家”是否存在，不存在，则插入地址（值为空）
        CommonAddressManager.getInstance(context);
        // Makes sure one address row named home and one named company exist. When a query returns
        // null or an empty list, a placeholder with a null address and 0.0 coordinates is
        // inserted. Existing rows are left as they are, so repeated launches add no duplicates.
        List<CommonAddress> homeAddresses = CommonAddressManager.getInstance(CommonAddressManager.appContext).queryByName("家");
        if (homeAddresses==null || homeAddresses.size()<=0) {
            CommonAddress commonHome = new CommonAddress("家",null,0.0,0.0);
            CommonAddressManager.getInstance(CommonAddressManager.appContext).getCommonAddressDao().insert(commonHome);
        }
        List<CommonAddress> companyAddresses = CommonAddressManager.getInstance(CommonAddressManager.appContext).queryByName("公司");
        if (companyAddresses==null || companyAddresses.size()<=0) {
            CommonAddress commonCompany = new CommonAddress("公司",null,0.0,0.0);
            CommonAddressManager.getInstance(CommonAddressManager.appContext).getCommonAddressDao().insert(commonCompany);
        }

        // 请求基础权限
        AppUtils.requestPermissions(this, null);

        //版本更新
        UpdateUtils.checkUpdate(context.getApplicationContext(), (response, updateResult) -> {
            // A non-empty content in updateResult goes straight to installApk without any dialog.
            // Only when that is absent does a non-null response lead to the new-version dialog. If
            // both are missing, nothing happens.
            if(updateResult!=null&&!TextUtils.isEmpty(updateResult.content)){
                //若上次未安装就直接安装
                UpdateUtils.installApk(context.getApplicationContext(), updateResult.content);
            }else
            if (response != null) {
                final String version = response.versionName;
                // Release notes arrive as HTML and are flattened to plain text for the dialog
                // body.
                String content = Html.fromHtml(response.releaseNotes).toString();

                AlertDialogFragment dlg = new AlertDialogFragment("新版本 V" + version
                        , content, "暂不更新", "立即更新", () -> {
                    Toast.makeText(voiceService,"正在下载更新...",Toast.LENGTH_SHORT).show();
                    // Confirming the dialog starts an UpdateThread with the server response. The
                    // thread is given the application context rather than the activity.
                    new UpdateThread(context.getApplicationContext(), response).start();
                });
                // 禁止取消对话框
                dlg.setCancelable(false);
                dlg.textAlignment = View.TEXT_ALIGNMENT_TEXT_START;
                // The callback can arrive after the activity state is saved, and committing a
                // fragment then throws. That failure is logged instead of crashing the app.
                try {
                    dlg.show(getSupportFragmentManager(), null);
                } catch (Exception e) {
                    Log.e("MainActivity", "onCheckUpdateCallback: " + e);
                }

            }
        }, false);

        // 同步用户信息
        Log.i("MainActivity", "synchronizeLatestUserInfo");
        // When the stored login flag is set, the latest user details are fetched using the saved
        // token. LoginCheckCallback handles the reply.
        boolean loginStatus = (boolean) SharedPrefsUtils.get(context, "user_login_status"
                , false, "yzy_cfg");
        if (loginStatus) {
            Log.i("MainActivity", "synchronizeLatestUserInfo2");
            OkHttpUtil.getWithToken(true
                    , (String) SharedPrefsUtils.get(context, "user_token", "", "yzy_cfg")
                    , AppConfig.userDetailUrl, null, new LoginCheckCallback(this));
        }

    }

    /**
     * On connect, takes the service instance from the binder and starts wake-up listening
     * immediately. Disconnection is ignored and voiceService is not cleared.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the binder returned by VoiceService to be a
            // VoiceService.VoiceBinder, which means a service in the same process.
            voiceService = ((VoiceService.VoiceBinder) service).getService();
            voiceService.startWakeUp();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    // 主要用于语音服务的状态之间切换
    public BroadcastReceiver speechReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Dispatches on the "type" extra. Recognizer start plays a 7-frame sequence with a
            // timing value of 100. Synthesizer start plays 4 frames with 200. Either stop type
            // resets the voice button. A missing or unknown type does nothing.
            Log.i("MainActivity", "onReceive sppechreceiver type: " + intent.getStringExtra("type"));
            String type = intent.getStringExtra("type");
            //开始录音获取语音状态
            if ("speech_recognizer_start".equals(type)) {
                voiceAnimator.startAnimation(voiceButton, MainActivity.this.context,
                        new int[]{R.drawable.voice_0, R.drawable.voice_0_1, R.drawable.voice_0_2,
                                R.drawable.voice_0_3, R.drawable.voice_0_4, R.drawable.voice_0_5,
                                R.drawable.voice_3},
                        100);
            } else if ("speech_synthesizer_start".equals(type)) {
                //开始播放语音
                voiceAnimator.startAnimation(voiceButton, MainActivity.this.context,
                        new int[]{R.drawable.voice_1, R.drawable.voice_2,
                                R.drawable.voice_3, R.drawable.voice_0},
                        200);
            } else if ("speech_recognizer_stop".equals(type) || "speech_synthesizer_stop".equals(type)) {
                voiceAnimator.stopAndReset(voiceButton);

                //播报结束，对话结束时回到首页
                if ("speech_synthesizer_stop".equals(type)) {
                    // Only a synthesizer stop that carries isChatOver=true returns to page 0. It
                    // does so 500 ms later, through a Handler bound to the main looper, because
                    // registered receivers run on the main thread.
                    boolean isChatOver = intent.getBooleanExtra("isChatOver", false);

                    if (isChatOver) {
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPage(0);
                            }
                        }, 500);
                    }
                    //清空识别文本
                    if (chatFragment!=null && chatFragment.recognizedText!=null) {
                        // Recognized text is cleared on every synthesizer stop, whether or not the
                        // chat is over.
                        chatFragment.recognizedText.setText("");
                    }
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key closes an open drawer and is consumed, whatever its keyCode. With the drawer
        // closed, Back sends the user to the home screen instead of finishing, so the activity and
        // its service binding stay alive.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 接收语音播放模式切换的通知
     */
    public BroadcastReceiver playModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or empty playMode returns here and also skips the reset at the end. Codes
            // 1016, 1017, 1013 and 1014 store media_play_mode values 3, 4, 2 and 1 and apply them
            // to the music page. Code 1001 plays the hot album if autoPlayHot is set and nothing
            // is playing, and otherwise calls play. Codes 1003, 1011 and 1012 call pause, playPre
            // and playNext on the player manager.
            String playMode = intent.getStringExtra("playMode");
            if (TextUtils.isEmpty(playMode)) return;
            if (playMode.equals("1016")) {
                SharedPrefsUtils.put(context, "media_play_mode", 3, "yzy_cfg");
                musicFragment.applyPlayMode(3);
            } else if (playMode.equals("1017")) {
                SharedPrefsUtils.put(context, "media_play_mode", 4, "yzy_cfg");
                musicFragment.applyPlayMode(4);
            } else if (playMode.equals("1001")) {
                if (HomeFragment.autoPlayHot && !musicFragment.player.isPlaying()) {
                    musicFragment.playHotAlbum();
                } else {
                    musicFragment.player.play();
                }
            } else if (playMode.equals("1003")) {
                XmPlayerManager.getInstance(MainActivity.this.context).pause();
            } else if (playMode.equals("1011")) {
                XmPlayerManager.getInstance(MainActivity.this.context).playPre();
            } else if (playMode.equals("1012")) {
                XmPlayerManager.getInstance(MainActivity.this.context).playNext();
            } else if (playMode.equals("1013")) {
                SharedPrefsUtils.put(context, "media_play_mode", 2, "yzy_cfg");
                musicFragment.applyPlayMode(2);
            } else if (playMode.equals("1014")) {
                SharedPrefsUtils.put(context, "media_play_mode", 1, "yzy_cfg");
                musicFragment.applyPlayMode(1);
            }

            // Every non-empty code, matched or not, then ends the voice exchange. The steps are
            // the same as endVoiceSession(false): stop listening and speaking, reset the button,
            // show page 0, set the event type to event_NONE and restart wake-up.
            voiceService.stopListening();
            voiceService.stopSpeaking();
            voiceAnimator.stopAndReset(voiceButton);
            showPage(0);

            voiceService.currentEventType = "event_NONE";
            voiceService.startWakeUp();
        }
    };

    /**
     * 接收语记未安装的通知，提示下载
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Built with MainActivity.this rather than the receiver's context, because an
            // AlertDialog needs an activity window. The positive button is handled by
            // ComponentLinkClickListener.
            AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(MainActivity.this);
            mDialogBuilder.setMessage("检测到您未安装语记！\n是否前往下载语记？")
                    .setTitle("下载提示")
                    .setPositiveButton("确认前往",
                            new ComponentLinkClickListener(MainActivity.this))
                    .setNegativeButton("残忍拒绝", new DismissClickListener());
            AlertDialog mDialog = mDialogBuilder.create();// 创建对话框对象
            mDialog.show();// 显示对话框
        }
    };

    // 接受到唤醒的场景
    public BroadcastReceiver autoWakeupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A wake-up opens the chat page with the same setup the voice button uses: normal hint
            // mode and panel visibility 0.
            chatFragment.setPanelVisibility(0);
            chatFragment.setHintMode(ChatFragment.MODE_NORMAL);
            showPage(1);
        }
    };

    // 交互结束时的回调UI
    public BroadcastReceiver interactionOverReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike a synthesizer stop in speechReceiver, this returns to page 0 at once, with no
            // delay, and always clears the recognized text.
            showPage(0);

            //清空识别文本
            if (chatFragment!=null && chatFragment.recognizedText!=null) {
                chatFragment.recognizedText.setText("");
            }
        }
    };

    // 导航状态通知的回调
    public BroadcastReceiver navigationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //设置图标样式
            if (NavigationManager.navigating) {
                // No intent extra is read; the static NavigationManager.navigating flag alone
                // decides. While navigating, a 16-frame sequence that steps out to frame 7 and
                // back runs with a timing value of 50. Otherwise the animation stops.
                navigationAnimator.startAnimation(navigationButton, MainActivity.this.context,
                        new int[]{R.drawable.menu_navigation,
                                R.drawable.menu_navigation_1, R.drawable.menu_navigation_2,
                                R.drawable.menu_navigation_3, R.drawable.menu_navigation_4,
                                R.drawable.menu_navigation_5, R.drawable.menu_navigation_6,
                                R.drawable.menu_navigation_7, R.drawable.menu_navigation_7,
                                R.drawable.menu_navigation_6, R.drawable.menu_navigation_5,
                                R.drawable.menu_navigation_4, R.drawable.menu_navigation_3,
                                R.drawable.menu_navigation_2, R.drawable.menu_navigation_1,
                                R.drawable.menu_navigation},
                        50);
            } else {
                navigationAnimator.stopAnimation(navigationButton);
            }
        }
    };

    /**
     * 切换ViewPager页面并更新标题
     *
     * @param index 页面序号
     */
    public void showPage(int index) {
        // Returns quietly if the pager is not set yet. setCurrentItem is skipped when the page is
        // already current, but the title is still updated.
        if (viewPager == null) return;
        if (index != viewPager.getCurrentItem()) {
            // 平滑切换到指定页面
            viewPager.setCurrentItem(index, true);
        }
        // 相应地更新Toolbar
        if (index == 1) {
            // Example: page 0 shows title X. showPage(1) stores X here and shows the fixed app
            // title, and a later showPage(0) puts X back.
            savedTitle = titleView.getText();
            titleView.setText("易知音");
        } else {
            titleView.setText(savedTitle);
        }
    }

    /**
     * 停止语音服务然后静默开启唤醒
     */
    public void endVoiceSession(boolean showFarewell) {
        // 停止录音
        voiceService.stopListening();
        // voiceService is used without a null check, so callers must only call this once the
        // service is connected.
        voiceService.stopSpeaking();
        //同步UI
        if (showFarewell)
            voiceService.speak("再见", false);
        voiceAnimator.stopAndReset(voiceButton);
        // 复位
        showPage(0);
        // Reset to event_NONE before wake-up restarts, the same ending playModeReceiver uses.
        voiceService.currentEventType = "event_NONE";
        // 启动唤醒
        voiceService.startWakeUp();
    }

    @Override
    public void onClick(View view) {
        // Stays null for the cases that return early. The four cases that break assign a callback
        // whose onSuccess performs the real action.
        PermissionCallback handler = null;
        final long currentTime = SystemClock.uptimeMillis();
        // 两次点击间隔小于1500毫秒时忽略
        final long intervalThreshold = 1500;
        // Example: a click at uptime 10000 ms is accepted and stored. One at 11200 gives 1200 <
        // 1500 and is ignored. One at 11600 gives 1600 and goes through, because only accepted
        // clicks update lastClickTime.
        if (currentTime - lastClickTime < intervalThreshold) return;
        lastClickTime = currentTime;

        switch (view.getId()) {
            // Only logs and returns. Clicks on the header area are handled by the lambda set on it
            // in onCreate.
            case R.id.cl_user_status_info:
                Log.i("MainActivity", "onClick: 1111111");
                return;
            case R.id.iv_menu_music:
                // The music button opens TordaNexActivity directly, without requesting
                // permissions.
                startActivity(new Intent(this, TordaNexActivity.class));
                return;
            case R.id.iv_menu_navigation:
                handler = new PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        // If neither of the two map packages is installed, the service speaks a
                        // notice and the click ends there.
                        boolean baiduInstalled = AppUtils.isAppInstalled(MainActivity.this,"com.baidu.BaiduMap");
                        boolean gaodeInstalled = AppUtils.isAppInstalled(MainActivity.this, "com.autonavi.minimap");
                        if (!baiduInstalled && !gaodeInstalled) {
                            voiceService.speak("请先安装百度或高德地图", false);
                            return;
                        }

                        // While navigating, the tap brings forward the map app recorded by
                        // getNavigationApp. Values 0 and 1 select one of the two apps by label;
                        // any other value does nothing.
                        if (NavigationManager.navigating) {
                            //判断导航所用的地图应用（百度地图、高德地图）
                            int app = NavigationManager.getNavigationApp(context);
                            if (app == 0) {
                                AppUtils.openAppByLabel(context,"百度地图");
                            } else if (app == 1) {
                                AppUtils.openAppByLabel(context,"高德地图");
                            } else  {
                                return;
                            }
                        } else {
                            // 重置点击状态
                            resetState(MainActivity.this);
                            // 正在识别或播报时结束会话
                            if (voiceService == null) return;
                            // With navigation off, the tap toggles a voice exchange. An ongoing
                            // recognition or speech is ended with a farewell, and only an idle
                            // service starts a new prompt.
                            if (voiceService.isRecognizing() || voiceService.isSpeaking()) {
                                endVoiceSession(true);
                                return;
                            }
                            //记录用户的点击操作
                            EventResolver.lastClick = "navigation_clicked";
                            // Button prompts are spoken with true as the second argument. One-off
                            // notices, such as the missing-map message, pass false.
                            voiceService.speak("请问您要导航到哪里?", true);

                            // Navigation sets panel visibility 1 and leaves the hint mode
                            // unchanged. The voice, phone and WeChat prompts set visibility 0 and
                            // choose a hint mode.
                            chatFragment.setPanelVisibility(1);
                            showPage(1);
                        }
                    }
                };
                break;
            case R.id.iv_menu_voice:
                // 语音查询 随机选择查询语句
                handler = new PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        // 重置点击状态
                        resetState(MainActivity.this);
                        // 正在识别或播报时结束会话
                        if (voiceService == null) return;
                        if (voiceService.isRecognizing() || voiceService.isSpeaking()) {
                            endVoiceSession(true);
                            return;
                        }
                        // The bounds passed are length-1, the last valid index of sampleQueries,
                        // and 0, the first.
                        int index = NumberUtils.randomInt(SpeechConfig.sampleQueries.length-1,0);
                        voiceService.speak(SpeechConfig.sampleQueries[index], true);

                        chatFragment.setHintMode(ChatFragment.MODE_NORMAL);
                        chatFragment.setPanelVisibility(0);
                        showPage(1);
                    }
                };
                break;
            case R.id.iv_menu_phone:
                handler = new PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        resetState(MainActivity.this);
                        // 正在识别或播报时结束会话
                        if (voiceService == null) return;
                        if (voiceService.isRecognizing() || voiceService.isSpeaking()) {
                            endVoiceSession(true);
                            return;
                        }
                        EventResolver.lastClick = "phone_call_clicked";
                        voiceService.speak("请问您要打给谁?", true);

                        // The phone hint mode goes with lastClick phone_call_clicked, set just
                        // above.
                        chatFragment.setHintMode(ChatFragment.MODE_PHONE_CALL);
                        chatFragment.setPanelVisibility(0);
                        showPage(1);
                    }
                };
                break;
            case R.id.iv_menu_wechat:
                // 检查微信辅助服务是否开启
                if (!WeChatService.isAccessibilityServiceEnabled(context, WeChatService.class)) {
                    // The accessibility check runs before any permission request. When the service
                    // is off, the spoken notice is also stored through saveChatRecord(1, 1, ...)
                    // and no callback is created. Before voiceService connects, such a click does
                    // nothing at all.
                    Log.i("MainActivity", "wechat service not open!!!");
                    if (voiceService == null) return;
                    String answer = "请先在本应用的功能设置中打开微信消息辅助功能。";
                    voiceService.speak(answer, false);
                    voiceService.saveChatRecord(1, 1, answer);
                    return;
                }
                handler = new PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        resetState(MainActivity.this);
                        // 正在识别或播报时结束会话
                        if (voiceService == null) return;
                        if (voiceService.isRecognizing() || voiceService.isSpeaking()) {
                            endVoiceSession(true);
                            return;
                        }
                        EventResolver.lastClick = "wechat_cliced";
                        voiceService.speak("请问您要发微信给谁?", true);

                        chatFragment.setHintMode(ChatFragment.MODE_WECHAT);
                        chatFragment.setPanelVisibility(0);
                        showPage(1);
                    }
                };
                break;
            default:
                return;
        }
        // Reached only with a non-null handler, because every case that leaves it null returns
        // earlier.
        AppUtils.requestPermissions(this, handler);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getIntent() returns this one from now on.
        setIntent(intent);
        String action = intent.getAction();
        // A voice-command intent starts listening at once and sets voiceCommandPending, so the
        // following onResume does not switch to wake-up. Before the service connects, such an
        // intent is ignored. The login-status action only refreshes the drawer header.
        if (Intent.ACTION_VOICE_COMMAND.equals(action) && voiceService != null) {
            voiceCommandPending = true;
            voiceService.startListening();
        } else if ("com.branovik.yizhiyin.LOGIN_STATUS_SWITCH".equals(action)) {
            refreshUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("MainActivity", "onResume");
        // 如果不是VOICE事件进入则在返回Activity时启动唤醒
        if (voiceService != null && !voiceCommandPending) {
            // Wake-up restarts each time the activity resumes, unless this resume follows a
            // voice-command intent. If the service is not connected yet, onServiceConnected starts
            // wake-up itself.
            voiceService.startWakeUp();
        }
        // 重置标识
        voiceCommandPending = false;
        // 更新用户信息
        refreshUserInfo();
    }

    /**
     * Fills the drawer header from saved state. When the login flag is set, the user is looked up
     * by stored uid, the nickname is shown, and the avatar is decoded from the avatar file.
     * Otherwise the login prompt and the default avatar are shown. Both paths crop the image to a
     * circle. headerView must already be inflated, which onCreate does before the first call.
     */
    public final void refreshUserInfo() {
        TextView nicknameView = headerView.findViewById(R.id.tv_user_nickname);
        final ImageView avatarView = headerView.findViewById(R.id.iv_user_avatar);
        final RequestBuilder<Drawable> requestBuilder;
        if ((Boolean) SharedPrefsUtils.get(context, "user_login_status"
                , false, "yzy_cfg")) {
            // The stored uid defaults to -1 when missing. The result of the lookup is used
            // directly, so a set login flag expects a matching User row.
            long uid = (Long) SharedPrefsUtils.get(context, "user_uid", -1L, "yzy_cfg");
            User user = UserManager.getInstance(context).queryByUid(uid);
            nicknameView.setText(user.getNickName());

            Bitmap bitmap = BitmapFactory.decodeFile(AppUtils.getAvatarFile(context).getPath());
            // The signature is the user's update time, so Glide's cache treats the avatar as a new
            // image whenever that time changes instead of reusing the older cached one.
            requestBuilder = Glide.with(context).load(bitmap)
                    .signature(new ObjectKey(user.getUpdateTime().toString()))
                    .placeholder(R.drawable.default_avatar);
        } else {
            nicknameView.setText("点击登录/注册");
            requestBuilder = Glide.with(context).load(R.drawable.default_avatar);
        }
        requestBuilder.apply(RequestOptions.circleCropTransform()).into(avatarView);
    }

    @Override
    public void onDestroy() {
        // Unregisters exactly the six receivers registered in onCreate. Unregistering a receiver
        // that was never registered throws IllegalArgumentException, so the two lists must stay in
        // step. unbindService runs only when bindService returned true.
        super.onDestroy();
        // 注销广播并解绑语音服务
        unregisterReceiver(speechReceiver);
        unregisterReceiver(downloadReceiver);
        unregisterReceiver(autoWakeupReceiver);
        unregisterReceiver(interactionOverReceiver);
        unregisterReceiver(navigationReceiver);
        unregisterReceiver(playModeReceiver);
        if (serviceBound)
            unbindService(serviceConnection);
    }

    // 重置聊天文本和点击相关的状态
    public static void resetState(final MainActivity activity) {
        //清空识别文本
        if (activity.chatFragment!=null && activity.chatFragment.recognizedText!=null) {
            activity.chatFragment.recognizedText.setText("");
        }

        // Resets the static click marker and every WeChatEvent field (username null, type -1, both
        // awaiting flags false), so state left by an earlier exchange is not carried into the next
        // button press.
        EventResolver.lastClick = "none_clicked";
        WeChatEvent.lastUsername = null;
        WeChatEvent.lastType = -1;
        WeChatEvent.awaitingType = false;
        WeChatEvent.awaitingContent = false;
    }

    /**
     * Confirming releases the static XmPlayerManager first and then calls AppExit on the activity
     * stack with this activity.
     */
    public static void showExitConfirm(final MainActivity activity) {
        AlertDialogFragment dlg = new AlertDialogFragment(
                "确定退出应用吗?", "确定", () -> {
            //先释放XmPlayerManager再退出应用
            XmPlayerManager.release();
            ActivityStack.getInstance().AppExit(activity);
        });
        dlg.show(activity.getSupportFragmentManager(), null);
    }

    // ViewPager 的 Fragment 适配器
    public static class FragmentAdapter extends FragmentPagerAdapter {
        /**
         * Keeps a reference to the caller's list rather than a copy. The pager only picks up later
         * changes to that list after notifyDataSetChanged.
         */
        public List<Fragment> fragments;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages. With a count of 0 the pager never calls getItem, so
            // getItem's null return is never used.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null ? null : fragments.get(position);
        }
    }
}
