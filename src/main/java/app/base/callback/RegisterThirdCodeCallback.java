/*
 * Handles the reply to requesting an SMS code for registering a third-party account from
 * RegisterThirdActivity. Both outcomes hide the dialog and re-enable the phone field. On code 0 it
 * opens VerificationCodeActivity in mode 5, carrying the activity's authUserInfo.
 */
package app.base.callback;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonParser;

import com.branovik.yizhiyin.controller.user.RegisterThirdActivity;
import com.branovik.yizhiyin.controller.user.VerificationCodeActivity;

import app.net.http.ResultCallback;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterThirdCodeCallback implements ResultCallback {

    private final RegisterThirdActivity activity;

    public RegisterThirdCodeCallback(RegisterThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, String message) {
        if (activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
        activity.phoneInput.setEnabled(true);
        Toast.makeText(activity, "验证码发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Call call, Response response, String result) {
        if (activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
        activity.phoneInput.setEnabled(true);
        try {
            // Only code 0 moves on; authUserInfo is passed along with the number.
            if (new JsonParser().parse(result).getAsJsonObject().get("code").getAsInt() == 0) {
                VerificationCodeActivity.startVerificationWithAuth(activity, activity.phoneInput.getText().toString(), 5, activity.authUserInfo);
                return;
            }
        } catch (Exception e) {
            // A parse error is only logged here and then falls through to the shared failure toast
            // below.
            Log.e("RegisterThirdActivity", "onSuccess: " + e.getMessage());
        }
        // This is reached for any non-zero code and after any exception; the success path returns
        // before it.
        Toast.makeText(activity, "验证码发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
