/*
 * Handles each permission result from an RxPermissions request. A granted result triggers a
 * recheck of six runtime permissions on the host activity, and the callback runs only when all six
 * are held. A denied result is mapped to a Chinese description, which is logged and then shown in
 * a short toast asking the user to grant it in the permission settings.
 */
package app.net;

import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;

import app.util.CommonUtils;
import app.shared.log.helper.LogHelper;
import io.reactivex.functions.Consumer;

public final class PermissionResultHandler implements Consumer<Permission> {
    public final FragmentActivity host;
    public final PermissionCallback callback;

    public PermissionResultHandler(FragmentActivity mHost, PermissionCallback mCallback) {
        this.host = mHost;
        this.callback = mCallback;
    }

    /**
     * Called once per emitted Permission, so a request for several permissions reaches it several
     * times.
     */
    @Override
    public void accept(Permission permission) {
        if (permission.granted) {  // 用户允许了该权限
            Log.i("PermissionUtils", permission.name + " is granted.");
            // Any one of the six still missing suppresses onSuccess, so it may fire for the last
            // grant only.
            if (   ContextCompat.checkSelfPermission(host, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(host, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(host, "android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(host, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(host, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(host, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED){
                // With a null callback, the all-granted case does nothing beyond the log line.
                if (callback!=null)
                    callback.onSuccess();
            }
        } else {
            // 用户拒绝了该权限
            Log.i("PermissionUtils", permission.name + " is denied. More info should be provided.");

            // Stays empty for any permission name not listed below, so the toast then shows no
            // description between its two halves.
            String permiss="";
            switch (permission.name) {
                case "android.permission.ACCESS_FINE_LOCATION":
                    permiss="位置信息";

                    break;
                case "android.permission.READ_CONTACTS":
                // Both contact permissions share one description.
                case "android.permission.WRITE_CONTACTS":
                    permiss="访问联系人信息";

                    break;
                case "android.permission.CALL_PHONE":
                    permiss="打电话";

                    break;
                case "android.permission.READ_PHONE_STATE":
                    permiss="访问电话状态";
                    break;

                case "android.permission.RECORD_AUDIO":
                    permiss="通过手机或者取机录制音频";
                    break;
            }
            LogHelper.logJoined("accept: ",permiss,"PermissionUtils");
            // Shown for every denial, so denying several permissions at once queues one toast
            // each.
            CommonUtils.showToast(host,"应用需要获取"+permiss+"权限, 请先在权限管理页面中设置权限",Toast.LENGTH_SHORT);
        }
    }
}
