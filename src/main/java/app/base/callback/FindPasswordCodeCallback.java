package app.base.callback;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.branovik.yizhiyin.controller.user.FindPasswordActivity;
import com.branovik.yizhiyin.controller.user.VerificationCodeActivity;

import app.net.http.ResultCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Response handler for sending the password-recovery code; on success it opens code entry in
 * mode 4.
 */
public class FindPasswordCodeCallback implements ResultCallback {

    private final FindPasswordActivity activity;

    public FindPasswordCodeCallback(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, final String message) {
        if (activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
        // The phone field is re-enabled on both outcomes so the user can retry.
        activity.phoneEditText.setEnabled(true);
        Toast.makeText(activity, "验证码发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Call call, Response response, String result) {
        if (activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
        activity.phoneEditText.setEnabled(true);

        try {
            JsonObject response_object = new JsonParser().parse(result).getAsJsonObject();
            int code = response_object.get("code").getAsInt();
            // The value is unused, but a missing "msg" field throws and lands in the catch.
            response_object.get("msg").getAsString();
            if (code == 0) {

                // The mode value 4 tells VerificationCodeActivity which flow this code belongs
                // to.
                VerificationCodeActivity.startVerification(activity,
                        activity.phoneEditText.getText().toString(), 4);

                return;
            }

            Toast.makeText(activity, "验证码发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("FindPasswordActivity", "onSuccess: " + e.getMessage());
            Toast.makeText(activity, "验证码发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
}
