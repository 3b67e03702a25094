/*
 * Handles the server reply to a login-state check for MainActivity. It reads the code field from
 * the JSON body, then either stores the returned user or logs out and opens the login screen.
 */
package app.home.player;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.branovik.yizhiyin.controller.home.MainActivity;
import com.branovik.yizhiyin.controller.user.LoginActivity;
import com.branovik.yizhiyin.data.entity.User;

import app.net.http.ResultCallback;
import app.database.UserManager;
import app.util.AppUtils;

import okhttp3.Call;
import okhttp3.Response;

public class LoginCheckCallback implements ResultCallback {
    public final MainActivity activity;

    // 验证登录状态的回调
    @Override
    public void onFailure(Call call, String errMsg) {
        // Transport failures are only logged, and the stored user is left as it is.
        Log.e("MainActivity", "onFailed: " + errMsg);
    }

    @Override
    public void onSuccess(Call call, Response response, String body) {
        Log.i("MainActivity", "onSuccess: " + body);
        // Any exception is caught and only logged. This includes a body that is not a JSON object
        // and a missing code field, which gives a null element.
        try {
            JsonParser parser = new JsonParser();
            JsonObject all = parser.parse(body).getAsJsonObject();
            int code = all.get("code").getAsInt();
            if (code == 0) {
                // Code 0 means valid: Gson builds a User from clientUserBase, and UserManager
                // saves it for the activity's context.
                JsonElement element = all.get("clientUserBase");
                User user = new Gson().fromJson(element, User.class);
                UserManager.getInstance(activity.context).saveUser(user);
            } else if (code == 10004 || code == 10005 || code == 10006) {
                // Codes 10004, 10005 and 10006 end the session: AppUtils.logout runs first, then
                // the login screen opens. Any other code does nothing.
                AppUtils.logout(activity.context);
                activity.startActivity(new Intent(activity.context, LoginActivity.class));
            }
        } catch (Exception e) {
            Log.e("MainActivity", "onSuccess: " + e.getMessage());
        }
    }

    public LoginCheckCallback(MainActivity activity) {
        this.activity = activity;
    }
}
