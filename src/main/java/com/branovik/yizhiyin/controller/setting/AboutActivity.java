/*
 * Shows the app version and runs an update check from the About screen. onCreate sets up the
 * toolbar, builds a loading dialog that cannot be cancelled, and attaches checkUpdateListener to
 * the check-version row; onResume refreshes the version label. A click shows the loading dialog
 * and calls UpdateUtils.checkUpdate. The callback dismisses the dialog and then reports that no
 * update exists, installs a ready APK, or offers a dialog that can start an UpdateThread download.
 */
package com.branovik.yizhiyin.controller.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;

import com.branovik.yizhiyin.R;

import app.base.BaseActivity;
import app.ui.setting.UpdateThread;
import app.ui.AlertDialogFragment;
import app.ui.ThemedDialog;
import app.update.UpdateUtils;

public class AboutActivity extends BaseActivity {


    /**
     * The field initializer runs during construction, so this already refers to the activity, and
     * the anonymous listeners below use it wherever a Context is needed.
     */
    public Context context = this;
    public TextView versionTextView;
    /**
     * Built once in onCreate and reused for every update check: the click listener shows it and
     * the check callback dismisses it.
     */
    public ThemedDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);


        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.hide();
        }


        Toolbar topBar = findViewById(R.id.tb_setting);
        topBar.setTitle("");
        topBar.setNavigationIcon(R.drawable.toolbar_back);
        setSupportActionBar(topBar);
        topBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Log.i("AboutActivity", "ThreadID 1 : " + Process.myPid());

        //初始化加载dialog
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the dialog becomes its container through
        // setContentView.
        View dialogView = inflater.inflate(R.layout.dialog_loading, null);
        ThemedDialog dialog = new ThemedDialog(context, R.style.LoadingDialogStyle);
        TextView tip = dialogView.findViewById(R.id.tipTextView);
        // Hides the tip text, so the dialog shows only the rest of the dialog_loading layout.
        tip.setVisibility(View.GONE);
        dialog.setContentView(dialogView);
        // Neither the back key nor an outside tap can close it; it closes only when the check
        // callback dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        loadingDialog = dialog;


        //更新版本
        versionTextView = findViewById(R.id.tv_version);
        View checkVersionView = findViewById(R.id.rl_check_version);
        checkVersionView.setOnClickListener(checkUpdateListener);



    }


    @Override
    public void onResume() {
        super.onResume();

        // Read again on every resume. An empty name hides the label, while a name such as 2.1.0
        // shows as Version 2.1.0.
        String name = AppUtils.getVersionName(context, 0);
        if (TextUtils.isEmpty(name))
        {
            versionTextView.setVisibility(View.GONE);
        }
        else
        {
            versionTextView.setText("Version " + name);
        }

    }

    /**
     * 更新版本点击事件监听器
     */
    public View.OnClickListener checkUpdateListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            //显示我们提供的dialog
            loadingDialog.show();

            //check 版本信息
            Log.i("AboutActivity", "ThreadID 2 : " + Process.myPid());
            // Hands the application context to the check. The callback receives update info and
            // downloaded-APK info, either of which may be null, and the branches below act on that
            // pair.
            UpdateUtils.checkUpdate(context.getApplicationContext(), (info, apkInfo) ->
            {
                    Log.i("AboutActivity", "ThreadID 3 : " + Process.myPid());
                    //check 结束，取消dialog
                    if (loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }

                        // The order of the branches decides the outcome. When both are null, the
                        // app is up to date. An APK with non-empty content is installed even when
                        // info is also present. Only otherwise does info open the update dialog.
                        // When apkInfo exists with empty content and info is null, nothing is
                        // shown.
                        if (info == null && apkInfo == null)
                        {//没有更新
                            Toast.makeText(context, "当前已是最新版本!", Toast.LENGTH_SHORT).show();
                        }
                        else if (apkInfo != null && !TextUtils.isEmpty(apkInfo.content))
                        {//apk已经下载完毕，安装
                            UpdateUtils.installApk(context.getApplicationContext(), apkInfo.content);
                        }
                        else if (info != null)
                        {//有更新信息，弹出更新信息
                            Log.i("AboutActivity", "onCheckUpdateCallback: " + info);
                            String newVersion = info.versionName;
                            // Html.fromHtml parses the release notes as HTML and toString keeps
                            // only the text, so markup tags do not appear in the dialog.
                            String releaseNotes = Html.fromHtml(info.releaseNotes).toString();

                            //弹出dialog
                            AlertDialogFragment alertDialogFragment = new AlertDialogFragment("新版本 V" + newVersion, releaseNotes, "暂不更新", "立即更新", () -> {
                                    Toast.makeText(context, "正在下载更新...", Toast.LENGTH_SHORT).show();
                                    new UpdateThread(context.getApplicationContext(), info).start();
                            });
                            // Stops the back key and outside taps from closing the dialog.
                            alertDialogFragment.setCancelable(false);
                            alertDialogFragment.textAlignment = View.TEXT_ALIGNMENT_TEXT_START;
                            // FragmentManager throws IllegalStateException when a dialog is shown
                            // after the activity has saved its state, for example when the check
                            // finishes after the user has left. The error is logged and no dialog
                            // appears.
                            try{
                                alertDialogFragment.show(getSupportFragmentManager(), null);
                            }catch (Exception e){
                                Log.e("AboutActivity", "onCheckUpdateCallback: "+e);
                            }

                        }


            }, false);
        }
    };
}
