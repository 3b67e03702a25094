/*
 * Handles a pick from the navigation-app list: it saves the chosen position and checks that the
 * matching map app is installed. If the app is missing, it sends the user to its store page.
 * Finally it closes the dialog and refreshes the settings list.
 */
package app.ui.setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.util.AppUtils;

import app.util.SharedPrefsUtils;

import com.branovik.yizhiyin.controller.setting.NavigationSettingActivity;

public class NavigationAppItemClickListener implements AdapterView.OnItemClickListener {

    public final NavigationSettingActivity activity;

    public NavigationAppItemClickListener(NavigationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is saved under "navigation_app" in "yzy_cfg" before any check, so the
        // choice is kept even when its app is not installed.
        SharedPrefsUtils.put(activity.context, "navigation_app", position, "yzy_cfg");
        // 验证 App 是否存在
        boolean baiduMap = AppUtils.isAppInstalled(activity.context, "com.baidu.BaiduMap");
        boolean amap = AppUtils.isAppInstalled(activity.context, "com.autonavi.minimap");
        // Only positions 0 and 1 are checked, each against its own map package; any other position
        // skips this step. If the store page cannot be opened, a toast asks the user to download a
        // map app.
        if ((position == 0 && !baiduMap) || (position == 1 && !amap)) {
            String packageName = position == 0 ? "com.baidu.BaiduMap" : "com.autonavi.minimap";
            boolean openApp = AppUtils.launchAppDetail(activity.context, packageName, null);
            if (!openApp) {
                Toast.makeText(activity.context, "请先前往应用商店下载地图软件", Toast.LENGTH_SHORT).show();
            }
        }
        // 关闭 Dialog
        activity.currentDialog.dismiss();
        activity.adapter.notifyDataSetChanged();
    }
}
