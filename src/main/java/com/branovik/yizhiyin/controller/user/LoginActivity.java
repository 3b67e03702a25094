/*
 * Offers login by SMS code, by password through another screen, or through WeChat, QQ or Weibo.
 * onCreate builds the three SDK holders, a blocking loading dialog and the tappable agreement
 * text. Every click handled in onClick first requires the agreement checkbox to be ticked. Weibo
 * and QQ results come back through onActivityResult, while a WeChat auth code arrives through
 * onNewIntent and is exchanged for a token; each route is handed loginListener, which asks the
 * server whether the identity is bound and then opens third-party registration or calls
 * loginThird. waitingForAuth makes onResume re-show the dialog, and dismissLoading clears both.
 */
package com.branovik.yizhiyin.controller.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.bean.ThirdAuthUserInfo;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import app.shared.core.auth.AuthListener;
import app.auth.QqAuthHelper;
import app.auth.WeChatApiHolder;
import app.auth.WeChatAuthListener;
import app.auth.WeiboApiHolder;
import app.auth.WeiboAuthListener;
import app.constants.AppConfig;
import app.base.BaseActivity;
import app.base.callback.LoginCallback;
import app.base.callback.LoginCodeCallback;
import app.net.http.OkHttpUtil;
import app.net.http.RequestParams;
import app.net.http.ResultCallback;
import app.util.CommonUtils;
import app.ui.ThemedDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登录Activity
 * <p>
 * 可以选择用手机短信验证码登录、密码登录、第三方平台登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so the static helpers dismissLoading and loginThird can log with it too.
     */
    private static final String TAG = "LoginActivity";
    //属性
    //微信、微博、qq登录helper
    public WeChatApiHolder weChatHelper;
    public WeiboApiHolder weiboHelper;
    public QqAuthHelper qqHelper;

    //Activity的Context
    public Context context;

    //是否正在等待第三方授权
    public boolean waitingForAuth = false;

    //View属性
    public ImageButton wechatButton, qqButton, weiboButton;
    public EditText phoneEditText;
    public Button verifyButton;
    public TextView usePasswordText;
    public TextView policyText;
    public CheckBox protocolCheckBox;

    //dialog
    public ThemedDialog loadingDialog;

    /**
     * TextWatcher
     * <p>
     * 用来监听手机号的输入
     */
    public TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same rule as the SMS screen: fewer than 11 characters disables the button, and 11 or
            // more enables it only when the text starts with "1".
            if (s == null || s.toString().length() < 11) {
                verifyButton.setEnabled(false);
            } else {
                if (s.toString().startsWith("1")) {
                    verifyButton.setEnabled(true);
                } else {
                    verifyButton.setEnabled(false);
                    Toast.makeText(LoginActivity.this, "输入的手机号格式不正确", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * ClickableSpan
     * <p>
     * 展开用户服务协议的界面
     */
    public ClickableSpan userProtocolSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            startActivity(new Intent(context, UserProtocolActivity.class));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link text in the app's light primary color without an underline, so it
            // looks like styled text rather than a default link.
            ds.setColor(getResources().getColor(R.color.colorTextPrimaryLight));
            ds.setUnderlineText(false);
        }
    };


    /**
     * ClickableSpan
     * <p>
     * 展开用户隐私政策的界面
     */
    public ClickableSpan privacyPolicySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            startActivity(new Intent(context, UserPolicyActivity.class));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.colorTextPrimaryLight));
            ds.setUnderlineText(false);
        }
    };

    //activity生命周期

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: ");
        setContentView(R.layout.activity_login);

        context = this;
        weiboHelper = new WeiboApiHolder();
        // Registers the Weibo SDK with the app key, a redirect value and a comma-separated list of
        // requested scopes.
        AuthInfo authInfo = new AuthInfo(this, AppConfig.wbAppKey, "http://callback.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        weiboHelper.wbApi = WBAPIFactory.createWBAPI(this);
        weiboHelper.wbApi.registerApp(this, authInfo);
        qqHelper = new QqAuthHelper();
        // A QQ instance is also created again on every QQ button click, replacing this one.
        qqHelper.tencent = Tencent.createInstance(AppConfig.qqAppId, getApplicationContext());
        weChatHelper = new WeChatApiHolder();
        if (weChatHelper.wxApi == null) {
            weChatHelper.wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId, true);
            weChatHelper.wxApi.registerApp(AppConfig.wxAppId);
        }

        //获取、设置toolbar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Toolbar toolbar = findViewById(R.id.toolbar_login);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(view -> finish());


        //初始化dialog
        View loadingDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);  //自定义的dialog视图
        // Non-cancelable, like the SMS screen's dialog, so a login in progress cannot be dismissed
        // by the user.
        ThemedDialog loadingDialog = new ThemedDialog(this, R.style.LoadingDialogStyle);            //获得自定义样式的对话框
        TextView tipTextView = loadingDialogView.findViewById(R.id.tipTextView);
        tipTextView.setVisibility(View.GONE);
        loadingDialog.setContentView(loadingDialogView);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog = loadingDialog;

        /*
         * login button and textview. and login handlers
         */
        wechatButton = findViewById(R.id.bt_login_by_wechat);
        qqButton = findViewById(R.id.bt_login_by_qq);
        weiboButton = findViewById(R.id.bt_login_by_weibo);
        phoneEditText = findViewById(R.id.et_phone_number);
        verifyButton = findViewById(R.id.bt_verify_code);
        usePasswordText = findViewById(R.id.tv_use_password);
        protocolCheckBox = findViewById(R.id.cb_check_protocol);

        // One onClick handles all of these views, dispatching by view id.
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        usePasswordText.setOnClickListener(this);

        phoneEditText.addTextChangedListener(phoneWatcher);

        //隐私协议、用户协议声明textview的初始化
        policyText = findViewById(R.id.tv_policy_hint);
        // A transparent highlight stops a tapped span from leaving a colored background behind.
        policyText.setHighlightColor(getResources().getColor(R.color.colorTransparent));
        //使隐私协议和用户协议变为超链接。（修改相应文本颜色、添加可点击事件）
        SpannableString spannableString = new SpannableString("勾选按钮表示您同意并愿意遵守易知音《用户服务协议》与《隐私政策》");
        // In the sentence, index 17 is the first "《" and index 24 the matching "》", so the
        // end-exclusive range 17–25 covers 《用户服务协议》. Likewise 26–32 covers 《隐私政策》. Changing the
        // sentence requires recomputing both ranges.
        spannableString.setSpan(userProtocolSpan, 17, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, 26, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyText.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to its ClickableSpans.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: ");
        if (weiboHelper != null) {
            IWBAPI wbApi = weiboHelper.wbApi;
            if (wbApi != null) {
                // Every result is forwarded to the Weibo SDK, whatever its request code, and the
                // SDK decides whether the result is its own.
                wbApi.authorizeCallback(requestCode, resultCode, data);
            }
        }
        if (qqHelper != null) {
            //QQ登录的requestCode
            if (requestCode == 11101) {
                QqAuthHelper.LoginUiListener uiListener = qqHelper.new LoginUiListener(getApplicationContext(), loginListener);
                qqHelper.tencent.handleLoginData(data, uiListener);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG,"onResume: ");
        // When the user comes back from a third-party app with an authorization still pending, the
        // blocking dialog is shown again.
        if (waitingForAuth && loadingDialog != null) {
            loadingDialog.show();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG,"onNewIntent: ");
        // Replaces the stored intent, so later getIntent calls see this one and not the original
        // launch intent.
        setIntent(intent);
        // Only the WeChat success action is handled. The code is exchanged at WeChat's token
        // endpoint using the app id and secret, and the reply goes to WeChatAuthListener together
        // with loginListener.
        if ("com.branovik.yizhiyin.WX_AUTH_OK".equals(intent.getAction())) {  //微信授权成功
            String code = intent.getStringExtra("wxAuthCode");
            waitingForAuth = true;
            Log.i("WXHelper", "login: ");
            //用授权码换取access_token
            HashMap<String, String> params = new HashMap<>();
            params.put("appid", AppConfig.wxAppId);
            params.put("secret", AppConfig.wxAppSecret);
            params.put("code", code);
            params.put("grant_type", "authorization_code");
            OkHttpUtil.getParams("https://api.weixin.qq.com/sns/oauth2/access_token", new RequestParams(params),
                    new WeChatAuthListener(weChatHelper, loginListener));
        }
    }


    //普通方法

    /**
     * 关闭正在登陆的Loading
     */
    public static void dismissLoading(LoginActivity loginActivity) {
        // Resets the pending flag and dismisses the dialog only if it is showing, so calling this
        // twice does no harm. It is static and takes the activity so the callbacks can call it.
        if (loginActivity.waitingForAuth) {
            loginActivity.waitingForAuth = false;
        }
        if (loginActivity.loadingDialog != null && loginActivity.loadingDialog.isShowing()) {
            loginActivity.loadingDialog.dismiss();
        }
    }

    /**
     * 第三方登录
     */
    public static void loginThird(LoginActivity loginActivity,String authType, String identifier) {
        Log.i(TAG, "loginThird: ");
        Map<String, String> params = new HashMap<>();
        params.put("authType", authType);
        params.put("identifier", identifier);
        // Posts the identity to the third-party login endpoint, with LoginCallback receiving this
        // activity to handle the result.
        OkHttpUtil.postForm(true, null, AppConfig.loginThirdUrl, new RequestParams(params), new LoginCallback(loginActivity));
    }

    //监听器

    //点击事件监听
    @Override
    public void onClick(View v) {
        //验证复选框
        if (!protocolCheckBox.isChecked()) {
            Toast.makeText(this, "请先勾选同意《使用协议》与《隐私协议》", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.bt_login_by_weibo: {
                Log.i(TAG, "loginByWeiBo: ");
                if (!AppUtils.isAppInstalled(context, "com.sina.weibo")) {
                    Toast.makeText(context, "请先安装微博应用", Toast.LENGTH_SHORT).show();
                    break;
                }
                IWBAPI wbApi = weiboHelper.wbApi;
                // If the SDK object is missing, the branch returns before setting waitingForAuth,
                // so no loading dialog appears on resume.
                if (wbApi == null) {
                    Log.e("WBHelper", "WeiBo instance not initialized.");
                    break;
                }
                waitingForAuth = true;
                wbApi.authorize(new WeiboAuthListener(weiboHelper, loginListener));
                break;
            }
            case R.id.bt_login_by_qq: {
                Log.i(TAG, "loginByQQ: ");
                if (!AppUtils.isAppInstalled(getApplicationContext(), "com.tencent.mobileqq")) {
                    Toast.makeText(this, "请先安装手机QQ应用", Toast.LENGTH_SHORT).show();
                    break;
                }
                // A new QQ instance is created for each attempt. Any still-valid session is logged
                // out first, so login always goes through a fresh authorization.
                qqHelper.tencent = Tencent.createInstance(AppConfig.qqAppId, getApplicationContext());
                Log.i("QQHelper", "startAuth: ");
                //已有有效会话时先注销
                if (qqHelper.tencent.isSessionValid()) {
                    qqHelper.tencent.logout(this);
                    Log.e("QQHelper", "startAuth:  tencent is session valid!!!");
                }
                QqAuthHelper.LoginUiListener uiListener = qqHelper.new LoginUiListener(getApplicationContext(), loginListener);
                // Set before login starts, so onResume shows the dialog when the user returns from
                // QQ.
                waitingForAuth = true;
                qqHelper.tencent.login(this, "all", uiListener);
                break;
            }
            case R.id.bt_login_by_wechat: {
                Log.i(TAG, "loginByWeChat: ");
                Log.i("WXHelper", "WxLogin: ");
                // Unlike Weibo and QQ, this branch does not set waitingForAuth. The flag is set in
                // onNewIntent once the WeChat code arrives.
                if (!weChatHelper.wxApi.isWXAppInstalled()) {
                    Toast.makeText(context, "请先安装微信应用", Toast.LENGTH_SHORT).show();
                    break;
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wx_login";
                weChatHelper.wxApi.sendReq(req);
                break;
            }
            case R.id.tv_use_password:
                startActivity(new Intent(this, LoginByPasswordActivity.class));
                break;
            case R.id.bt_verify_code:
                // Same flow as the SMS-code screen, but the reply goes to LoginCodeCallback.
                loadingDialog.show();
                phoneEditText.setEnabled(false);
                CommonUtils.hideKeyboard(this, phoneEditText);
                Map<String, String> params = new HashMap<>();
                params.put("number", phoneEditText.getText().toString());
                OkHttpUtil.getWithToken( true, null, AppConfig.sendSmsCodeUrl, new RequestParams(params), new LoginCodeCallback(this));
                break;
        }
    }

    //登录监听
    public AuthListener loginListener = new AuthListener() {
        @Override
        public void onSuccess(final ThirdAuthUserInfo thirdAuthUserInfo) {
            Log.i(TAG, "onSuccess");
            // The auth type is turned into a string by concatenating it with an empty string, and
            // is reused as-is by loginThird.
            final String authType = thirdAuthUserInfo.getAuthType() + "";
            Map<String, String> params = new HashMap<>();
            params.put("authType", authType);
            params.put("identifier", thirdAuthUserInfo.getIdentifier());
            // Asks the server whether this third-party identity is already bound to an account.
            OkHttpUtil.postForm(true, null, AppConfig.authStatusUrl, new RequestParams(params), new ResultCallback() {
                @Override
                public void onFailure(Call call, String msg) {
                    dismissLoading(LoginActivity.this);
                    Log.d(TAG, "onFailed: " + msg);
                    Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Call call, Response response, String responseData) {
                    // The dialog is dismissed before parsing, so both the success path and the
                    // parse-error path close it.
                    dismissLoading(LoginActivity.this);
                    JsonParser parser = new JsonParser();
                    try {
                        JsonObject jsonObject = parser.parse(responseData).getAsJsonObject();
                        int code = jsonObject.get("code").getAsInt();
                        // For a non-zero code, or an authResult other than 0 or 1, nothing further
                        // happens and no message is shown.
                        if (code == 0) {
                            int authResult = jsonObject.get("authResult").getAsInt();
                            // Example: authResult 0 opens RegisterThirdActivity with the
                            // third-party user info; authResult 1 calls loginThird with the same
                            // type and identifier.
                            if (authResult == 0) {//authResult:0 第三方身份未绑定易知音账户；1:已绑定易知音账户
                                Log.i(TAG, "registerThird: ");
                                RegisterThirdActivity.start(context, thirdAuthUserInfo);
                            } else if (authResult == 1) {
                                loginThird(LoginActivity.this,authType, thirdAuthUserInfo.getIdentifier());
                            }
                        }
                    } catch (Exception e) {
                        // Reached when the body is not a JSON object or lacks "code" or
                        // "authResult" (or holds a non-numeric value there). A generic failure
                        // toast is shown.
                        Log.e(TAG, "onSuccess: " + e.getMessage());
                        Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                    }

                }
            });


        }

        @Override
        public void onFailed(String msg) {
            // Shows the failure text passed in by the SDK helper as the toast message.
            dismissLoading(LoginActivity.this);
            Log.d(TAG, "onFailed: " + msg);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    };

}
