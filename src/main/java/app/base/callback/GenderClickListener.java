/*
 * Opens a bottom sheet with three gender choices when the bound view is clicked; the profile
 * adapter supplies the activity whose genderListener receives the pick and whose fragment manager
 * hosts the sheet.
 */
package app.base.callback;

import android.view.View;

import com.branovik.yizhiyin.controller.user.UserProfileActivity;

import app.ui.BottomSheetFragment;

public class GenderClickListener implements View.OnClickListener {
    private final UserProfileActivity.ProfileAdapter owner;

    public GenderClickListener(UserProfileActivity.ProfileAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        BottomSheetFragment fragment = new BottomSheetFragment();
        fragment.addItem(new BottomSheetFragment.SheetItem("男"));
        fragment.addItem(new BottomSheetFragment.SheetItem("女"));
        fragment.addItem(new BottomSheetFragment.SheetItem("保密"));
        // The choice handler is read from the activity on each click, so it must be set before the
        // sheet opens.
        fragment.itemClickListener = owner.activity.genderListener;
        fragment.show(owner.activity.getSupportFragmentManager(), null);
    }
}
