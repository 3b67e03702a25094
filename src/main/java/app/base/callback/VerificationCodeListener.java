package app.base.callback;

import com.branovik.yizhiyin.controller.user.VerificationCodeActivity;
import com.branovik.yizhiyin.widgets.VerificationCodeView;

/**
 * Input listener for the verification code view; it holds the activity and declares no overrides.
 */
public class VerificationCodeListener implements VerificationCodeView.OnInputListener {

    private final VerificationCodeActivity activity;

    public VerificationCodeListener(VerificationCodeActivity activity) {
        this.activity = activity;
    }

}
