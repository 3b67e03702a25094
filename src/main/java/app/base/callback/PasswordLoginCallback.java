/*
 * Handles the reply to a password login from LoginByPasswordActivity. Every outcome first hides
 * the dialog and re-enables both input fields so the user can retry. On code 0 it stores the
 * returned user by uid, saves the token with its expiry, and opens MainActivity. A non-zero code
 * shows the server's own message, while transport failures and parse errors show a fixed failure
 * toast.
 */
package app.base.callback;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.util.AppUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.branovik.yizhiyin.controller.home.MainActivity;
import com.branovik.yizhiyin.controller.user.LoginByPasswordActivity;
import com.branovik.yizhiyin.data.entity.User;

import app.database.UserManager;
import app.net.http.ResultCallback;

import okhttp3.Call;
import okhttp3.Response;

public class PasswordLoginCallback implements ResultCallback {

    private final LoginByPasswordActivity activity;

    public PasswordLoginCallback(LoginByPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, String result) {
        if (activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
        activity.phoneInput.setEnabled(true);
        activity.passwordInput.setEnabled(true);
        Toast.makeText(activity, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Call call, Response response, String result) {
        if (activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
        activity.phoneInput.setEnabled(true);
        activity.passwordInput.setEnabled(true);
        try {
            JsonObject response_object = new JsonParser().parse(result).getAsJsonObject();
            int code = response_object.get("code").getAsInt();
            // This is read before the code check, so a reply without "msg" fails into the catch
            // even when code is 0.
            String msg = response_object.get("msg").getAsString();
            if (code != 0) {
                // Rejections show the server's msg verbatim instead of the fixed failure text.
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                return;
            }

            // The success toast appears before the token and user fields are read, so a later
            // parse error shows it followed by the failure toast.
            Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
            String token = response_object.get("token").getAsString();
            long expire_time = response_object.get("expireTime").getAsLong();
            JsonElement data = response_object.get("clientUserBase");
            // A missing "clientUserBase" gives a null user, which fails at getUid into the catch.
            User user = new Gson().fromJson(data, User.class);

            Log.i("LoginByPasswordActivity", "onSuccess: " + user);

            // Upserts by uid: it inserts when no local row exists, and otherwise updates that row
            // with the server copy.
            if (UserManager.getInstance(activity.context).queryByUid(user.getUid()) == null) {
                UserManager.getInstance(activity.context).getUserDao().insert(user);
            } else {
                UserManager.getInstance(activity.context).getUserDao().update(user);
            }
            AppUtils.saveToken(activity.context, token, expire_time, user.getUid());

            Intent intent = new Intent(activity, MainActivity.class);
            intent.setAction("com.branovik.yizhiyin.LOGIN_STATUS_SWITCH");
            activity.startActivity(intent);

        } catch (Exception e) {
            Log.i("LoginByPasswordActivity", "onSuccess: " + e.getMessage());
            Toast.makeText(activity, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

}
