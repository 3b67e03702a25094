// Stand-in for a helper of the QQ open SDK (not served), used only by CommonUtils' open-API methods:
// custom-event tracking of open-API calls. Tracking is off unless enabled; a tracked event is logged.
package opensdk.api.track;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.Arrays;

import opensdk.api.auth.SessionInfo;
import opensdk.common.log.SdkLog;

public class OpenConfig {
    public static boolean enabled;
    public static OpenConfig instance;
    public static Method trackMethod;

    private final String appId;

    private OpenConfig(String appId) {
        this.appId = appId;
    }

    public static synchronized void init(Context context, SessionInfo session) {
        if (instance == null) {
            instance = new OpenConfig(session == null ? null : session.appId);
            try {
                trackMethod = OpenConfig.class.getMethod("trackCustomEvent", Context.class, String.class, String[].class);
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void trackCustomEvent(Context context, String event, String[] params) {
        SdkLog.info("OpenConfig", "track " + event + " " + Arrays.toString(params) + " appid:" + appId);
    }
}
