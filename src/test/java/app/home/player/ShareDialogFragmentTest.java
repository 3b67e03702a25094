package app.home.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogFragmentTest {
    @Test
    public void weChatChoiceReportsThatWeChatIsNotInstalled() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareDialogFragment share = new ShareDialogFragment();
        share.show(host.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // the share card's thumbnail is made from the app's picture
        assertNotNull(share.thumbBmp);

        share.wxFriendLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isAdded());
    }
}
