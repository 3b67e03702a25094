/*
 * Lists six settings rows built from the static settingItems maps and binds them through
 * SettingAdapter, which gives each row's right-hand button a click listener chosen by row
 * position. The wake switch and the chosen voice can change on other screens, so they are read
 * from the "yzy_cfg" preferences each time their row is bound. onResume rebinds the list, so
 * values changed elsewhere show when the user returns. The awakenEnabled field is shared between
 * binding and clicking: getView stores the wake state when it binds row 0, and awakenListener
 * writes its inverse. The other rows open a voice dialog, three sub-screens or a permission
 * screen.
 */
package com.branovik.yizhiyin.controller.setting;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentActivity;
import app.util.AppUtils;

import com.branovik.yizhiyin.R;

import app.constants.SpeechConfig;
import app.base.BaseActivity;
import app.ui.setting.SettingBackListener;
import app.ui.setting.SpeakPeopleItemClickListener;
import app.net.PermissionCallback;
import app.util.ListDialogHelper;
import app.util.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingActivity extends BaseActivity {
    /**
     * Row data read by SettingAdapter: each map holds "title" and "text" strings plus "ico" and
     * "buttonBg" drawable ids, which getView casts back to String and int. The list order must
     * match the positions in getView's switch, so inserting or reordering an entry moves click
     * handlers onto different rows.
     */
    public static ArrayList<HashMap<String, Object>> settingItems = new ArrayList<HashMap<String, Object>>() {{
        HashMap<String, Object> item1 = new HashMap<>();
        item1.put("title", "语音唤醒");
        item1.put("text", "唤醒词:\"你好知音\"");
        item1.put("ico", R.drawable.setting_awaken);
        // Row 0's background is replaced in getView by the on or off image that matches the saved
        // wake state.
        item1.put("buttonBg", R.drawable.setting_on);
        add(item1);

        HashMap<String, Object> item2 = new HashMap<>();
        item2.put("title", "发音人");
        // getView replaces row 1's text with the voice label stored in the preferences, so this
        // value does not reach the screen.
        item2.put("text", "小燕");
        item2.put("ico", R.drawable.setting_speak);
        item2.put("buttonBg", R.drawable.setting_per_in);
        add(item2);

        HashMap<String, Object> item3 = new HashMap<>();
        item3.put("title", "微信消息");
        item3.put("text", "微信消息的发送");
        item3.put("ico", R.drawable.setting_wechat);
        item3.put("buttonBg", R.drawable.setting_abo_in);
        add(item3);

        HashMap<String, Object> item4 = new HashMap<>();
        item4.put("title", "导航设置");
        item4.put("text", "导航软件、常用地址等");
        item4.put("ico", R.drawable.setting_navi);
        item4.put("buttonBg", R.drawable.setting_abo_in);
        add(item4);

        HashMap<String, Object> item5 = new HashMap<>();
        item5.put("title", "找手机");
        item5.put("text", "唤醒词:\"我的手机\"");
        item5.put("ico", R.drawable.setting_find_phone);
        item5.put("buttonBg", R.drawable.setting_abo_in);
        add(item5);

        HashMap<String, Object> item6 = new HashMap<>();
        item6.put("title", "权限管理");
        item6.put("text", "开启权限，获得优质体验");
        item6.put("ico", R.drawable.setting_per);
        item6.put("buttonBg", R.drawable.setting_abo_in);
        add(item6);
    }};

    public SettingAdapter settingAdapter;
    public ListView settingList;
    /**
     * Set to the activity itself so the anonymous listeners and the adapter can reach it.
     */
    public Context context = this;
    /**
     * Holds the last voice list dialog, so a repeat tap can close it before showing a new one.
     */
    public Dialog dialog;
    /**
     * Wake state as last read when row 0 was bound; awakenListener acts on this value, which
     * matches what the row shows.
     */
    public boolean awakenEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        {
            // The theme's action bar is hidden; the toolbar below takes its place as the support
            // action bar.
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        {
            //标题
            Toolbar toolbar = findViewById(R.id.tb_setting);
            // An empty title leaves only the back icon, whose clicks go to SettingBackListener.
            toolbar.setTitle("");
            toolbar.setNavigationIcon(R.drawable.toolbar_back);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new SettingBackListener(this));
        }
        {
            settingList = findViewById(R.id.lv_setting);
            settingAdapter = new SettingAdapter();
            settingList.setAdapter(settingAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding makes getView read the wake and voice preferences again, so changes made on
        // other screens or in the voice dialog appear here.
        if (settingAdapter != null) {
            settingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public View.OnClickListener awakenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //回调成功后切换语音唤醒状态
            AppUtils.requestPermissions((FragmentActivity) context, new PermissionCallback() {
                @Override
                public void onSuccess() {
                    // Writes the inverse of the bind-time state: if row 0 showed off (false),
                    // "awaken" becomes true and the broadcast below carries awakeState=true.
                    SharedPrefsUtils.put(context, "awaken", !awakenEnabled, "yzy_cfg");
                    //关闭语音唤醒时，同时关闭找手机
                    if (awakenEnabled) {
                        SharedPrefsUtils.put(context, "config_find_phone_switch",
                                false, "yzy_cfg");
                    }
                    // Rebinding reads "awaken" back from the preferences, which also refreshes
                    // awakenEnabled for the next tap, so the preference write has to come before
                    // this call.
                    settingAdapter.notifyDataSetChanged();
                    // Carries the same inverted value that was just stored, so receivers and the
                    // preferences agree on the new state.
                    Intent intent = new Intent("com.branovik.yizhiyin.SPEECH_SWITCH");
                    intent.putExtra("awakeState", !awakenEnabled);
                    sendBroadcast(intent);
                }
            });
        }
    };

    public View.OnClickListener speakerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing a dialog that is still visible keeps repeated taps from stacking dialogs;
            // the new one is kept in the dialog field for the next tap.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = ListDialogHelper.showListDialog(context,
                    SpeechConfig.voiceLabels, new SpeakPeopleItemClickListener(SettingActivity.this), true);
        }
    };

    public View.OnClickListener wechatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows 2 to 4 only open their own settings screens; no state from them is shown in
            // this list.
            startActivity(new Intent(SettingActivity.this, WechatSettingActivity.class));
        }
    };

    public View.OnClickListener navigationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(SettingActivity.this, NavigationSettingActivity.class));
        }
    };

    public View.OnClickListener findPhoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(SettingActivity.this, FindPhoneSettingActivity.class));
        }
    };

    /**
     * Tries each vendor permission screen in turn. startActivity throws when the target activity
     * is absent, which falls through to the next attempt; AppUtils.openAppSettings is the last resort.
     */
    public View.OnClickListener permissionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context ctx = context;
            Intent intent;
            try {
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                ComponentName componentName = new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.setComponent(componentName);
                intent.putExtra("extra_pkgname", ctx.getPackageName());
                ctx.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("packageName", ctx.getPackageName());
                    ctx.startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    try {
                        intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName comp = new ComponentName("com.huawei.systemmanager",
                                "com.huawei.permissionmanager.ui.MainActivity");
                        intent.setComponent(comp);
                        ctx.startActivity(intent);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        AppUtils.openAppSettings(ctx);
                    }
                }
            }
        }
    };

    /**
     * Adapter over settingItems: the row count is the list size, and binding is keyed only by
     * position, which also picks each button's listener.
     */
    public class SettingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return settingItems.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A null convertView means a new row, so it is inflated and its child views are cached
            // in a ViewHolder tag. A recycled row reuses the cached views, so every field below is
            // set again on each call to clear values left by the row it last showed.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_setting, null);
                viewHolder = new ViewHolder();
                viewHolder.dividerView = convertView.findViewById(R.id.v_divider_line);
                viewHolder.rightButton = convertView.findViewById(R.id.bt_right);
                viewHolder.titleView = convertView.findViewById(R.id.tv_auto_title);
                viewHolder.textView = convertView.findViewById(R.id.tv_auto_text);
                viewHolder.iconView = convertView.findViewById(R.id.iv_auto_ico);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, Object> map = settingItems.get(position);
            viewHolder.titleView.setText((String) map.get("title"));
            viewHolder.textView.setText((String) map.get("text"));
            // The static background is set first; for row 0 the switch below replaces it with the
            // on or off image.
            viewHolder.rightButton.setBackgroundResource((int) map.get("buttonBg"));
            viewHolder.iconView.setImageResource((int) map.get("ico"));
            // The divider is hidden on the first row and shown on the others.
            viewHolder.dividerView.setVisibility((position == 0 || position == settingItems.size()) ? View.GONE : View.VISIBLE);

            // Listeners are set on every bind because a recycled button would otherwise keep the
            // listener of the row it last showed.
            switch (position) {
                case 0: {
                    viewHolder.rightButton.setOnClickListener(awakenListener);
                    // Stored in the shared field so awakenListener flips the value on screen;
                    // false when nothing has been saved.
                    awakenEnabled = (boolean) SharedPrefsUtils.get(context, "awaken",
                            false, "yzy_cfg");
                    if (awakenEnabled) {
                        viewHolder.rightButton.setBackgroundResource(R.drawable.setting_on);
                    } else {
                        viewHolder.rightButton.setBackgroundResource(R.drawable.setting_off);
                    }
                    break;
                }
                case 1: {
                    viewHolder.rightButton.setOnClickListener(speakerListener);
                    // Saved voice index, default 0. An index at or past the label count, for
                    // example 6 when there are 6 labels, falls back to 0 so the array lookup stays
                    // in range.
                    int speakerIndex = (int) SharedPrefsUtils.get(context,
                            "speak_people", 0, "yzy_cfg");
                    if (speakerIndex >= SpeechConfig.voiceLabels.length) {
                        speakerIndex = 0;
                    }
                    viewHolder.textView.setText(SpeechConfig.voiceLabels[speakerIndex]);
                    break;
                }
                case 2: {
                    viewHolder.rightButton.setOnClickListener(wechatListener);
                    break;
                }
                case 3: {
                    viewHolder.rightButton.setOnClickListener(navigationListener);
                    break;
                }
                case 4: {
                    viewHolder.rightButton.setOnClickListener(findPhoneListener);
                    break;
                }
                case 5: {
                    viewHolder.rightButton.setOnClickListener(permissionListener);
                    break;
                }
            }
            return convertView;
        }
    }

    /**
     * Child views of one row, cached on the row view with setTag so rebinding a recycled row skips
     * findViewById.
     */
    public static class ViewHolder {
        public Button rightButton;
        public TextView titleView;
        public TextView textView;
        public ImageView iconView;
        public View dividerView;
    }
}
