/*
 * Runs the phone-and-password login screen. It enables the login button only when both fields pass
 * the checks and then posts them as a form to the login endpoint. Each field has its own
 * TextWatcher, and each watcher applies a quick length check to its own text before calling
 * isInputValid, which rereads both fields. On a tap, onClick shows the non-cancellable loading
 * dialog, locks both inputs, hides the keyboard and hands the response to a PasswordLoginCallback
 * built with this activity. The fields are public, so code outside this class can reach the
 * dialog, button and inputs.
 */
package com.branovik.yizhiyin.controller.user;

import android.content.Context;
import android.content.Intent;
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
import androidx.appcompat.widget.Toolbar;

import com.branovik.yizhiyin.R;

import app.base.BaseActivity;
import app.base.callback.PasswordLoginCallback;
import app.constants.AppConfig;
import app.net.http.OkHttpUtil;
import app.net.http.RequestParams;
import app.ui.ThemedDialog;
import app.util.CommonUtils;

import java.util.HashMap;

/**
 * 密码登录
 */
public class LoginByPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity. It is used to inflate the dialog, show toasts and start the
     * find-password screen.
     */
    public Context          context;
    public ThemedDialog     loadingDialog;
    public Button           loginButton;
    public TextView         findPasswordView;
    public EditText         phoneInput;
    public EditText         passwordInput;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_login_by_password);
        context = this;
        // 设置 ToolBar 的样式
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();
        Toolbar toolbar = findViewById(R.id.toolbar_login_by_password);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(view -> finish());
        // 对话框
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ThemedDialog dialog = new ThemedDialog(context, R.style.LoadingDialogStyle);
        dialogView.findViewById(R.id.tipTextView).setVisibility(View.GONE);
        dialog.setContentView(dialogView);
        // The dialog cannot be dismissed by back or by an outside tap, so it stays up until
        // PasswordLoginCallback closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        loadingDialog = dialog;

        loginButton = findViewById(R.id.bt_login_password);
        findPasswordView = findViewById(R.id.tv_find_password);
        phoneInput = findViewById(R.id.et_phone_number);
        passwordInput = findViewById(R.id.et_password);
        loginButton.setOnClickListener(this);
        findPasswordView.setOnClickListener(this);
        phoneInput.addTextChangedListener(phoneWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
    }

    public TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (charSequence == null) {
                loginButton.setEnabled(false);
                return;
            }
            String phone = charSequence.toString();
            // Nothing is checked until at least 11 characters are typed. For example, "1380000000"
            // (10 characters) leaves the button disabled with no toast.
            if (phone.length() >= 11) {
                if (!phone.startsWith("1")) {
                    // The toast appears on every edit while the text is 11 or more characters and
                    // does not start with "1", and the button is disabled.
                    loginButton.setEnabled(false);
                    Toast.makeText(context, "输入的手机号格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    // This watcher sees only the phone text, so isInputValid rereads both fields.
                    // A well-formed phone still keeps the button off while the password is short,
                    // and a 12-character number starting with "1" reaches this branch but is
                    // rejected there.
                    loginButton.setEnabled(isInputValid(LoginByPasswordActivity.this));
                }
            } else {
                loginButton.setEnabled(false);
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {}
    };

    public TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (charSequence == null) {
                loginButton.setEnabled(false);
                return;
            }
            String pwd = charSequence.toString();
            // A password of 8 or more characters defers to isInputValid. For example, a
            // 17-character password passes here but is rejected by the 16-character upper bound,
            // and any password keeps the button off until the phone is valid.
            if (pwd.length() >= 8) {
                loginButton.setEnabled(isInputValid(LoginByPasswordActivity.this));
            } else {
                loginButton.setEnabled(false);
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {}
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_login_password:
                // The dialog is shown and both inputs are locked before the request goes out, so
                // the sent values cannot be edited mid-request. Nothing in this method unlocks
                // them again.
                loadingDialog.show();
                phoneInput.setEnabled(false);
                passwordInput.setEnabled(false);
                //手动隐藏软键盘
                CommonUtils.hideKeyboard(context, phoneInput.isFocused() ? phoneInput : passwordInput);
                HashMap<String, String> params = new HashMap<>();
                // Both values are sent exactly as typed, with no trimming, under the form keys
                // "number" and "password".
                params.put("number", phoneInput.getText().toString());
                params.put("password", passwordInput.getText().toString());
                OkHttpUtil.postForm(true, null,
                        AppConfig.loginByPasswordUrl, new RequestParams(params), new PasswordLoginCallback(LoginByPasswordActivity.this));
                break;
            case R.id.tv_find_password:
                startActivity(new Intent(context, FindPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only for a phone of exactly 11 characters starting with "1" and a password of 8
     * to 16 characters. It returns false if either view has not been bound yet. For example,
     * "13800000000" with "abcdefgh" passes, and the same phone with "abcdefg" (7) fails.
     */
    public static boolean isInputValid(LoginByPasswordActivity activity) {
        if (activity.phoneInput == null || activity.passwordInput == null)
            return false;
        String phone = activity.phoneInput.getText().toString();
        String pwd = activity.passwordInput.getText().toString();
        return phone.length() != 0 &&
               pwd.length() != 0 &&
               phone.startsWith("1") &&
               phone.length() == 11 &&
               pwd.length() >= 8 &&
               pwd.length() <= 16;
    }

}
