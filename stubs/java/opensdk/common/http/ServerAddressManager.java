// Stand-in for a helper of the QQ open SDK (not served), used only by CommonUtils' open-API methods:
// the address of the open-API server; the default host is used as given.
package opensdk.common.http;

import android.content.Context;

public class ServerAddressManager {
    private static final ServerAddressManager INSTANCE = new ServerAddressManager();

    public static ServerAddressManager getInstance() {
        return INSTANCE;
    }

    public String getUrl(Context context, String defaultUrl) {
        return defaultUrl;
    }
}
