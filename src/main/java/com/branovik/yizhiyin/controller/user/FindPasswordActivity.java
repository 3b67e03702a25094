/*
 * Lets a user request an SMS code to recover a password. A text watcher on the phone field enables
 * the send button only when the input has at least 11 characters and starts with "1". A click on
 * that button shows a blocking loading dialog, locks the phone field, hides the keyboard and sends
 * the number to the SMS-code endpoint, with FindPasswordCodeCallback receiving this activity.
 * Nothing in this class dismisses the dialog or re-enables the field.
 */
package com.branovik.yizhiyin.controller.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.branovik.yizhiyin.R;

import app.constants.AppConfig;
import app.base.callback.FindPasswordCodeCallback;
import app.util.CommonUtils;
import app.net.http.OkHttpUtil;
import app.net.http.RequestParams;
import app.ui.ThemedDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码Activity
 */
public class FindPasswordActivity extends AppCompatActivity {
    public EditText phoneEditText;
    public Button verifyButton;
    /**
     * Assigned at the end of the dialog setup in onCreate, so it stays null until onCreate has
     * run.
     */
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
            // Example: "1380000" (7 chars) disables the button; "13800000000" enables it;
            // "23800000000" disables it and shows a toast. The toast repeats on every further edit
            // while the text stays at 11 or more characters and does not start with "1". Length
            // alone is checked, so a longer input is also accepted.
            if (s == null || s.toString().length() < 11) {
                verifyButton.setEnabled(false);
            } else {
                if (s.toString().startsWith("1")) {
                    verifyButton.setEnabled(true);
                } else {
                    verifyButton.setEnabled(false);
                    Toast.makeText(FindPasswordActivity.this, "输入的手机号格式不正确", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Toolbar toolbar = findViewById(R.id.toolbar_find_password);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(view -> finish());

        //初始化dialog
        View loadingDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);  //自定义的dialog视图
        // The dialog is made non-cancelable below, so neither the back key nor an outside tap can
        // close it while a request is running.
        ThemedDialog loadingDialog = new ThemedDialog(this, R.style.LoadingDialogStyle);            //获得自定义样式的对话框
        TextView tipTextView = loadingDialogView.findViewById(R.id.tipTextView);
        // The tip text in the shared loading layout is hidden, so only the spinner part of the
        // layout shows.
        tipTextView.setVisibility(View.GONE);
        loadingDialog.setContentView(loadingDialogView);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog = loadingDialog;


        phoneEditText = findViewById(R.id.et_phone_number);
        verifyButton = findViewById(R.id.bt_verify_code);

        // Registered only after verifyButton is assigned, because the watcher calls verifyButton
        // on every change.
        phoneEditText.addTextChangedListener(phoneWatcher);

        //显示dialog，并发送短信验证码
        verifyButton.setOnClickListener((view) -> {
            loadingDialog.show();
            // Locking the field keeps the number that was sent from being edited while the request
            // is in flight.
            phoneEditText.setEnabled(false);
            CommonUtils.hideKeyboard(this, phoneEditText);
            Map<String, String> params = new HashMap<>();
            // The field text is sent exactly as typed, under the key "number", without trimming.
            params.put("number", phoneEditText.getText().toString());
            OkHttpUtil.getWithToken( true, null, AppConfig.sendSmsCodeUrl, new RequestParams(params), new FindPasswordCodeCallback(this));
        });
    }
}
