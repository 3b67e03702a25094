package app.auth;

import com.branovik.yizhiyin.bean.ThirdAuthUserInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

import app.net.http.OkHttpUtil;
import app.net.http.RequestParams;
import app.net.http.ResultCallback;
import app.shared.core.auth.AuthListener;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of exchanging a WeChat authorization code for an access token: fetches the user's WeChat
 * profile and reports it with the openid as the third-party identity (authType 1).
 */
public class WeChatAuthListener implements ResultCallback {
    public static final int AUTH_TYPE = 1;

    public WeChatApiHolder weChatHelper;
    public AuthListener authListener;

    public WeChatAuthListener(WeChatApiHolder weChatHelper, AuthListener authListener) {
        this.weChatHelper = weChatHelper;
        this.authListener = authListener;
    }

    @Override
    public void onFailure(Call call, String message) {
        authListener.onFailed("微信登录失败");
    }

    @Override
    public void onSuccess(Call call, Response response, String message) {
        JsonObject token = parse(message);
        // The token reply must hold both access_token and openid. A reply that isn't a JSON object
        // parses to null and fails the same way.
        if (token == null || !token.has("access_token") || !token.has("openid")) {
            authListener.onFailed("微信登录失败");
            return;
        }
        String openId = token.get("openid").getAsString();
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", token.get("access_token").getAsString());
        params.put("openid", openId);
        // A second request: userinfo takes the token and openid as query parameters. If it fails,
        // the whole login fails even though the openid is already known.
        OkHttpUtil.getParams("https://api.weixin.qq.com/sns/userinfo", new RequestParams(params), new ResultCallback() {
            @Override
            public void onFailure(Call call, String msg) {
                authListener.onFailed("微信登录失败");
            }

            @Override
            public void onSuccess(Call call, Response response, String msg) {
                JsonObject user = parse(msg);
                // The identity is always the token's openid. Nickname and avatar are optional and
                // stay unset when the profile is missing or can't be parsed.
                ThirdAuthUserInfo info = new ThirdAuthUserInfo(openId, AUTH_TYPE);
                if (user != null && user.has("nickname")) {
                    info.setNickName(user.get("nickname").getAsString());
                }
                if (user != null && user.has("headimgurl")) {
                    info.setAvatarUrl(user.get("headimgurl").getAsString());
                }
                authListener.onSuccess(info);
            }
        });
    }

    /**
     * Null for malformed text and for JSON that isn't an object (an array or a primitive), because
     * getAsJsonObject throws for those.
     */
    private static JsonObject parse(String json) {
        try {
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
