/*
 * Answers the mode 5 request of VerificationCodeListener, a JSON post that carries the third-party
 * authUserInfo along with the code. The reply is read the same way as a code login, so
 * registration ends signed in: the token and user from the reply are kept, and MainActivity opens
 * without a separate login step. A transport failure only logs the message and hides the dialog,
 * leaving the user on the code screen to try again.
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

/**
 * Handles the reply to registering a third-party user with an SMS code: like
 * VerificationLoginCallback for a code login, on code 0 it upserts the user by uid, saves the token
 * and opens MainActivity.
 */
public class VerificationLoginCallbackAlt implements ResultCallback {

    private final VerificationCodeActivity activity;

    public VerificationLoginCallbackAlt(VerificationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, String result) {
        // The log tag is shared with the other handlers of VerificationCodeActivity.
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
            String msg = response_object.get("msg").getAsString();
            // A non-zero code shows the server's msg; a missing "msg" field throws into the catch.
            if (code != 0) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                return;
            }

            // This is shown before token, expireTime and clientUserBase are read, so a reply
            // missing any of them shows this toast and then the failure toast.
            Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
            String token = response_object.get("token").getAsString();
            long expire_time = response_object.get("expireTime").getAsLong();
            JsonElement data = response_object.get("clientUserBase");
            // A missing "clientUserBase" makes fromJson return null, and getUid below then throws
            // into the catch.
            User user = new Gson().fromJson(data, User.class);

            Log.i("VerificationCodeActivit", "onSuccess: " + user);

            // Upserts by uid, so a user already stored on this device is updated instead of
            // duplicated.
            if (UserManager.getInstance(activity.context).queryByUid(user.getUid()) == null) {
                UserManager.getInstance(activity.context).getUserDao().insert(user);
            } else {
                UserManager.getInstance(activity.context).getUserDao().update(user);
            }
            // The token is written only after the user row exists, under the same uid.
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
