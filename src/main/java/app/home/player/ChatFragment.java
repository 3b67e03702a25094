/*
 * Fragment for the voice assistant's chat page. It shows the recognized text, a set of hint lines,
 * and one of three panels: normal, navigation, or a list of candidate destinations. It also shows
 * home and company shortcuts and a navigation history list. Broadcast receivers registered in
 * onCreate push new text, destination candidates and history updates into the views, and onDestroy
 * unregisters them. Separate click listener classes get this fragment or its adapters and call
 * back into refreshHistoryList, refreshAddressLabels and resetMainActivityPanel. An address picked
 * on the search screen comes back through onActivityResult, using the static pendingAddressId.
 */
package app.home.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.help.Tip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.bean.NavigationSelection;
import com.branovik.yizhiyin.controller.home.MainActivity;
import com.branovik.yizhiyin.data.entity.CommonAddress;
import com.branovik.yizhiyin.data.entity.HistoryAddress;

import app.database.CommonAddressManager;
import app.database.HistoryAddressManager;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatFragment extends Fragment {

    public static int MODE_NORMAL = 1;
    public static int MODE_PHONE_CALL = 2;
    public static int MODE_WECHAT = 3;

    /**
     * Set in onAttach, which runs before onCreate and onCreateView, so the receivers, layout
     * managers and database managers below always see it.
     */
    public Context context;

    public RecyclerView selectRecycler;
    public ConstraintLayout normalLayout;
    public ConstraintLayout navigationSelectLayout;
    public ConstraintLayout navigationLayout;

    public Button clearHistoryButton;
    public TextView helpText1;
    public TextView helpText2;
    public TextView helpText3;
    public TextView helpText4;
    public TextView helpText5;
    public TextView recognizedText;
    public RouteAdapter routeAdapter;
    public ConstraintLayout historyNavigationLayout;
    public ConstraintLayout navigationHelpLayout;
    public RecyclerView historyRecycler;
    public HistoryAdapter historyAdapter;

    //静态提示内容

    public static String[] normalHints = {"播放音乐、上/下一首",
                                            "导航到世界之窗",
                                            "打电话给老婆",
                                            "发微信给妈妈",
                                            "今天天气怎么样"};

    /**
     * This array has only two hints, so phone mode fills the first two slots and clears the other
     * three.
     */
    public static String[] phoneCallHints = {"请说名字\"中国移动\"",
                                            "或者号码\"10086\""};

    /**
     * This array has three hints, so WeChat mode fills three slots and clears the last two.
     */
    public static String[] weChatHints = {"名字: \"张三\"",
                                            "类型: \"文本消息\"、\"视频通话\"、\"语音通话\"",
                                            "内容: \"今天去户外运动吧!\""};

    //addresses
    public TextView homeAddressText;
    public TextView companyAddressText;
    public ConstraintLayout goHomeLayout;
    public ConstraintLayout goCompanyLayout;

    /**
     * Used only by destinationReceiver to parse the candidate list JSON.
     */
    public Gson gson = new Gson();

    /**
     * Static, so the value is shared by every ChatFragment instance. It stays -1 until a home or
     * company click listener stores the id of a row that has no address yet. onActivityResult
     * reads it to decide which row to update.
     */
    public static Long pendingAddressId = -1L;

    public ChatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View parent = inflater.inflate(R.layout.fragment_chat, container, false);

        recognizedText = parent.findViewById(R.id.tv_recognize_text);

        helpText1 = parent.findViewById(R.id.tv_help_text1);
        helpText2 = parent.findViewById(R.id.tv_help_text2);
        helpText3 = parent.findViewById(R.id.tv_help_text3);
        helpText4 = parent.findViewById(R.id.tv_help_text4);
        helpText5 = parent.findViewById(R.id.tv_help_text5);
        // Only the five help text views found above are needed here, so the hints can be set
        // before the other views are looked up.
        setHintMode(MODE_NORMAL);

        normalLayout = parent.findViewById(R.id.cl_normal);
        clearHistoryButton = parent.findViewById(R.id.btn_navigation_history_clear);

        navigationLayout = parent.findViewById(R.id.cl_navigation);
        navigationSelectLayout = parent.findViewById(R.id.cl_navigation_select);
        navigationHelpLayout = parent.findViewById(R.id.cl_navigation_help_text);
        historyNavigationLayout = parent.findViewById(R.id.cl_history_navigation);
        historyRecycler = parent.findViewById(R.id.rv_history_navigation);
        selectRecycler = parent.findViewById(R.id.rv_navigation_select);
        LinearLayoutManager historyLayoutManager = new LinearLayoutManager(context);
        // Both adapters start with null items and report zero rows until a refresh or a broadcast
        // fills them.
        historyAdapter = new HistoryAdapter();
        historyRecycler.setLayoutManager(historyLayoutManager);
        historyRecycler.setAdapter(historyAdapter);

        LinearLayoutManager routeLayoutManager = new LinearLayoutManager(context);
        routeAdapter = new RouteAdapter();
        selectRecycler.setLayoutManager(routeLayoutManager);
        selectRecycler.setAdapter(routeAdapter);

        homeAddressText = parent.findViewById(R.id.tv_home_address);
        companyAddressText = parent.findViewById(R.id.tv_company_address);
        goHomeLayout = parent.findViewById(R.id.cl_go_home);
        goCompanyLayout = parent.findViewById(R.id.cl_go_company);
        // Each listener gets this fragment so it can reach the context, start the search screen
        // and refresh the labels or history.
        goHomeLayout.setOnClickListener(new HomeAddressClickListener(this));
        goCompanyLayout.setOnClickListener(new CompanyAddressClickListener(this));
        clearHistoryButton.setOnClickListener(new ClearHistoryClickListener(this));

        // The database is read once the views exist; later changes arrive through the receivers
        // and onActivityResult.
        refreshAddressLabels();
        refreshHistoryList();

        return parent;
    }

    /**
     * Mode 2 shows the phone-call hints and mode 3 the WeChat message hints; any other value shows
     * the five normal hints. Unused text slots are cleared.
     */
    public void setHintMode(int mode) {
        if (mode == MODE_PHONE_CALL) {
            helpText1.setText(phoneCallHints[0]);
            helpText2.setText(phoneCallHints[1]);
            helpText3.setText("");
        }
        else if (mode == MODE_WECHAT) {
            helpText1.setText(weChatHints[0]);
            helpText2.setText(weChatHints[1]);
            helpText3.setText(weChatHints[2]);
        }
        else {
            helpText1.setText(normalHints[0]);
            helpText2.setText(normalHints[1]);
            helpText3.setText(normalHints[2]);
            helpText4.setText(normalHints[3]);
            helpText5.setText(normalHints[4]);
            // Normal mode fills all five slots, so it returns before the clearing of slots four
            // and five below.
            return;
        }

        // Reached only in phone or WeChat mode, which use at most three slots.
        helpText4.setText("");
        helpText5.setText("");
    }

    /**
     * Mode 0 shows the normal panel, 1 the navigation panel and 2 the destination selection panel.
     * Any other value hides all three. For example, destinationReceiver passes 2, which leaves
     * only navigationSelectLayout visible.
     */
    public void setPanelVisibility(int mode) {
        normalLayout.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        navigationLayout.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        navigationSelectLayout.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
    }

    public final void refreshHistoryList() {
        // Reloads every history row on each call, and the whole result replaces the adapter's
        // list.
        ArrayList<HistoryAddress> items = (ArrayList<HistoryAddress>) HistoryAddressManager.getInstance(context).getHistoryAddressDao().loadAll();
        // With a null or empty result, the help text is shown in place of the history list.
        if (items != null && items.size() > 0) {
            navigationHelpLayout.setVisibility(View.GONE);
            historyNavigationLayout.setVisibility(View.VISIBLE);

            // The adapter is created in onCreateView; this check skips the list update if it does
            // not exist yet.
            if (historyAdapter != null) {
                historyAdapter.items = items;
                historyAdapter.notifyDataSetChanged();
            }
        }
        else {
            navigationHelpLayout.setVisibility(View.VISIBLE);
            historyNavigationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the history list whenever a NAVIGATION_HISTORY_UPDATE broadcast arrives, for example
     * after a new trip is saved.
     */
    public BroadcastReceiver historyUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshHistoryList();
        }
    };

    public BroadcastReceiver recognizeTextReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.branovik.yizhiyin.RECOGNIZE_TEXT_UPDATE".equals(intent.getAction())) {

                String text = intent.getStringExtra("text");
                // If the broadcast has no "text" extra, this gets null, which a TextView shows as
                // empty.
                recognizedText.setText(text);
            }
        }
    };

    public BroadcastReceiver destinationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.branovik.yizhiyin.FOUND_MORE_DESTINATION".equals(intent.getAction())) {
                // The selection panel is switched on before the payload is checked, so it appears
                // even when the JSON is empty.
                setPanelVisibility(2);

                String json = intent.getStringExtra("data");
                // A null or empty payload leaves the adapter's previous items in place.
                if (TextUtils.isEmpty(json)) {
                    return;
                }

                ArrayList<HashMap<String, Object>> data = new ArrayList<>();
                // A literal "[]" skips parsing and keeps the empty list.
                if (!json.isEmpty() && !"[]".equals(json)) {
                    // Each element must carry numeric lon and lat fields. Gson reads untyped JSON
                    // numbers as Double, which the casts below unbox.
                    data = gson.fromJson(json, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
                }

                {
                    ArrayList<NavigationSelection> selections = new ArrayList<>();
                    if (data != null && data.size() > 0) {
                        for(int i = 0; i < data.size(); i++) {
                            HashMap<String, Object> item = data.get(i);
                            String title = (String) item.get("title");
                            String snippet = (String) item.get("snippet");
                            double lon = (double) item.get("lon");
                            double lat = (double) item.get("lat");

                            NavigationSelection ns = new NavigationSelection(title, snippet, lon, lat);
                            Log.i("ChatFragment", "onReceive: " + ns);
                            selections.add(ns);
                        }
                    }

                    // An empty result does not clear the adapter, so the last shown candidates
                    // stay in the list.
                    if (selections.size() > 0) {
                        routeAdapter.items = selections;
                        routeAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Receivers are registered in onCreate because onAttach has already stored the context by
        // then.
        IntentFilter recognizeTextFilter = new IntentFilter();
        recognizeTextFilter.addAction("com.branovik.yizhiyin.RECOGNIZE_TEXT_UPDATE");
        AppUtils.registerInternalReceiver(context, recognizeTextReceiver, recognizeTextFilter);

        IntentFilter destinationFilter = new IntentFilter();
        destinationFilter.addAction("com.branovik.yizhiyin.FOUND_MORE_DESTINATION");
        AppUtils.registerInternalReceiver(context, destinationReceiver, destinationFilter);

        IntentFilter historyUpdateFilter = new IntentFilter();
        historyUpdateFilter.addAction("com.branovik.yizhiyin.NAVIGATION_HISTORY_UPDATE");
        AppUtils.registerInternalReceiver(context, historyUpdateReceiver, historyUpdateFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // These three calls undo the three registrations made in onCreate.
        context.unregisterReceiver(recognizeTextReceiver);
        context.unregisterReceiver(destinationReceiver);
        context.unregisterReceiver(historyUpdateReceiver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This stored context is what the receivers, adapters and database lookups use for the
        // life of the fragment.
        this.context = context;
    }

    public final void refreshAddressLabels(){
        CommonAddress home = null;
        // Only the first row named 家 (home) is used, and the same holds for the 公司 (company)
        // lookup below.
        List<CommonAddress> homeAddressList = CommonAddressManager.getInstance(context).queryByName("家");
        if (homeAddressList != null && homeAddressList.size() > 0) {
            home = homeAddressList.get(0);
        }
        CommonAddress company = null;
        List<CommonAddress> companyAddressList = CommonAddressManager.getInstance(context).queryByName("公司");
        if (companyAddressList != null && companyAddressList.size() > 0) {
            company = companyAddressList.get(0);
        }

        // If the row is missing or has no address, the label shows a prompt to set it, the same
        // text the company label uses.
        if (home != null && home.getAddress() != null) {
            homeAddressText.setText(home.getAddress());
        }else{
            homeAddressText.setText("点击设置");
        }

        if (company != null && company.getAddress() != null) {
            companyAddressText.setText(company.getAddress());
        }else{
            companyAddressText.setText("点击设置");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the code the home and company click listeners pass to
        // startActivityForResult. The result is applied only when the search screen returns 101
        // and some data.
        if(requestCode == 1 && resultCode == 101 && data != null){
            Tip tip = data.getParcelableExtra("tip");
            if(tip!= null && tip.getName() != null){
                Log.i("MAIN", "onActivityResult: " + tip.getAddress() + " " + tip.getName() + " " + tip.getPoint());
                //保存地址到数据库
                List<CommonAddress> addressList = CommonAddressManager.getInstance(context).queryById(pendingAddressId);
                if(addressList!=null&&addressList.size() == 1){
                    CommonAddress ca = addressList.get(0);
                    // The tip's name becomes the stored address text, and its point supplies the
                    // coordinates.
                    ca.setAddress(tip.getName());
                    ca.setLongitude(tip.getPoint().getLongitude());
                    ca.setLatitude(tip.getPoint().getLatitude());
                    CommonAddressManager.getInstance(context).getCommonAddressDao().update(ca);
                    // Refreshes the labels so the shortcut shows the newly chosen address at once.
                    refreshAddressLabels();
                }
            }
        }
    }

    /**
     * Static helper the click listeners call to send the host MainActivity back to page 0. It does
     * nothing when the fragment is detached.
     */
    public static void resetMainActivityPanel(ChatFragment chatFragment) {
        MainActivity ma = (MainActivity) chatFragment.getActivity();
        if (ma != null) {
            ma.showPage(0);
        }
    }

    /**
     * Caches the row's title and tappable container, so binding a row does not look them up again.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ConstraintLayout container;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_name);
            container = itemView.findViewById(R.id.navigation_data_container);
        }
    }

    /**
     * refreshHistoryList assigns items directly and then calls notifyDataSetChanged.
     */
    public class HistoryAdapter extends RecyclerView.Adapter {

        // outer fragment, used by the item click listeners
        public final ChatFragment fragment = ChatFragment.this;

        public ArrayList<HistoryAddress> items;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            HistoryViewHolder h = (HistoryViewHolder) holder;
            HistoryAddress address = items.get(position);

            h.titleView.setText(address.getAddress());

            // A new listener is attached on every bind, so a recycled holder always acts on the
            // address now at this position.
            h.container.setOnClickListener(new HistoryItemClickListener(this, address));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation_history, parent, false);
            return new HistoryViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    public static class RouteViewHolder extends RecyclerView.ViewHolder {

        public TextView numberView;
        public TextView nameView;
        public TextView districtView;
        public ConstraintLayout container;

        public RouteViewHolder(View itemView) {
            super(itemView);

            numberView = itemView.findViewById(R.id.tv_num);
            nameView = itemView.findViewById(R.id.tv_name);
            districtView = itemView.findViewById(R.id.tv_district);
            container = itemView.findViewById(R.id.navigation_data_container);
        }
    }

    /**
     * destinationReceiver assigns items directly and then calls notifyDataSetChanged.
     */
    public class RouteAdapter extends RecyclerView.Adapter {

        // outer fragment, used by the item click listeners
        public final ChatFragment fragment = ChatFragment.this;

        public ArrayList<NavigationSelection> items;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RouteViewHolder h = (RouteViewHolder) holder;
            NavigationSelection selection = items.get(position);

            // Rows are numbered from one, so position 0 shows "1".
            h.numberView.setText(String.valueOf(position + 1));
            h.nameView.setText(selection.getTitle());
            h.districtView.setText(selection.getSnippet());

            // The listener is rebuilt on each bind, so it holds the selection now at this
            // position.
            h.container.setOnClickListener(new RouteItemClickListener(this, selection));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation_route, parent, false);
            return new RouteViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
