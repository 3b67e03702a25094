/*
 * Handles the reply to the set-password request sent by SetPasswordClickListener. Both outcomes
 * hide the dialog and re-enable the submit button and the password field that the listener
 * disabled. On code 0 it opens LoginByPasswordActivity, and a non-zero code shows a failure toast.
 * Transport and parse failures show nothing to the user.
 */
package app.base.callback;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.branovik.yizhiyin.controller.user.LoginByPasswordActivity;
import com.branovik.yizhiyin.controller.user.SetPasswordActivity;

import app.net.http.ResultCallback;

import okhttp3.Call;
import okhttp3.Response;

public class SetPasswordCallback implements ResultCallback {
    private final SetPasswordActivity activity;

    public SetPasswordCallback(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, String message) {
        if (activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
        activity.submitButton.setEnabled(true);
        activity.newPasswordInput.setEnabled(true);
    }

    @Override
    public void onSuccess(Call call, Response response, String result) {
        if (activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
        activity.submitButton.setEnabled(true);
        activity.newPasswordInput.setEnabled(true);
        try {
            JsonObject response_object = new JsonParser().parse(result).getAsJsonObject();
            int code = response_object.get("code").getAsInt();
            if (code != 0) {
                Toast.makeText(activity, "密码修改失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // No extras are passed, so the phone number is not carried over to the next screen.
            activity.startActivity(new Intent(activity.context, LoginByPasswordActivity.class));
        } catch (Exception e) {
            Log.e("SetPasswordActivity", "onSuccess: " + e.getMessage());
        }
    }
}
