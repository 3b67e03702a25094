package app.shared.core.auth;

import com.branovik.yizhiyin.bean.ThirdAuthUserInfo;

/**
 * Result of a third-party sign-in (WeChat, QQ, Weibo): the third party's user info, or why it
 * failed.
 */
public interface AuthListener {
    void onSuccess(ThirdAuthUserInfo thirdAuthUserInfo);

    void onFailed(String msg);
}
