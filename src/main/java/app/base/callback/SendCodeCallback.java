/*
 * Bound to VerificationCodeActivity and never navigates, so the user stays on the code entry
 * screen whatever the reply.
 */
package app.base.callback;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonParser;

import com.branovik.yizhiyin.controller.user.VerificationCodeActivity;

import app.net.http.ResultCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of a request that sends an SMS code; each outcome only clears the dialog and shows a
 * toast, of success only for code 0.
 */
public class SendCodeCallback implements ResultCallback {

    private final VerificationCodeActivity activity;

    public SendCodeCallback(VerificationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, String message) {
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, "验证码发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Call call, Response response, String result) {
        activity.loadingDialog.dismiss();
        try {
            // A parse error, a missing "code" field and a non-zero value all end at the failure
            // toast after the try.
            if (new JsonParser().parse(result).getAsJsonObject().get("code").getAsInt() == 0) {
                Toast.makeText(activity, "验证码发送成功", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            // The log tag is the same one the other VerificationCodeActivity handlers use.
            Log.e("VerificationCodeActivit", "onSuccess: " + e.getMessage());
        }
        // This is shown for every non-zero code as well as for parse errors.
        Toast.makeText(activity, "验证码发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
