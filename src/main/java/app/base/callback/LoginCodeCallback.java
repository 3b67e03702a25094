/*
 * Handles the reply to requesting an SMS login code from LoginActivity. Both outcomes first clear
 * the loading state and re-enable the phone field, and this must happen before any return. On code
 * 0 it opens VerificationCodeActivity in mode 3 with the typed number; every other case shows the
 * same failure toast.
 */
package app.base.callback;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.branovik.yizhiyin.controller.user.LoginActivity;
import com.branovik.yizhiyin.controller.user.VerificationCodeActivity;

import app.net.http.ResultCallback;
import app.shared.log.helper.LogHelper;

import okhttp3.Call;
import okhttp3.Response;

public class LoginCodeCallback implements ResultCallback {

    private final LoginActivity activity;

    public LoginCodeCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, final String message) {
        LoginActivity.dismissLoading(activity);
        activity.phoneEditText.setEnabled(true);
        Toast.makeText(activity, "验证码发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Call call, Response response, String result) {
        // The raw response body is logged before parsing, so even unparseable replies are
        // recorded.
        LogHelper.logJoined("onSuccess: ", result, "LoginActivity");

        LoginActivity.dismissLoading(activity);
        activity.phoneEditText.setEnabled(true);
        try {
            JsonObject response_object = new JsonParser().parse(result).getAsJsonObject();
            int code = response_object.get("code").getAsInt();

            if (code == 0) {

                // Mode 3 makes VerificationCodeListener send the entered code to the code-login
                // endpoint.
                VerificationCodeActivity.startVerification(activity,
                        activity.phoneEditText.getText().toString(), 3);

                return;
            }

            Toast.makeText(activity, "验证码发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("LoginActivity", "onSuccess: " + e.getMessage());
            Toast.makeText(activity, "验证码发送失败，请稍后再试", Toast.LENGTH_SHORT).show();

        }
    }

}
