package com.branovik.yizhiyin.controller.user;

import static com.branovik.yizhiyin.controller.user.AccountTest.context;
import static com.branovik.yizhiyin.controller.user.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branovik.yizhiyin.data.entity.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import app.database.UserManager;
import app.ui.AlertDialogFragment;
import app.ui.BottomSheetFragment;
import app.ui.EditDialogFragment;
import app.util.AppUtils;
import app.util.SharedPrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    @BeforeClass
    public static void startBackend() {
        // Shares AccountTest's backend, base address and phone-number counter.
        AccountTest.startBackend();
    }

    @Before
    public void setUp() {
        AccountTest.signOut();
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Idles, then measures and lays out at 1080×1920 so view holders exist without a window
        // pass; otherwise rows are null.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static UserProfileActivity.ProfileViewHolder row(UserProfileActivity profile, int position) {
        return (UserProfileActivity.ProfileViewHolder) laidOut(profile.recyclerView).findViewHolderForAdapterPosition(position);
    }

    /** The dialog of this type that the screen shows last. */
    static <T extends Fragment> T shown(UserProfileActivity profile, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        T found = null;
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            // Keeps the last match, so an earlier dialog of the same type is skipped.
            found = type.isInstance(f) ? type.cast(f) : found;
        }
        return found;
    }

    static void edit(UserProfileActivity profile, int position, String text) throws InterruptedException {
        row(profile, position).container.performClick();
        EditDialogFragment dialog = shown(profile, EditDialogFragment.class);
        dialog.inputField.setText(text);
        dialog.positiveButton.performClick();
        // The row changes only after the backend replies, so this waits instead of asserting once.
        waitFor("row " + position + " shows " + text, () -> text.equals(row(profile, position).contentView.getText().toString()));
    }

    static ShadowActivity.IntentForResult next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Like getNextStartedActivity, this removes the request it returns.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void profileEditsReachTheBackendAndShowOnThePage_signingOutClearsTheUser() throws Exception {
        long uid = AccountTest.signInByCode(AccountTest.newNumber()).getUid();
        UserProfileActivity profile = AccountTest.open(UserProfileActivity.class, null);
        assertEquals("保密", row(profile, 1).contentView.getText().toString());

        row(profile, 1).container.performClick();
        laidOut(shown(profile, BottomSheetFragment.class).itemList).getChildAt(0).performClick(); // 男
        waitFor("gender shown", () -> "男".equals(row(profile, 1).contentView.getText().toString()));
        edit(profile, 0, "新昵称");
        edit(profile, 2, "一路顺风");
        User stored = UserManager.getInstance(context()).queryByUid(uid);
        // Picking the first item of the gender sheet stores gender 2.
        assertEquals(2, stored.getGender());
        assertEquals("新昵称", stored.getNickName());
        assertEquals("一路顺风", stored.getSignature());

        // avatar: picked from the gallery, cropped (the crop writes the image file), uploaded
        shadowOf(AccountTest.context()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File avatarFile = AppUtils.getAvatarFile(profile);
        // Deleted first, so the wait below only passes once a new avatar file is written.
        avatarFile.delete();
        profile.avatarView.performClick();
        laidOut(shown(profile, BottomSheetFragment.class).itemList).getChildAt(1).performClick(); // 从相册选择
        ShadowActivity.IntentForResult pick = next(profile);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File image = AppUtils.getImageFile(profile);
        // a photo of noise, still over 16 KB at the lowest JPEG quality
        int[] pixels = new int[1200 * 1200];
        Random random = new Random(1);
        // Seed 1 gives the same image each run; OR-ing Color.BLACK sets alpha to 0xFF, so every
        // pixel is opaque.
        for (int i = 0; i < pixels.length; i++) pixels[i] = random.nextInt() | Color.BLACK;
        Bitmap bitmap = Bitmap.createBitmap(pixels, 1200, 1200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ShadowActivity.IntentForResult crop = next(profile);
        // The crop is started with request code 3 on the picked image.
        assertEquals(3, crop.requestCode);
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitFor("avatar kept", avatarFile::exists);
        // The backend hands back base + "/avatar/" + uid as the uploaded avatar's address.
        assertEquals(AccountTest.base + "/avatar/" + uid, profile.user.getAvatar());

        profile.loginOutButton.performClick();
        shown(profile, AlertDialogFragment.class).positiveButton.performClick();
        assertFalse(AccountTest.signedIn());
        assertEquals(-1L, AccountTest.storedUid());
        assertFalse("the next user gets no avatar of this one", avatarFile.exists());
        assertEquals("", SharedPrefsUtils.get(context(), "user_token", "x", "yzy_cfg"));
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dialogsShownWhileTheScreenIsRecreatedClose() throws Exception {
        AccountTest.signInByCode(AccountTest.newNumber());
        ActivityController<UserProfileActivity> screen = Robolectric.buildActivity(UserProfileActivity.class).setup();
        screen.get().loginOutButton.performClick();
        assertNotNull(shown(screen.get(), AlertDialogFragment.class));
        // Recreation must drop the open dialog without acting on it, so the user stays signed in.
        screen.recreate();
        assertNull(shown(screen.get(), AlertDialogFragment.class));
        assertTrue(AccountTest.signedIn());

        row(screen.get(), 0).container.performClick();
        assertNotNull(shown(screen.get(), EditDialogFragment.class));
        screen.recreate();
        assertNull(shown(screen.get(), EditDialogFragment.class));
    }
}
