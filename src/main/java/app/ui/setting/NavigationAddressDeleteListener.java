/*
 * Deletes one saved CommonAddress when clicked. It removes the row through CommonAddressManager's
 * DAO, dismisses the activity's current dialog, then reloads the address items and notifies the
 * adapter so the list redraws without the deleted entry.
 */
package app.ui.setting;

import android.view.View;

import com.branovik.yizhiyin.controller.setting.NavigationSettingActivity;
import com.branovik.yizhiyin.data.entity.CommonAddress;

import app.database.CommonAddressManager;

public class NavigationAddressDeleteListener implements View.OnClickListener {

    public final NavigationSettingActivity activity;
    public final CommonAddress address;

    public NavigationAddressDeleteListener(NavigationSettingActivity activity, CommonAddress address) {
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void onClick(View v) {
        // 更新数据库数据
        CommonAddressManager.getInstance(activity.context).getCommonAddressDao().delete(address);
        // 关闭弹窗
        activity.currentDialog.dismiss();
        // 刷新界面
        activity.loadAddressItems();
        // Notified only after loadAddressItems has run, so the redraw follows the reload.
        activity.adapter.notifyDataSetChanged();
    }
}
