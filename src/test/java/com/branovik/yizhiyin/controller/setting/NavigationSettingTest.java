package com.branovik.yizhiyin.controller.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.amap.api.services.help.Tip;
import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.data.entity.CommonAddress;
import com.branovik.yizhiyin.service.VoiceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import app.assistant.EventResolver;
import app.database.CommonAddressManager;
import app.util.ListDialogHelper;

@RunWith(RobolectricTestRunner.class)
public class NavigationSettingTest {
    private Application app;
    private CommonAddressManager addresses;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The singleton is cleared so that getInstance builds a new manager for this app.
        CommonAddressManager.instance = null;
        addresses = CommonAddressManager.getInstance(app);
        // Three addresses without coordinates: home, company and one custom address.
        for (String name : new String[]{"家", "公司", "健身房"}) {
            addresses.getCommonAddressDao().insert(new CommonAddress(name, null, 0.0, 0.0));
        }
    }

    /**
     * This builds a new row view from the adapter instead of reading the one on screen; clicks on
     * it still reach the adapter's listeners.
     */
    private static View row(NavigationSettingActivity activity, int position) {
        ListAdapter adapter = activity.navigationList.getAdapter();
        return adapter.getView(position, null, activity.navigationList);
    }

    @Test
    public void searchedPlaceBecomesTheHomeAddress() {
        NavigationSettingActivity settings = Robolectric.buildActivity(NavigationSettingActivity.class).setup().get();
        // Four rows for three addresses: row 1 is 家 and row 3 is 健身房, so each address sits one
        // position past its index.
        assertEquals(4, settings.navigationList.getAdapter().getCount());
        row(settings, 1).findViewById(R.id.bt_right).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SearchAddressActivity.class.getName(), request.intent.getComponent().getClassName());

        SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class, request.intent).setup().get();
        // a blank keyword starts no search: the list is hidden and nothing is loading
        search.searchInput.setText("   ");
        // Runs the tasks the text change posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, search.resultList.getVisibility());
        assertEquals(View.GONE, search.loadingBar.getVisibility());
        // tips stays null because no search ran.
        assertNull(search.tips);

        search.searchInput.setText("加油站");
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter results = search.resultList.getAdapter();
        // More than one result is required, so position 1 exists below.
        assertTrue(results.getCount() > 1);
        for (int i = 0; i < results.getCount(); i++) {
            assertTrue(((Tip) results.getItem(i)).getName().contains("加油站"));
        }
        Tip picked = (Tip) results.getItem(1);
        search.resultList.performItemClick(null, 1, 1);
        assertTrue(search.isFinishing());
        // 101 is the result code the settings screen handles, as the re-created screen below
        // shows.
        assertEquals(101, shadowOf(search).getResultCode());

        shadowOf(settings).receiveResult(request.intent, 101, shadowOf(search).getResultIntent());
        // detachAll empties the DAO's cache, so the query reads the row just written.
        addresses.getCommonAddressDao().detachAll();
        CommonAddress home = addresses.queryByName("家").get(0);
        assertEquals(picked.getName(), home.getAddress());
        assertEquals(picked.getPoint().getLongitude(), home.getLongitude(), 1e-9);
        assertEquals(picked.getPoint().getLatitude(), home.getLatitude(), 1e-9);
        // Only the home address changed.
        assertNull(addresses.queryByName("公司").get(0).getAddress());
        // addressItems index 1 is the same row 1 that was clicked.
        assertEquals(picked.getName(), settings.addressItems.get(1).get("text"));

        // the navigation command "导航回家" goes to it
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        VoiceService voice = Robolectric.buildService(VoiceService.class).create().get();
        // The command is resolved and handed straight to the navigation handler, with no speech
        // involved.
        voice.localResultResolver.handleNavigation(EventResolver.resolveNavigation(null, "导航回家"));
        String uri = shadowOf(app).getNextStartedActivity().getDataString();
        // The started URI carries the stored home coordinates.
        assertTrue(uri, uri.contains("lat=" + home.getLatitude() + "&lon=" + home.getLongitude()));

        // a screen re-created while the search was open takes the chosen place before it resumes
        Tip other = (Tip) results.getItem(0);
        // The screen is created and started but not resumed, and the result is delivered with
        // request code 1.
        NavigationSettingActivity recreated = Robolectric.buildActivity(NavigationSettingActivity.class).create().start().get();
        recreated.onActivityResult(1, 101, new Intent().putExtra("tip", other));
        addresses.getCommonAddressDao().detachAll();
        assertEquals(other.getName(), addresses.queryByName("家").get(0).getAddress());
    }

    @Test
    public void customAddressIsDeletedAfterConfirming() {
        NavigationSettingActivity settings = Robolectric.buildActivity(NavigationSettingActivity.class).setup().get();
        // home and company have no delete button
        assertEquals(View.GONE, row(settings, 1).findViewById(R.id.bt_delete).getVisibility());
        View custom = row(settings, 3).findViewById(R.id.bt_delete);
        assertEquals(View.VISIBLE, custom.getVisibility());

        custom.performClick();
        // currentDialog holds the last dialog the helper showed.
        assertTrue(ListDialogHelper.currentDialog.isShowing());
        ListDialogHelper.currentDialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(ListDialogHelper.currentDialog.isShowing());
        // Cancel deletes nothing.
        assertEquals(3, addresses.getCommonAddresses().size());

        // the back key presses cancel once
        custom.performClick();
        View cancel = ListDialogHelper.currentDialog.findViewById(R.id.dialog_cancel);
        // The cancel listener is wrapped, so presses are counted while its action still runs.
        View.OnClickListener cancelAction = shadowOf(cancel).getOnClickListener();
        int[] presses = {0};
        cancel.setOnClickListener(v -> {
            presses[0]++;
            cancelAction.onClick(v);
        });
        // Both the down and the up event are sent, and cancel must still run only once in total.
        ListDialogHelper.currentDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ListDialogHelper.currentDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, presses[0]);
        assertFalse(ListDialogHelper.currentDialog.isShowing());

        custom.performClick();
        ListDialogHelper.currentDialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(settings.currentDialog.isShowing());
        List<CommonAddress> left = addresses.getCommonAddresses();
        assertEquals(2, left.size());
        assertTrue(addresses.queryByName("健身房").isEmpty());
        // Two addresses are left, plus the extra row.
        assertEquals(3, settings.navigationList.getAdapter().getCount());
    }
}
