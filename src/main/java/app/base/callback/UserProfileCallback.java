/*
 * Holds the profile activity without using it; neither outcome touches any UI state, so whatever
 * the caller changed before sending the request stays as it was.
 */
package app.base.callback;

import com.branovik.yizhiyin.controller.user.UserProfileActivity;

import app.net.http.ResultCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result handler for the logout request; both outcomes are ignored.
 */
public class UserProfileCallback implements ResultCallback {

    private final UserProfileActivity activity;

    public UserProfileCallback(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, String message) {
    }

    @Override
    public void onSuccess(Call call, Response response, String result) {
    }

}
