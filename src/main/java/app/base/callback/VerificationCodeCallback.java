/*
 * Handles the reply to verifying an SMS code for a password reset, which is mode 4 of
 * VerificationCodeListener. On code 0 it reads the returned code token and opens
 * SetPasswordActivity with the phone number and that token, which SetPasswordClickListener later
 * sends as codeToken. A non-zero code shows a wrong-code toast, and a parse error shows a
 * server-busy toast.
 */
package app.base.callback;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.branovik.yizhiyin.controller.user.SetPasswordActivity;
import com.branovik.yizhiyin.controller.user.VerificationCodeActivity;

import app.net.http.ResultCallback;
import app.shared.log.helper.LogHelper;

import okhttp3.Call;
import okhttp3.Response;

public class VerificationCodeCallback implements ResultCallback {

    private final VerificationCodeActivity activity;

    public VerificationCodeCallback(VerificationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, String result) {
        // A transport failure gives no toast; it only logs and hides the dialog.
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
            // The value is discarded, but a reply without "msg" throws into the catch even on code
            // 0.
            response_object.get("msg").getAsString();
            if (code != 0) {
                Log.e("VerificationCodeActivit", "sms code error " + code);
                Toast.makeText(activity, "验证码错误", Toast.LENGTH_SHORT).show();
                return;
            }

            String code_token = response_object.get("codeToken").getAsString();
            SetPasswordActivity.start(activity.context, activity.phoneNumber, code_token);

        } catch (Exception e) {
            Log.e("VerificationCodeActivit", "onSuccess: " + e.getMessage());
            Toast.makeText(activity, "服务器忙，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
}
