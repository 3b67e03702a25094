/*
 * Settings screen for the find-phone feature, with four rows that toggle a master switch, flash,
 * vibration and ringtone, each stored as a boolean in the yzy_cfg preferences. onResume rebuilds
 * the row list and a new SettingAdapter, whose getView maps row positions 0 to 3 to a preference
 * key, reads that key to draw the switch image and attaches the matching click listener. Each
 * listener flips its stored value and calls notifyDataSetChanged so the rows redraw from
 * preferences. When a value turns off, the listener also tells FindPhoneManager to stop that
 * effect. Switch state lives only in the preferences, never in the rows.
 */
package com.branovik.yizhiyin.controller.setting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.branovik.yizhiyin.R;

import app.base.BaseActivity;
import app.ui.setting.FindPhoneBackListener;
import app.assistant.FindPhoneManager;
import app.util.SharedPrefsUtils;

import java.util.ArrayList;

public class FindPhoneSettingActivity extends BaseActivity
{
    /**
     * this is already valid at field initialization, so the adapter and listeners use it as their
     * Context.
     */
    public Context context = this;

    public ListView listView;
    public SettingAdapter adapter;
    /**
     * Row order matters because getView picks the preference key and listener by position, so the
     * list must stay switch, flash, vibrate, rings.
     */
    public ArrayList<SettingItem> items = new ArrayList<>();

    /**
     * Row model holding only the icon and texts; the on or off switch image comes from the saved
     * preference in getView.
     */
    public class SettingItem
    {
        public Integer iconRes;

        public String title;
        public String subtitle;

        public SettingItem(Integer iconRes, Integer switchRes, String title, String subtitle)
        {
            this.iconRes = iconRes;
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    /**
     * Caches a row's views after a single findViewById pass. getView stores it with setTag on a
     * new row and reads it back when a row is recycled.
     */
    public class ViewHolder
    {
        public ImageView icon;

        public TextView titleCenter;

        public TextView title;
        public TextView subtitle;

        public Button switchButton;

        public View divider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_phone_setting);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.hide();
        }


        Toolbar topBar = findViewById(R.id.tb_find_phone_setting);
        topBar.setTitle("");
        topBar.setNavigationIcon(R.drawable.toolbar_back);
        setSupportActionBar(topBar);
        topBar.setNavigationOnClickListener(new FindPhoneBackListener(FindPhoneSettingActivity.this));

        listView = findViewById(R.id.lv_findphone_setting);
    }

    @Override
    public void onResume()
    {
        super.onResume();


        // Cleared first so that repeated resumes keep exactly four rows instead of adding four
        // more each time.
        items.clear();
        SettingItem item0 = new SettingItem(R.drawable.setting_switch, R.drawable.setting_on, "开关", "需要打开语音唤醒功能");
        SettingItem item1 = new SettingItem(R.drawable.setting_splash, R.drawable.setting_on, "闪光", "手机闪光灯将开启");
        // A null subtitle makes getView show this title centered, with no subtitle line.
        SettingItem item2 = new SettingItem(R.drawable.setting_vibrate, R.drawable.setting_on, "震动", null);
        SettingItem item3 = new SettingItem(R.drawable.setting_rings, R.drawable.setting_on, "铃声", "默认手机铃声");

        items.add(item0);
        items.add(item1);
        items.add(item2);
        items.add(item3);


        // A fresh adapter on each resume makes every row reread its preference when the screen
        // returns.
        adapter= new SettingAdapter();
        listView.setAdapter(adapter);

    }

    public class SettingAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            if (items == null)
            {
                return 0;
            }
            else
            {
                return items.size();
            }
        }

        @Override
        public Object getItem(int i)
        {
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup)
        {
            //holder
            View view;
            ViewHolder holder;

            //数据模型
            final SettingItem item = items.get(position);

            // A new row is inflated and its views are cached once; a recycled convertView reuses
            // the cached holder, so findViewById runs only for new rows.
            if (convertView == null)
            {
                //实例化布局对象
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_findphone_setting, null);

                //holder
                holder = new ViewHolder();
                holder.icon = view.findViewById(R.id.iv_icon);
                holder.titleCenter = view.findViewById(R.id.tv_title_center);
                holder.title = view.findViewById(R.id.tv_title);
                holder.subtitle = view.findViewById(R.id.tv_subtitle);
                holder.switchButton = view.findViewById(R.id.bt_switch);
                holder.divider = view.findViewById(R.id.view_divisionLine);
                view.setTag(holder);
            }
            else
            {
                //复用convertView，减小开销
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            //item组件赋值、设置监听器
            holder.icon. setImageResource(item.iconRes);

            // A recycled row is reset: the unused title view is emptied and the subtitle shown
            // again when the row has one.
            if(TextUtils.isEmpty(item.subtitle)){
                //居中显示
                holder.titleCenter.setText(item.title);
                holder.title.setText("");
                holder.subtitle.setVisibility(View.GONE);

            }else{
                holder.titleCenter.setText("");
                holder.title.setText(item.title);
                holder.subtitle.setText(item.subtitle);
                holder.subtitle.setVisibility(View.VISIBLE);
            }



            //divisionLine
            if(position==0||position==items.size()){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }

            //switch状态和监听器
            boolean isOpen = false;//按钮状态
            switch (position)
            {
                // Each case also rebinds the listener, because a recycled row may still carry
                // another position's listener. Every preference read defaults to false, so an
                // option that was never set reads as off.
                case 0:
                    holder.switchButton.setOnClickListener(switchClickListener);
                    isOpen = (boolean) SharedPrefsUtils.get(context, "config_find_phone_switch", false, "yzy_cfg");
                    break;
                case 1:
                    holder.switchButton.setOnClickListener(flashClickListener);
                    isOpen = (boolean) SharedPrefsUtils.get(context, "config_find_phone_splash", false, "yzy_cfg");
                    break;
                case 2:
                    holder.switchButton.setOnClickListener(vibrateClickListener);
                    isOpen = (boolean) SharedPrefsUtils.get(context, "config_find_phone_vibrate", false, "yzy_cfg");
                    break;
                case 3:
                    holder.switchButton.setOnClickListener(ringsClickListener);
                    isOpen = (boolean) SharedPrefsUtils.get(context, "config_find_phone_rings", false, "yzy_cfg");

                    break;
            }
            holder.switchButton.setBackgroundResource(isOpen ? R.drawable.setting_on : R.drawable.setting_off);




            return view;


        }
    }


    //开关，关闭后就没有闪光、震动、铃声了
    public View.OnClickListener switchClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            boolean isOpen = (boolean) SharedPrefsUtils.get(context, "config_find_phone_switch", false, "yzy_cfg");

            boolean isAwaken = (boolean) SharedPrefsUtils.get(context, "awaken", false, "yzy_cfg");

            if(!isOpen&&!isAwaken){//不是打开状态并且没打开语音唤醒功能
                Toast.makeText(context,"请先打开语音唤醒功能",Toast.LENGTH_SHORT).show();
            }else{
                isOpen = !isOpen;
                SharedPrefsUtils.put(context,"config_find_phone_switch",isOpen,"yzy_cfg");
                if (adapter != null) {
                    // Redraws the rows so that getView reads the new value and swaps the switch
                    // image.
                    adapter.notifyDataSetChanged();
                }
                // Turning the switch off stops flash, vibration and ringtone at once, but it
                // leaves their own saved toggles as they were.
                if (!isOpen)
                {//被关闭时停止闪光、震动、铃声
                    new FindPhoneManager().setFlashlight(context, false);
                    new FindPhoneManager().setVibrate(context, false);
                    new FindPhoneManager().setRingtone(context, false);
                }

            }

        }
    };

    //闪光
    public View.OnClickListener flashClickListener = new View.OnClickListener()
    {
        // Like the vibration and ringtone toggles, this one does not read the master switch, so it
        // can change while the master switch is off.
        @Override
        public void onClick(View view)
        {
            boolean isOpen;

            PackageManager packageManager = getPackageManager();
            // Without a camera flash the toggle is left alone: a toast shows and the saved value
            // stays as it was.
            if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
            {//没有闪光灯
                Toast.makeText(context, "你的手机没有闪光灯", Toast.LENGTH_SHORT).show();
            }
            else
            {//有闪光灯
                isOpen = (boolean) SharedPrefsUtils.get(context, "config_find_phone_splash", false, "yzy_cfg");
                isOpen = !isOpen;
                SharedPrefsUtils.put(context,"config_find_phone_splash",isOpen,"yzy_cfg");
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
                //关闭闪光灯
                if (!isOpen)
                {
                    // Only turning the flash off acts at once; turning it on just saves true.
                    new FindPhoneManager().setFlashlight(context, false);
                }
            }



        }
    };


    //震动
    public View.OnClickListener vibrateClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            boolean isOpen;


            // Same read, flip, save and redraw steps as the flash toggle, but with no hardware
            // check.
            isOpen = (boolean) SharedPrefsUtils.get(context, "config_find_phone_vibrate", false, "yzy_cfg");
            isOpen = !isOpen;
            SharedPrefsUtils.put(context,"config_find_phone_vibrate",isOpen,"yzy_cfg");
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
            //关闭震动
            if (!isOpen)
            {
                new FindPhoneManager().setVibrate(context, false);
            }


        }
    };


    //铃声
    public View.OnClickListener ringsClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            boolean isOpen;


            isOpen = (boolean) SharedPrefsUtils.get(context, "config_find_phone_rings", false, "yzy_cfg");
            isOpen = !isOpen;
            SharedPrefsUtils.put(context,"config_find_phone_rings",isOpen,"yzy_cfg");
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
            //关闭铃声
            if (!isOpen)
            {
                new FindPhoneManager().setRingtone(context, false);
            }


        }
    };

}
