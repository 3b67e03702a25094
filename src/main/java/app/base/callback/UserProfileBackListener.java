package app.base.callback;

import app.util.AppUtils;

import com.branovik.yizhiyin.controller.user.UserProfileActivity;

import app.ui.OnPositiveClickListener;

/**
 * Confirm action of a dialog on the profile screen; a positive click logs the user out.
 */
public class UserProfileBackListener implements OnPositiveClickListener  {

    private final UserProfileActivity activity;

    public UserProfileBackListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        AppUtils.logout(activity);
    }

}
