/*
 * Handles a tap on the company shortcut. It ends the voice session, then looks up the company row.
 * If the row has an address, the address goes to NavigationManager.saveAddress. If not, the row's
 * id is stored and the address search screen opens, and ChatFragment.onActivityResult saves the
 * picked place.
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

public class CompanyAddressClickListener implements View.OnClickListener {

    public final ChatFragment fragment;

    public CompanyAddressClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MainActivity mainActivity = (MainActivity) fragment.getActivity();
        if (mainActivity == null) {
            return;
        }
        mainActivity.endVoiceSession(false);

        EventResolver.lastClick = "none_clicked";

        // If there is no row named 公司, this method only logs. The panel is not reset in that case.
        List<CommonAddress> addressList = CommonAddressManager.getInstance(fragment.context).queryByName("公司");
        CommonAddress ca = null;
        if (addressList != null && addressList.size() > 0) {
            ca = addressList.get(0);
        }
        else {
            Log.e("ChatFragment", "company address object null");
        }
        if (ca != null) {
            if(ca.getAddress() != null) {
                NavigationManager.getInstance().saveAddress(fragment.context, ca.getName(),
                        ca.getAddress(), ca.getLongitude(), ca.getLatitude());
            }else {
                // Written through the instance but static, so onActivityResult in any ChatFragment
                // reads this id.
                fragment.pendingAddressId = ca.getId();

                Intent searchAddress = new Intent(fragment.context, SearchAddressActivity.class);
                fragment.startActivityForResult(searchAddress, 1);
            }

            // Reached in both branches, so the main activity returns to page 0 whether navigation
            // started or the search screen opened.
            ChatFragment.resetMainActivityPanel(fragment);
        }
    }
}
