package app.base.callback;

import app.util.AppUtils;

import com.branovik.yizhiyin.controller.user.UserProfileActivity;

import app.ui.AlertDialogFragment.OnPositiveClickListener;

/**
 * Confirm action of the profile screen's permission dialog ("设置"): opens the app's settings page,
 * where the permissions are granted.
 */
public class UserProfileBackListener implements OnPositiveClickListener  {

    private final UserProfileActivity activity;

    public UserProfileBackListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        AppUtils.openAppSettings(activity);
    }

}
