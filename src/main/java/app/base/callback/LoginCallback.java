/*
 * Handles the reply to a login request from LoginActivity: it clears the loading state, then on
 * code 0 stores the returned user locally, saves the token with its expiry and uid, and opens
 * MainActivity with a login-switch action. Any other code, and any missing or malformed field,
 * ends in the same failure toast; a transport failure only logs its message.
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
import com.branovik.yizhiyin.controller.user.LoginActivity;
import com.branovik.yizhiyin.data.entity.User;

import app.database.UserManager;
import app.net.http.ResultCallback;

import okhttp3.Call;
import okhttp3.Response;

public class LoginCallback implements ResultCallback {

    private final LoginActivity activity;

    public LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, String message) {
        LoginActivity.dismissLoading(activity);
        // A transport failure is only logged; the user gets no toast.
        Log.i("LoginActivity", "onFailed: " + message);
    }

    @Override
    public void onSuccess(Call call, Response response, String result) {
        LoginActivity.dismissLoading(activity);

        try {
            JsonObject response_object = new JsonParser().parse(result).getAsJsonObject();
            int code = response_object.get("code").getAsInt();

            if (code == 0) {

                String token = response_object.get("token").getAsString();
                long expire_time = response_object.get("expireTime").getAsLong();
                JsonElement data = response_object.get("clientUserBase");
                User user = new Gson().fromJson(data, User.class);

                // Upserts by uid: a uid not yet stored is inserted, and a known one is updated
                // with the fresh server copy.
                if (UserManager.getInstance(activity.context).queryByUid(user.getUid()) == null) {
                    UserManager.getInstance(activity.context).getUserDao().insert(user);
                } else {
                    UserManager.getInstance(activity.context).getUserDao().update(user);
                }
                // The token is saved only after the user row exists, keyed by the same uid.
                AppUtils.saveToken(activity.context, token, expire_time, user.getUid());

                Intent intent = new Intent(activity, MainActivity.class);
                // The action is the only data set on the intent; the token and user reach
                // MainActivity through storage, not through extras.
                intent.setAction("com.branovik.yizhiyin.LOGIN_STATUS_SWITCH");
                activity.startActivity(intent);

                return;
            }

            Toast.makeText(activity.context, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("LoginActivity", "onSuccess: " + e.getMessage());
            Toast.makeText(activity.context, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();

        }
    }

}
