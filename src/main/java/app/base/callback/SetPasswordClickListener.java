/*
 * Submits the new password. It shows the dialog and locks the button and input against a double
 * submission, then posts the phone number, the typed password and the code token from the earlier
 * SMS verification as a form to the set-password endpoint.
 */
package app.base.callback;

import android.view.View;

import com.branovik.yizhiyin.controller.user.SetPasswordActivity;

import app.constants.AppConfig;
import app.net.http.OkHttpUtil;
import app.net.http.RequestParams;

import java.util.HashMap;

public class SetPasswordClickListener implements View.OnClickListener {

    private final SetPasswordActivity activity;

    public SetPasswordClickListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadingDialog.show();
        activity.submitButton.setEnabled(false);
        activity.newPasswordInput.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("number", activity.phoneNumber);
        params.put("newPassword", activity.newPasswordInput.getText().toString());
        params.put("codeToken", activity.codeToken);
        // SetPasswordCallback re-enables the controls on both outcomes.
        OkHttpUtil.postForm(true, null, AppConfig.setPasswordUrl, new RequestParams(params),
                new SetPasswordCallback(activity));
    }
}
