/*
 * Lets the user enter a new password after their phone has been verified. start packs the phone
 * number and a code token into the extras "number" and "code_token", and onCreate copies them into
 * public fields. Those public fields, together with the input and the dialog, are open to
 * SetPasswordClickListener, which receives this activity and handles the submit tap. A single
 * watcher on the password field decides whether the button is enabled.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.branovik.yizhiyin.R;

import app.base.callback.SetPasswordClickListener;
import app.ui.ThemedDialog;

public class SetPasswordActivity extends AppCompatActivity {

    /**
     * Holds this activity, and is used for inflating the loading dialog and creating it.
     */
    public  Context            context;
    public  ThemedDialog       loadingDialog;

    /**
     * This and codeToken are copied from the launching intent. Each is null when its extra is
     * missing.
     */
    public  String             phoneNumber;
    public  String             codeToken;

    public  Button             submitButton;
    public  EditText           newPasswordInput;

    /**
     * The extra keys here must match the ones read in onCreate.
     */
    public static void start(Context context, String phoneNumber, String codeToken) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra("number", phoneNumber);
        intent.putExtra("code_token", codeToken);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_set_password);
        context = this;

        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("number");
        codeToken = intent.getStringExtra("code_token");

        // 设置 ToolBar 的样式
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();
        Toolbar toolbar = findViewById(R.id.toolbar_set_password);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(view -> finish());
        // 对话框
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ThemedDialog dialog = new ThemedDialog(context, R.style.LoadingDialogStyle);
        dialogView.findViewById(R.id.tipTextView).setVisibility(View.GONE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        loadingDialog = dialog;

        submitButton = findViewById(R.id.bt_set_password);
        newPasswordInput = findViewById(R.id.et_new_password);
        newPasswordInput.addTextChangedListener(passwordWatcher);
        // The submit handling lives outside this class. The listener gets this activity and can
        // read the public fields.
        submitButton.setOnClickListener(new SetPasswordClickListener(this));
    }

    public TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Only a minimum of 8 characters is checked here (the view caps the length at 16), with
            // no content rule. A null text disables the button.
            submitButton.setEnabled(
                    charSequence != null &&
                    charSequence.toString().length() >= 8
            );
        }
        @Override
        public void afterTextChanged(Editable editable) {}
    };

}
