/*
 * Screen where the user enters an SMS code sent to a phone number passed in by the two start
 * helpers. onCreate reads the extras, starts a 60-second countdown that keeps the resend button
 * disabled, and wires the resend button to restart the countdown and request a new code. Code
 * entry is handed to VerificationCodeListener, which receives this activity and so can reach its
 * intentType, phoneNumber and authUserInfo fields.
 */
package com.branovik.yizhiyin.controller.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.bean.ThirdAuthUserInfo;
import com.branovik.yizhiyin.widgets.VerificationCodeView;

import app.base.BaseActivity;
import app.base.callback.SendCodeCallback;
import app.base.callback.VerificationCodeListener;
import app.constants.AppConfig;
import app.net.http.OkHttpUtil;
import app.net.http.RequestParams;
import app.ui.ThemedDialog;

import java.util.HashMap;

public class VerificationCodeActivity extends BaseActivity {

    public Context context;
    /**
     * Purpose chosen by the caller; 0 when the extra is absent.
     */
    public int intentType = 0;
    public String phoneNumber;
    public ThirdAuthUserInfo authUserInfo;
    public VerificationCodeView codeInputView;
    public TextView tipTextView;
    public Button resendButton;
    public ThemedDialog loadingDialog;

    /**
     * Runs for 60 seconds with a tick each second; each tick shows the remaining whole seconds,
     * for example 42500 ms left gives 42500 / 1000 = 42, and onFinish re-enables the button.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60 * 1000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Both callbacks do nothing until the button has been looked up in onCreate.
            if (resendButton == null) {
                return;
            }
            resendButton.setEnabled(false);
            String tip = String.format("重新发送(%ds)", millisUntilFinished / 1000L);
            resendButton.setText(tip);
        }

        @Override
        public void onFinish() {
            if (resendButton == null) {
                return;
            }
            resendButton.setEnabled(true);
            resendButton.setText("重新发送");
        }
    };

    /**
     * Starts the screen without third-party user data, so authUserInfo is null there; the extra
     * keys must match those read in onCreate.
     */
    public static void startVerification(Context context, String number, int intentType) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("intent", intentType);
        intent.putExtra("number", number);
        context.startActivity(intent);
    }

    /**
     * Same as startVerification, but also passes the third-party user as a Serializable extra.
     */
    public static void startVerificationWithAuth(Context context, String number, int intentType, ThirdAuthUserInfo userInfo) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("intent", intentType);
        intent.putExtra("number", number);
        intent.putExtra("auth_user", userInfo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        context = this;
        Intent intent = getIntent();
        intentType = intent.getIntExtra("intent", 0);
        phoneNumber = intent.getStringExtra("number");
        // Null when the screen was started through startVerification.
        authUserInfo = (ThirdAuthUserInfo) intent.getSerializableExtra("auth_user");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Toolbar toolbar = findViewById(R.id.toolbar_verify_code);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(view -> finish());
        View loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ThemedDialog loading = new ThemedDialog(context, R.style.LoadingDialogStyle);
        loadingView.findViewById(R.id.tipTextView).setVisibility(View.GONE);
        loading.setContentView(loadingView);
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);
        loadingDialog = loading;
        tipTextView = findViewById(R.id.tv_number_hint);
        tipTextView.setText("已发送至" + phoneNumber);
        resendButton = findViewById(R.id.btn_resend);
        // The countdown starts as soon as the screen opens, so resending is locked for the first
        // 60 seconds.
        countDownTimer.start();
        resendButton.setOnClickListener(view -> {
            // Each resend restarts the full 60 seconds and shows the non-cancellable loading
            // dialog, then requests the code with a null token.
            countDownTimer.start();
            loadingDialog.show();
            HashMap<String, String> map = new HashMap<>();
            map.put("number", phoneNumber);
            OkHttpUtil.getWithToken(true, null, AppConfig.sendSmsCodeUrl, new RequestParams(map), new SendCodeCallback(this));
        });
        codeInputView = findViewById(R.id.vc_input);
        codeInputView.setOnInputEndCallBack(new VerificationCodeListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating the button after the screen is
        // gone.
        countDownTimer.cancel();
    }
}
