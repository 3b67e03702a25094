package app.auth;

import android.content.Context;
import android.text.TextUtils;

import com.branovik.yizhiyin.bean.ThirdAuthUserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import app.shared.core.auth.AuthListener;

/**
 * Holds the QQ API that LoginActivity signs in with, and the listener of its login.
 */
public class QqAuthHelper {
    /**
     * The authType sent with the openid; WeChat uses 1 and Weibo 3.
     */
    public static final int AUTH_TYPE = 2;

    public Tencent tencent;

    /**
     * Result of a QQ login: the openid as the third-party identity (authType 2).
     */
    public class LoginUiListener implements IUiListener {
        public Context context;
        public AuthListener authListener;

        public LoginUiListener(Context context, AuthListener authListener) {
            this.context = context;
            this.authListener = authListener;
        }

        @Override
        public void onComplete(Object response) {
            // A response that isn't a JSONObject, or has no "openid", counts as a failure, so
            // onSuccess never gets an empty identity.
            String openId = response instanceof JSONObject ? ((JSONObject) response).optString("openid") : null;
            if (TextUtils.isEmpty(openId)) {
                authListener.onFailed("QQ登录失败");
                return;
            }
            authListener.onSuccess(new ThirdAuthUserInfo(openId, AUTH_TYPE));
        }

        @Override
        public void onError(UiError error) {
            authListener.onFailed(error.errorMessage);
        }

        @Override
        public void onCancel() {
            // Cancelling is reported through onFailed with its own message.
            authListener.onFailed("已取消授权");
        }
    }
}
