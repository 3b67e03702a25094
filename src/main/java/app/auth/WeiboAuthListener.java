package app.auth;

import com.branovik.yizhiyin.bean.ThirdAuthUserInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

import app.shared.core.auth.AuthListener;

/**
 * Result of a Weibo authorization: the Weibo uid as the third-party identity (authType 3).
 */
public class WeiboAuthListener implements WbAuthListener {
    /**
     * authType 3, after WeChat (1) and QQ (2).
     */
    public static final int AUTH_TYPE = 3;

    public WeiboApiHolder weiboHelper;
    public AuthListener authListener;

    public WeiboAuthListener(WeiboApiHolder weiboHelper, AuthListener authListener) {
        this.weiboHelper = weiboHelper;
        this.authListener = authListener;
    }

    @Override
    public void onComplete(Oauth2AccessToken token) {
        // The uid is passed on as it is.
        authListener.onSuccess(new ThirdAuthUserInfo(token.getUid(), AUTH_TYPE));
    }

    @Override
    public void onError(UiError error) {
        authListener.onFailed(error.errorMessage);
    }

    @Override
    public void onCancel() {
        // Cancelling is reported through onFailed, with the same message as QQ.
        authListener.onFailed("已取消授权");
    }
}
