/*
 * Handles a tap on the home shortcut. It ends the voice session and looks up the row named 家. If
 * that row has an address, the address goes to NavigationManager.saveAddress. If not, the row's id
 * is remembered and the search screen opens with request code 1, which
 * ChatFragment.onActivityResult handles.
 */
package app.home.player;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.branovik.yizhiyin.controller.home.MainActivity;
import com.branovik.yizhiyin.controller.setting.SearchAddressActivity;
import com.branovik.yizhiyin.data.entity.CommonAddress;

import app.assistant.EventResolver;
import app.assistant.NavigationManager;
import app.database.CommonAddressManager;

import java.util.List;

public class HomeAddressClickListener implements View.OnClickListener {

    public final ChatFragment fragment;

    public HomeAddressClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MainActivity mainActivity = (MainActivity) fragment.getActivity();
        if (mainActivity == null) {
            return;
        }
        // The voice session ends before the lookup, even when no home row exists.
        mainActivity.endVoiceSession(false);

        EventResolver.lastClick = "none_clicked";

        List<CommonAddress> addressList = CommonAddressManager.getInstance(fragment.context).queryByName("家");
        CommonAddress ca = null;
        if (addressList != null && addressList.size() > 0) {
            ca = addressList.get(0);
        }
        else {
            // With no home row, this method only logs and leaves the panel as it was.
            Log.e("ChatFragment", "home address object null");
        }
        if (ca != null) {
            if(ca.getAddress() != null) {
                NavigationManager.getInstance().saveAddress(fragment.context, ca.getName(),
                        ca.getAddress(), ca.getLongitude(), ca.getLatitude());
            }else {
                // Sets the static id that onActivityResult later uses to pick the row to update.
                fragment.pendingAddressId = ca.getId();

                Intent searchAddress = new Intent(fragment.context, SearchAddressActivity.class);
                fragment.startActivityForResult(searchAddress, 1);
            }


            // Runs after either branch, so the main activity returns to page 0.
            ChatFragment.resetMainActivityPanel(fragment);
        }
    }
}
