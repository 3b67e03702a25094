/*
 * Asks for a phone number to bind to a third-party login, then requests an SMS code for it. The
 * launching screen passes a ThirdAuthUserInfo through start, and onCreate stores it in a public
 * field. The verify button is driven by a single phone watcher. On a tap, the activity shows a
 * non-cancellable loading dialog, locks the input, hides the keyboard and sends a tokened GET to
 * the SMS-code endpoint, with RegisterThirdCodeCallback receiving the response along with this
 * activity.
 */
package com.branovik.yizhiyin.controller.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.bean.ThirdAuthUserInfo;

import app.base.callback.RegisterThirdCodeCallback;
import app.constants.AppConfig;
import app.net.http.OkHttpUtil;
import app.net.http.RequestParams;
import app.ui.ThemedDialog;
import app.util.CommonUtils;

import java.util.HashMap;

/***
 * 绑定手机号码
 */
public class RegisterThirdActivity extends AppCompatActivity {

    public ThemedDialog     loadingDialog;
    public Button           verifyButton;
    public EditText         phoneInput;
    public ThirdAuthUserInfo authUserInfo;

    /**
     * The object is stored through the Serializable putExtra overload under "auth_user", and
     * onCreate reads it back with the same key. Both ends must agree on that key and type.
     */
    public static void start(Context context, ThirdAuthUserInfo authUserInfo) {
        Intent intent = new Intent(context, RegisterThirdActivity.class);
        intent.putExtra("auth_user", authUserInfo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_bind_number);
        // This is null when the activity is started without the "auth_user" extra. A different
        // extra type under that key fails this cast.
        authUserInfo = (ThirdAuthUserInfo) getIntent().getSerializableExtra("auth_user");
        // 设置 ToolBar 的样式
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();
        Toolbar toolbar = findViewById(R.id.toolbar_bind_number);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(view -> finish());
        // 对话框
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
        ThemedDialog dialog = new ThemedDialog(this, R.style.LoadingDialogStyle);
        dialogView.findViewById(R.id.tipTextView).setVisibility(View.GONE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        loadingDialog = dialog;

        verifyButton = findViewById(R.id.bt_verify_code);
        phoneInput = findViewById(R.id.et_phone_number);
        phoneInput.addTextChangedListener(phoneWatcher);
        // The input is disabled and the dialog shown before the request, so the number cannot
        // change while it is sent. The input is not re-enabled in this listener.
        verifyButton.setOnClickListener(v -> {
            loadingDialog.show();
            phoneInput.setEnabled(false);
            //手动隐藏软键盘
            CommonUtils.hideKeyboard(RegisterThirdActivity.this, phoneInput);
            HashMap<String, String> params = new HashMap<>();
            params.put("number", phoneInput.getText().toString());
            OkHttpUtil.getWithToken(true, null, AppConfig.sendSmsCodeUrl, new RequestParams(params),
                    new RegisterThirdCodeCallback(RegisterThirdActivity.this));
        });
    }

    public TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            Log.i("BindNumberActivity", "onTextChanged: ");
            if (charSequence == null) {
                verifyButton.setEnabled(false);
                return;
            }
            String phone = charSequence.toString();
            // Unlike the login screen, there is no upper bound here. For example, "138000000001"
            // (12 characters, leading "1") enables the button, while "1380000000" (10) keeps it
            // disabled.
            if (phone.length() >= 11) {
                if (!phone.startsWith("1")) {
                    // A wrong prefix disables the button and shows the toast.
                    verifyButton.setEnabled(false);
                    Toast.makeText(RegisterThirdActivity.this, "输入的手机号格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    verifyButton.setEnabled(true);
                }
            } else {
                verifyButton.setEnabled(false);
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {}
    };

}
