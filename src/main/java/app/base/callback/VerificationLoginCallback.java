/*
 * Handles the reply to signing in with an SMS code, the request VerificationCodeListener sends in
 * mode 3. After hiding the dialog, code 0 stores the returned user by uid, saves the token with
 * its expiry and uid, and opens MainActivity with the login-switch action. A non-zero code shows
 * the server's msg. A transport failure only logs and hides the dialog, leaving the user on the
 * code screen.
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
import com.branovik.yizhiyin.controller.user.VerificationCodeActivity;
import com.branovik.yizhiyin.data.entity.User;

import app.database.UserManager;
import app.net.http.ResultCallback;
import app.shared.log.helper.LogHelper;

import okhttp3.Call;
import okhttp3.Response;

public class VerificationLoginCallback implements ResultCallback {

    private final VerificationCodeActivity activity;

    public VerificationLoginCallback(VerificationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, String result) {
        LogHelper.logJoined("onFailed: ", result, "VerificationCodeActivit");

        if (activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(Call call, Response response, String result) {
        if (activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
        try {
            JsonObject response_object = new JsonParser().parse(result).getAsJsonObject();
            int code = response_object.get("code").getAsInt();
            // This is read before the code check, so a reply lacking "msg" reaches the catch and
            // its failure toast even when code is 0.
            String msg = response_object.get("msg").getAsString();
            if (code != 0) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                return;
            }

            // The success toast is shown before the login data are read, so a later failure shows
            // both toasts in turn.
            Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
            String token = response_object.get("token").getAsString();
            long expire_time = response_object.get("expireTime").getAsLong();
            JsonElement data = response_object.get("clientUserBase");
            // The User is parsed from the "clientUserBase" object; if that object is missing,
            // fromJson returns null and getUid throws into the catch, which tells the user.
            User user = new Gson().fromJson(data, User.class);

            Log.i("VerificationCodeActivit", "onSuccess: " + user);

            // Upserts by uid: a new uid is inserted, and a known one is overwritten with the
            // server copy.
            if (UserManager.getInstance(activity.context).queryByUid(user.getUid()) == null) {
                UserManager.getInstance(activity.context).getUserDao().insert(user);
            } else {
                UserManager.getInstance(activity.context).getUserDao().update(user);
            }
            // This is saved after the local row is written, so the stored uid refers to an
            // existing user.
            AppUtils.saveToken(activity.context, token, expire_time, user.getUid());

            Intent intent = new Intent(activity, MainActivity.class);
            intent.setAction("com.branovik.yizhiyin.LOGIN_STATUS_SWITCH");
            activity.startActivity(intent);

        } catch (Exception e) {
            Log.e("VerificationCodeActivit", "onSuccess: " + e.getMessage());
            Toast.makeText(activity, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
