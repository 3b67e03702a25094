/*
 * Shows the user guide as a vertical list of voice-command examples, one row per feature. onCreate
 * sets up the toolbar, fills items with five fixed GuideItem entries, and attaches a
 * LinearLayoutManager, a divider decoration and a GuideAdapter to the RecyclerView. The adapter
 * creates a GuideViewHolder for each inflated row and binds the icon, title, subtitle and command
 * text from items by position.
 */
package com.branovik.yizhiyin.controller.setting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovik.yizhiyin.R;

import app.base.BaseActivity;
import app.ui.DividerItemDecoration;

import java.util.ArrayList;

/**
 * 用户指南
 */
public class GuideActivity extends BaseActivity {
    /**
     * Set in onCreate right after super, so it is null before that and nothing may use it earlier.
     */
    public Context context;
    public RecyclerView recyclerView;

    /**
     * Filled once in onCreate. The adapter reads it live through getItemCount and
     * onBindViewHolder, so items added later would show only after a notify call.
     */
    public ArrayList<GuideItem> items = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        context = GuideActivity.this;

        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.hide();
        }

        Toolbar topBar = findViewById(R.id.toolbar_guide);
        topBar.setTitle("");
        setSupportActionBar(topBar);
        topBar.setNavigationIcon(R.drawable.toolbar_back);
        topBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuideActivity.this.finish();
            }
        });

        //RecyclerView
        recyclerView = findViewById(R.id.rv_guide);

        // Commands are one string with \n between phrases, so a single TextView shows them on
        // separate lines; the navigation row, for example, shows three lines.
        GuideItem voiceControlItem = new GuideItem(R.drawable.voice_0,"语音唤醒","你好知音","导航状态下可直接说:\"退出导航\"");
        items.add(voiceControlItem);

        GuideItem naviItem = new GuideItem(R.drawable.menu_navigation,"导航","导航到世界之窗","带我去海底世界\n" +
                "导航回家\n" +
                "退出导航");
        items.add(naviItem);

        GuideItem phoneItem = new GuideItem(R.drawable.menu_phone,"电话","打电话给10086","给张学友打电话\n" +
                "呼叫10086");
        items.add(phoneItem);

        GuideItem musicItem = new GuideItem(R.drawable.menu_music,"音乐","播放音乐","上/下一首\n" +
                "暂停/继续播放");
        items.add(musicItem);

        GuideItem wechatItem = new GuideItem(R.drawable.menu_wechat,"微信","给张学友发微信说你好","发微信语音给林俊杰\n" +
                "给林俊杰发微信视频");
        items.add(wechatItem);


        //设置LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        //设置ItemDecoration
        DividerItemDecoration decoration = new DividerItemDecoration(RecyclerView.VERTICAL, new ColorDrawable(ContextCompat.getColor(context,R.color.colorListDivision)), 0, 0);
        recyclerView.addItemDecoration(decoration);

        //设置Adapter
        GuideAdapter adapter = new GuideAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Static, so it holds no reference to the activity, and it finds its four views once, when it
     * is created.
     */
    public static class GuideViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
        public TextView commands;

        public GuideViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_guide_icon);
            title = itemView.findViewById(R.id.tv_guide_title);
            subtitle = itemView.findViewById(R.id.tv_guide_subTitle);
            commands = itemView.findViewById(R.id.tv_guid_commands);
        }
    }

    /**
     * Declared with the raw RecyclerView.Adapter type, so onBindViewHolder receives the base
     * ViewHolder and must cast it to GuideViewHolder.
     */
    public class GuideAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return items==null?0:items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            GuideViewHolder holder = (GuideViewHolder) viewHolder;
            GuideItem item = items.get(position);

            //组件设置
            holder.icon.setImageResource(item.iconRes);
            holder.title.setText(item.title);
            holder.subtitle.setText(item.subtitle);
            // Null or empty commands hide the commands view; every row built in onCreate has
            // commands, so all of them show text.
            if(TextUtils.isEmpty(item.commands)){
                holder.commands.setVisibility(View.GONE);
            }else{
                holder.commands.setText(item.commands);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            //创建一个ViewHolder
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // Passing the parent with false gives the row the RecyclerView's layout parameters
            // without attaching it, because RecyclerView attaches the row itself.
            View view = inflater.inflate(R.layout.item_guide, viewGroup, false);
            return new GuideViewHolder(view);
        }
    }

    /**
     * Plain row data. commands may be empty, and then the row hides its command text.
     */
    public class GuideItem{
        public int iconRes;
        public String title;
        public String subtitle;
        public String commands;

        public GuideItem(int iconRes,String title,String subtitle,String commands){
            this.iconRes = iconRes;
            this.title = title;
            this.subtitle = subtitle;
            this.commands = commands;
        }
    }
}
