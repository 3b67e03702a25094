package app.home.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.core.view.GravityCompat;

import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.Start;
import com.branovik.yizhiyin.controller.home.MainActivity;
import com.branovik.yizhiyin.controller.setting.AboutActivity;
import com.branovik.yizhiyin.controller.setting.GuideActivity;
import com.branovik.yizhiyin.controller.setting.SettingActivity;
import com.branovik.yizhiyin.data.entity.HistoryAddress;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import app.assistant.NavigationManager;
import app.database.DataLayerTest;
import app.database.HistoryAddressManager;

@RunWith(RobolectricTestRunner.class)
public class MainNavigationListenerTest {
    @BeforeClass
    public static void services() throws IOException {
        Start.services();
    }

    @Before
    public void setUp() {
        // Each test has its own application directory, so the database managers must open again.
        DataLayerTest.reopenDatabases();
        // The flag is static; resetting it starts each test with no navigation running.
        NavigationManager.navigating = false;
    }

    private static void idle() {
        // Runs main-looper tasks due within 500 ms, long enough for the item's action and the
        // drawer's close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity main = (MainActivity) Start.Host.launch();
        Menu menu = ((NavigationView) main.findViewById(R.id.nv_main)).getMenu();
        Class<?>[] screens = {SettingActivity.class, GuideActivity.class, AboutActivity.class};
        int[] items = {R.id.nav_setting, R.id.nav_guide, R.id.nav_about};
        for (int i = 0; i < items.length; i++) {
            // Opened without animation on every round, since choosing an item closes the drawer.
            main.drawerLayout.openDrawer(GravityCompat.START, false);
            assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
            assertTrue(menu.performIdentifierAction(items[i], 0));
            idle();
            main.drawerLayout.computeScroll(); // Robolectric draws no frames: the slide is settled by hand
            idle();
            assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Each screen is built from the very intent the drawer sent, and must not finish
            // itself on start.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            assertFalse(screen.isFinishing());
        }

        // share: its WeChat choice finds no WeChat
        menu.performIdentifierAction(R.id.nav_share, 0);
        idle();
        // The share dialog is found by its type among the activity's fragments.
        ShareDialogFragment share = (ShareDialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShareDialogFragment).findFirst().get();
        share.wxFriendLayout.performClick();
        idle();
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
        // After the toast the dialog is dismissed.
        assertFalse(share.isAdded());
    }

    @Test
    public void navigationHistoryIsCleared() throws Exception {
        HistoryAddress visited = new HistoryAddress();
        visited.setAddress("天安门 - 东长安街");
        visited.setCount(1);
        // One history entry before launch makes the chat page show its history section.
        HistoryAddressManager.getInstance(RuntimeEnvironment.getApplication()).getHistoryAddressDao().insert(visited);
        MainActivity main = (MainActivity) Start.Host.launch();
        ChatFragment chat = main.chatFragment;
        assertEquals(View.VISIBLE, chat.historyNavigationLayout.getVisibility());

        chat.clearHistoryButton.performClick();
        // Clearing empties the table, and the page swaps the history section for the navigation
        // help.
        assertTrue(HistoryAddressManager.getInstance(chat.context).getHistoryAddressDao().loadAll().isEmpty());
        assertEquals(View.GONE, chat.historyNavigationLayout.getVisibility());
        assertEquals(View.VISIBLE, chat.navigationHelpLayout.getVisibility());
    }
}
