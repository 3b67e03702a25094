/*
 * Shows a settings list whose first row is the navigation app and whose other rows are saved
 * common addresses, and lets the user re-search an address or delete a custom one.
 * loadAddressItems rebuilds addressItems from CommonAddressManager, and AddressAdapter renders
 * those maps through their "ico", "title", "text" and "id" keys. A row's right button either opens
 * the map-app dialog (row 0) or stores the row id in editingAddressId and starts
 * SearchAddressActivity with request code 1. onActivityResult then writes the returned Tip's name
 * and coordinates to that stored address. currentDialog tracks the open dialog so that opening
 * another one dismisses it first.
 */
package com.branovik.yizhiyin.controller.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;

import com.amap.api.services.help.Tip;
import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.data.entity.CommonAddress;

import app.constants.SpeechConfig;
import app.base.BaseActivity;
import app.ui.setting.NavigationAddressDeleteListener;
import app.ui.setting.NavigationAppItemClickListener;
import app.ui.setting.NavigationBackListener;
import app.ui.setting.NavigationCancelListener;
import app.database.CommonAddressManager;
import app.util.DismissOnClickListener;
import app.util.KeyButtonListener;
import app.util.ListDialogHelper;
import app.util.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NavigationSettingActivity extends BaseActivity {

    public ListView navigationList;
    /**
     * Index 0 is always the navigation-app row, which has no "id" key; later entries follow the
     * order returned by getCommonAddresses and carry the database id under "id".
     */
    public ArrayList<HashMap<String, Object>> addressItems = new ArrayList<HashMap<String, Object>>();
    public Dialog currentDialog;
    public Context context = this;
    /**
     * This field is static, so the id set by SearchClickListener is shared by every instance of
     * this activity; it stays -1 until a row's search button is first pressed.
     */
    public static Long editingAddressId = -1L;
    public AddressAdapter adapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to the search started with request code 1 that carries
        // SearchAddressActivity's result code 101 is handled; any other code or a null Intent
        // leaves the address unchanged.
        if (requestCode == 1 && resultCode == 101 && data != null) {
            Tip tip = data.getParcelableExtra("tip");
            if (tip != null && tip.getName() != null) {
                Log.i("MAIN", "onActivityResult: "+tip.getAddress() + " " + tip.getName() + " " + tip.getPoint());
                List<CommonAddress> list = CommonAddressManager.getInstance(context).queryById(editingAddressId);
                // An address is edited only when the id matches exactly one stored row; an empty
                // list or several matches are ignored without notice.
                if (null != list && list.size() == 1) {
                    CommonAddress address = list.get(0);
                    // The tip's name, not its street address, becomes the stored text shown on the
                    // row; getPoint is not checked here, and SearchAddressActivity drops tips
                    // without a point before listing them.
                    address.setAddress(tip.getName());
                    address.setLongitude(tip.getPoint().getLongitude());
                    address.setLatitude(tip.getPoint().getLatitude());
                    // The list and adapter are refreshed after the write, so the row shows the new
                    // text without waiting for onResume; a re-created screen gets its adapter
                    // only in onResume, which loads the list itself.
                    CommonAddressManager.getInstance(context).getCommonAddressDao().update(address);
                    loadAddressItems();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_setting);

        // The default action bar is hidden and the layout's toolbar is installed in its place,
        // with an empty title and a back icon.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        Toolbar toolbar = findViewById(R.id.tb_navigation_setting);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationBackListener(
                this));

        // The list gets no adapter here; onResume attaches it after the rows are loaded.
        navigationList = findViewById(R.id.lv_navigation_setting);

    }

    /**
     * Dismisses any dialog that is still showing, so only one is open, then shows the list of
     * SpeechConfig.mapNames and passes this activity to NavigationAppItemClickListener to handle
     * the choice.
     */
    public View.OnClickListener navigationAppClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (currentDialog != null && currentDialog.isShowing())
                currentDialog.dismiss();
            currentDialog = ListDialogHelper.showListDialog(context,
                    SpeechConfig.mapNames, new NavigationAppItemClickListener(
                            (NavigationSettingActivity) context), false);
            currentDialog.setCancelable(true);

        }
    };

    /**
     * The list is cleared first, so the repeated calls from onResume and onActivityResult don't
     * add duplicate rows. The icon is chosen by exact name: 家 gets the home icon, 公司 the company
     * icon, and any other name the custom icon. A null address text is shown as 未设置.
     */
    public void loadAddressItems() {
        addressItems.clear();
        HashMap<String, Object> naviItem = new HashMap<String, Object>();
        naviItem.put("ico", R.drawable.setting_navi);
        naviItem.put("title", "导航软件");
        // This text is only a placeholder; getView replaces it for row 0 using the installed apps
        // and the saved preference.
        naviItem.put("text", "无");
        addressItems.add(naviItem);
        List<CommonAddress> list = CommonAddressManager.getInstance(context)
                .getCommonAddresses();
        if (null != list && list.size() > 0)
            for (int i = 0; i < list.size(); i++) {
                HashMap<String, Object> commonItem = new HashMap<String, Object>();
                Long id = list.get(i).getId();
                String name = list.get(i).getName();
                String text = list.get(i).getAddress();
                commonItem
                        .put("ico",
                                name.equals("家") ? R.drawable.setting_home : (name
                                        .equals("公司") ? R.drawable.setting_company
                                        : R.drawable.setting_custom_address));
                commonItem.put("id", id);
                commonItem.put("title", name);
                if (null == text)
                    text = "未设置";
                commonItem.put("text", text);
                addressItems.add(commonItem);
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is recreated on every resume.
        loadAddressItems();
        adapter = new AddressAdapter();
        navigationList.setAdapter(adapter);
    }

    /**
     * Reads addressItems directly, so callers must reload that list before they notify or replace
     * the adapter. getItem and getItemId return fixed values; getView finds each row's data by
     * position.
     */
    public class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addressItems == null ? 0 : addressItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row reuses the ViewHolder stored in its tag, so every view property below
            // is set in both branches of its condition; otherwise a recycled row would keep the
            // previous row's delete button or divider.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_navi_setting, null);
                holder = new ViewHolder();
                holder.lineView = convertView.findViewById(R.id.vw_line);
                holder.rightButton = convertView
                        .findViewById(R.id.bt_right);
                holder.deleteButton = convertView
                        .findViewById(R.id.bt_delete);
                holder.titleView = convertView
                        .findViewById(R.id.tv_auto_title);
                holder.textView = convertView
                        .findViewById(R.id.tv_auto_text);
                holder.iconView = convertView
                        .findViewById(R.id.iv_auto_ico);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, Object> addressItem = addressItems.get(position);

            holder.titleView.setText((String) addressItem.get("title"));
            holder.iconView.setImageResource((Integer) addressItem.get("ico"));
            holder.textView.setText((String) addressItem.get("text"));
            String addressTitle = (String) addressItem.get("title");
            // A delete button appears only on rows whose title is non-empty and is none of 家, 公司
            // or the navigation-app title, so the home and company entries can be re-searched but
            // never removed.
            if (!TextUtils.isEmpty(addressTitle) && !"家".equals(addressTitle)
                    && !"公司".equals(addressTitle)
                    && !"导航软件".equals(addressTitle)) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton
                        .setBackgroundResource(R.drawable.setting_delete);
                holder.deleteButton
                        .setOnClickListener(new DeleteClickListener(
                                (Long) addressItem.get("id")));
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            holder.rightButton.setBackgroundResource(R.drawable.setting_per_in);

            // Row 0 is the navigation-app row that loadAddressItems always adds first. Its button
            // opens the map-app dialog, and its text is worked out here instead of being read from
            // the map.
            if (position == 0) {
                holder.lineView.setVisibility(View.GONE);
                holder.rightButton.setOnClickListener(navigationAppClickListener);
                // The saved index in the yzy_cfg preferences defaults to 0 and falls back to 0
                // when it is past the end of mapNames; for example, with two names a stored 2 is
                // shown as entry 0.
                int idx = (int) SharedPrefsUtils.get(context,
                        "navigation_app", 0, "yzy_cfg");
                if (idx >= SpeechConfig.mapNames.length)
                    idx = 0;
                boolean baiduMapInstalled = AppUtils.isAppInstalled(context,
                        "com.baidu.BaiduMap");
                boolean amapInstalled = AppUtils.isAppInstalled(context,
                        "com.autonavi.minimap");

                // The installed apps take priority over the saved choice. With neither app the row
                // shows 无. With only one, that app's index (0 for the Baidu package, 1 for the
                // AutoNavi package) is shown and written back on every render. The saved index
                // decides only when both are installed.
                if (!baiduMapInstalled && !amapInstalled)
                    holder.textView.setText("无");
                else if (baiduMapInstalled && !amapInstalled) {
                    holder.textView.setText(SpeechConfig.mapNames[0]);
                    SharedPrefsUtils.put(context,
                            "navigation_app", 0,
                            "yzy_cfg");
                } else if (!baiduMapInstalled && amapInstalled) {
                    holder.textView.setText(SpeechConfig.mapNames[1]);
                    SharedPrefsUtils.put(context,
                            "navigation_app", 1, "yzy_cfg");
                }
                else
                    holder.textView.setText(SpeechConfig.mapNames[idx]);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
                // Every other row opens the search screen for its own address id.
                holder.rightButton.setOnClickListener(new SearchClickListener(
                        (Long) addressItem.get("id")));
            }
            return convertView;
        }
    }

    /**
     * Captures the row's address id when the row is bound. onClick copies it into the static
     * editingAddressId before starting the search, because onActivityResult receives only the
     * request code and the Intent and needs that id to know which address to update.
     */
    public class SearchClickListener implements View.OnClickListener {
        public Long addressId = 0L;

        public SearchClickListener(Long id) {
            super();
            this.addressId = id;
        }

        @Override
        public void onClick(View view) {
            // 搜索
            editingAddressId = addressId;
            Intent intent = new Intent(NavigationSettingActivity.this,
                    SearchAddressActivity.class);
            startActivityForResult(intent, 1);
        }

    }

    /**
     * Looks the id up again when clicked and builds a confirmation dialog only when exactly one
     * address matches. The dialog is stored both in ListDialogHelper.currentDialog and in this
     * activity's currentDialog, so either can dismiss it later. OK hands the address to
     * NavigationAddressDeleteListener, and KeyButtonListener routes key events through the cancel
     * button.
     */
    public class DeleteClickListener implements View.OnClickListener {
        public Long addressId = 0L;

        public DeleteClickListener(Long id) {
            super();
            this.addressId = id;
        }

        @Override
        public void onClick(View view) {
            List<CommonAddress> list = CommonAddressManager.getInstance(context)
                    .queryById(addressId);
            if (null != list && list.size() == 1) {
                CommonAddress address = list.get(0);
                if (currentDialog != null && currentDialog.isShowing())
                    currentDialog.dismiss();
                String message = "删除\"" + address.getName() + "\"";
                NavigationCancelListener cancelListener = new NavigationCancelListener(
                        NavigationSettingActivity.this);
                NavigationAddressDeleteListener deleteListener = new NavigationAddressDeleteListener(
                        NavigationSettingActivity.this, address);
                FrameLayout layout = (FrameLayout) LayoutInflater.from(context)
                        .inflate(R.layout.alert_dialog_isok_black, null);
                Dialog dialog = new AlertDialog.Builder(context).create();
                ListDialogHelper.currentDialog = dialog;
                if (dialog != null && dialog.isShowing())
                    ListDialogHelper.currentDialog.dismiss();
                // The custom layout is put on the window only after show(), because AlertDialog
                // installs its own content when it is first shown and would overwrite a layout set
                // earlier.
                ListDialogHelper.currentDialog.show();
                ListDialogHelper.currentDialog.getWindow().setContentView(layout);
                layout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
                TextView messageView = layout.findViewById(R.id.dialog_msg);
                if (message != null && !message.equals(""))
                    messageView.setText(message);
                else
                    messageView.setVisibility(View.GONE);
                Button okButton = layout.findViewById(R.id.dialog_ok);
                okButton.setOnClickListener(deleteListener);
                okButton.setText("确定");
                Button cancelButton = layout.findViewById(R.id.dialog_cancel);
                cancelButton.setOnClickListener(new DismissOnClickListener());
                // This second call replaces the DismissOnClickListener, so only cancelListener
                // runs when the cancel button is pressed.
                cancelButton.setOnClickListener(cancelListener);
                cancelButton.setText("取消");
                ListDialogHelper.currentDialog.setOnKeyListener(new KeyButtonListener(cancelButton));
                ListDialogHelper.currentDialog.setCancelable(true);
                // A transparent window background leaves only the inflated layout's own background
                // visible.
                ListDialogHelper.currentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                currentDialog = ListDialogHelper.currentDialog;

            }
        }

    }

    /**
     * Caches a row's child views in the row's tag, so getView doesn't search for them again when a
     * row is recycled.
     */
    public static class ViewHolder {
        public Button deleteButton;
        public Button rightButton;
        public View lineView;
        public ImageView iconView;
        public TextView titleView, textView;
    }

}
