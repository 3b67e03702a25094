/*
 * Records a chosen destination in the address history and then opens navigation to it in an
 * installed map app. saveAddress builds a display address and uses it as the history key. It
 * either increments the count of an existing row or inserts a new one, then passes the coordinates
 * to navigateByLonLat. navigateByLonLat asks getNavigationApp which app to use, after
 * detectNavigationApp has matched the stored preference against the installed packages, and builds
 * a URI for the static travelMode. The static navigating flag and a notification broadcast mark
 * the start of navigation; both are reversed if no activity can open the URI.
 */
package app.assistant;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.util.AppUtils;

import app.database.HistoryAddressManager;
import app.util.SharedPrefsUtils;

import com.branovik.yizhiyin.data.entity.HistoryAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class NavigationManager
{
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static NavigationManager instance;

    /**
     * Read once by navigateByLonLat and then reset to 0, so walking or riding must be set again
     * before each navigation.
     */
    public static int travelMode = 0; // 0: driving, 1: walking, 2: riding
    /**
     * Set true each time navigation starts; set back to false only when launching the map activity
     * fails.
     */
    public static boolean navigating = false;

    public ArrayList<HashMap<String, Object>> addressHistory;

    public static NavigationManager getInstance()
    {
        if (instance == null) {
            instance = new NavigationManager();
        }
        return instance;
    }

    public void saveAddress(final Context appContext, final String addressTitle, final String addressSnippet, final double longitude, final double latitude)
    {
        navigating = true;
        Intent intent = new Intent("com.branovik.yizhiyin.NAVIGATION_NOTIFICATION");
        appContext.sendBroadcast(intent);

        // The built address is the history lookup key, so the same title and road text reach one
        // row whatever distance prefix the snippet had.
        final String address = buildAddress(addressTitle, addressSnippet);
        HistoryAddressManager addressManager = HistoryAddressManager.getInstance(appContext.getApplicationContext());
        List<HistoryAddress> histories = addressManager.queryByAddress(address);
        Log.i("NavigationManager", "saveAddress2Database: " + address + ", " + longitude + ", " + latitude);
        // Only the first matching row is updated, and it keeps its stored coordinates; the new
        // longitude and latitude are used only for this navigation.
        if (histories != null && histories.size() > 0) {
            Log.i("NavigationManager", "saveAddress2Database: commonaddresses size:" + histories.size());
            // +1
            HistoryAddress history = histories.get(0);
            history.setCount(history.getCount() + 1);
            addressManager.getHistoryAddressDao().update(history);
            Log.i("NavigationManager", history.getAddress());
            Log.i("NavigationManager", "saveAddress2Database: update " + history.getLongitude() + ", " + history.getLatitude());
        } else {
            // insert into database.
            HistoryAddress addr = new HistoryAddress();
            addr.setAddress(address);
            addr.setCount(1);
            addr.setLongitude(longitude);
            addr.setLatitude(latitude);
            Log.i("NavigationManager", "saveAddress2Database: insert " + addr.getLongitude() + ", " + addr.getLatitude());
            addressManager.getHistoryAddressDao().insert(addr);

            // The history-update broadcast is sent only when a row is inserted; a count increment
            // sends none.
            Intent updateIntent = new Intent("com.branovik.yizhiyin.NAVIGATION_HISTORY_UPDATE");
            appContext.sendBroadcast(updateIntent);
        }

        // Navigation starts after the history write in both branches.
        navigateByLonLat(appContext, longitude, latitude);
    }

    public static int getNavigationApp(Context context)
    {
        // Detection runs first so the returned value matches the apps installed now; it is 0 if
        // nothing was ever stored.
        detectNavigationApp(context);
        return (Integer) SharedPrefsUtils.get(context, "navigation_app", 0, "yzy_cfg");
    }

    public static void detectNavigationApp(Context context)
    {
        // 0: Baidu Maps, 1: Amap, -1: no map app installed
        int defaultApp = 0;
        String[] mapPackages = new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap"};

        boolean baiduMaps = AppUtils.isAppInstalled(context, mapPackages[0]);
        boolean gaodeMaps = AppUtils.isAppInstalled(context, mapPackages[1]);

        int appFlag = (Integer) SharedPrefsUtils.get(context, "navigation_app", 0, "yzy_cfg");
        // Traced cases: neither app gives -1; both apps with stored -1 gives 0; only the first app
        // with stored 1 gives 0; only the second app with stored 0 gives 1; both apps with stored
        // 1 keeps 1.
        if (!baiduMaps && !gaodeMaps) {
            defaultApp = -1;
        } else if (baiduMaps && gaodeMaps && appFlag == -1) {
            defaultApp = 0;
        } else if (baiduMaps && !gaodeMaps && appFlag != 0) {
            defaultApp = 0;
        } else if (!baiduMaps && gaodeMaps && appFlag != 1) {
            defaultApp = 1;
        } else {
            defaultApp = appFlag;
        }

        // The preference is written only when it changes.
        if (defaultApp != appFlag) {
            SharedPrefsUtils.put(context, "navigation_app", defaultApp, "yzy_cfg");
        }
    }

    /**
     * A snippet such as "500米 - Some Road" becomes "Title - Some Road", dropping the distance
     * prefix; a snippet that ends at the separator leaves an empty address.
     */
    public final String buildAddress(String title, String snippet)
    {
        String addr = snippet;
        if (snippet.contains("米 - ")) {
            // A limit of -1 keeps trailing empty strings, so temp[1] exists even when the snippet
            // ends at the separator. With two separators, "1米 - A米 - B" gives ["1","A","B"] and
            // keeps only "A".
            String[] temp = snippet.split("米 - ", -1);
            addr = temp[1];
        }
        return title + " - " + addr;
    }

    public String formatTopAddresses(ArrayList<HashMap<String, Object>> topAddr)
    {
        // Sorts the caller's list in place by the Integer "count" value, highest first. Each map
        // is expected to hold that key.
        Collections.sort(topAddr, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                HashMap<String, Object> t1 = (HashMap<String, Object>) o1;
                HashMap<String, Object> t2 = (HashMap<String, Object>) o2;
                return Integer.compare((Integer) t2.get("count"), (Integer) t1.get("count"));
            }
        });

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < topAddr.size(); i++) {
            HashMap<String, Object> address = topAddr.get(i);
            // Overwrites each map's "item" with an ordinal label for its sorted position. Counts
            // 2, 5, 3 become order 5, 3, 2, labelled 第1个, 第2个, 第3个.
            address.remove("item");
            address.put("item", "第" + (i + 1) + "个");
            // Each entry adds its label, title and snippet, ending with a full-width full stop, so
            // the string reads as one spoken list.
            stringBuilder.append("第" + (i + 1) + "个:" + address.get("title") + ", " + address.get("snippet") + "。");
        }

        return stringBuilder.toString();
    }

    public void navigateByLonLat(Context context, final double longitude, final double latitude)
    {
        navigating = true;
        Intent intent = new Intent("com.branovik.yizhiyin.NAVIGATION_NOTIFICATION");
        context.sendBroadcast(intent);

        Log.i("NavigationManager", "navigateByLonLat: " + longitude + ", " + latitude);
        String mapUri = null;
        // Only 0 selects the first URI scheme. Any other value, including -1 for no app, takes the
        // second branch, which targets the second map package.
        int appFlag = getNavigationApp(context);
        Intent i = new Intent();
        if (appFlag == 0) {
            switch (travelMode) {
                case 0:
                    // These URIs put latitude before longitude and declare gcj02 coordinates.
                    mapUri = "baidumap://map/navi?coord_type=gcj02&location=" + latitude + "," + longitude + "&src=com.iplatform.yling";
                    break;
                case 1:
                    mapUri = "baidumap://map/direction?coord_type=gcj02&mode=walking&destination=" + latitude + "," + longitude + "&src=com.iplatform.yling";
                    break;
                case 2:
                    mapUri = "baidumap://map/direction?coord_type=gcj02&mode=riding&destination=" + latitude + "," + longitude + "&src=com.iplatform.yling";
                    break;
                default:
                    mapUri = "baidumap://map/navi?coord_type=gcj02&location=" + latitude + "," + longitude + "&src=com.iplatform.yling";
                    break;
            }
        } else {
            switch (travelMode) {
                case 0:
                    // Driving uses the navi URI; walking and riding use route planning with t=2
                    // and t=3.
                    mapUri = "androidamap://navi?sourceApplication=com.iplatform.yling&lat=" + latitude + "&lon=" + longitude + "&dev=0&style=2";
                    break;
                case 1:
                    mapUri = "amapuri://route/plan/?sourceApplication=com.iplatform.yling&dlat=" + latitude + "&dlon=" + longitude + "&dev=0&t=2";
                    break;
                case 2:
                    mapUri = "amapuri://route/plan/?sourceApplication=com.iplatform.yling&dlat=" + latitude + "&dlon=" + longitude + "&dev=0&t=3";
                    break;
                default: // driving
                    mapUri = "androidamap://navi?sourceApplication=com.iplatform.yling&lat=" + latitude + "&lon=" + longitude + "&dev=0&style=2";
                    break;
            }

            i.setAction(Intent.ACTION_VIEW);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            // If this package is not installed, startActivity throws ActivityNotFoundException,
            // which the catch below handles.
            i.setPackage("com.autonavi.minimap");
        }
        // The mode is reset before launching, so it also returns to driving when the launch fails.
        travelMode = 0;

        // NEW_TASK lets the activity start from a non-Activity context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse(mapUri));
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Log.e("NavigationManager", "navigateByLonLat: " + e.getMessage());
            // The flag is cleared and the same notification is re-sent, so receivers can see that
            // navigation did not start.
            navigating = false;
            context.sendBroadcast(new Intent("com.branovik.yizhiyin.NAVIGATION_NOTIFICATION"));
        }
    }
}
