/*
 * Dispatches a completed code by the activity's intentType. Modes 3 and 4 post the number and code
 * as a form, each with its own handler, while mode 5 posts a JSON body that also carries the
 * third-party authUserInfo. Any other mode value sends nothing and shows no dialog.
 */
package app.base.callback;

import com.branovik.yizhiyin.bean.ThirdAuthRegisterRequest;
import com.branovik.yizhiyin.controller.user.VerificationCodeActivity;
import com.branovik.yizhiyin.widgets.VerificationCodeView;
import com.google.gson.Gson;

import java.util.HashMap;

import app.constants.AppConfig;
import app.net.http.OkHttpUtil;
import app.net.http.RequestParams;

/**
 * Input listener for the verification code view: once the code is entered it is sent for the
 * screen's mode (3 sign in by code, 4 verify for a password reset, 5 register a third-party user).
 */
public class VerificationCodeListener implements VerificationCodeView.OnInputListener {

    private final VerificationCodeActivity activity;

    public VerificationCodeListener(VerificationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String code) {
        // These form params are built for every mode but used only by modes 3 and 4; mode 5 sends
        // its own JSON instead.
        HashMap<String, String> params = new HashMap<>();
        params.put("number", activity.phoneNumber);
        params.put("code", code);
        switch (activity.intentType) {
            case 3:
                // The dialog is shown inside each branch, so an unknown mode never leaves it open
                // with nothing to dismiss it.
                activity.loadingDialog.show();
                OkHttpUtil.postForm(true, null, AppConfig.loginByCodeUrl, new RequestParams(params),
                        new VerificationLoginCallback(activity));
                break;
            case 4:
                activity.loadingDialog.show();
                OkHttpUtil.postForm(true, null, AppConfig.verifySmsCodeUrl, new RequestParams(params),
                        new VerificationCodeCallback(activity));
                break;
            case 5:
                activity.loadingDialog.show();
                String json = new Gson().toJson(new ThirdAuthRegisterRequest(code, activity.phoneNumber, activity.authUserInfo));
                OkHttpUtil.postJson(true, null, AppConfig.registerThirdUrl, json,
                        new VerificationLoginCallbackAlt(activity));
                break;
            default:
                break;
        }
    }

}
