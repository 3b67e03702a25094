package app.voice.listener;

import android.content.Context;
import android.content.pm.PackageManager;

import app.database.WechatConfigManager;

import com.branovik.yizhiyin.data.entity.WechatConfig;

/**
 * The view ids of the installed WeChat's screens, by which WeChatService finds its way.
 */
public class WeChatConfig {

    /**
     * Null until init finds a config, and again after an init that fails.
     */
    public static WechatConfig config;

    /**
     * Loads the config stored for the installed WeChat's version code; false when WeChat or a
     * config for its version is missing.
     */
    public static boolean init(Context context) {
        try {
            int versionCode = context.getPackageManager().getPackageInfo("com.tencent.mm", 0).versionCode;
            config = WechatConfigManager.getInstance(context).queryByVersionCode(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // Clears a config left from an earlier call, so a missing WeChat always yields false.
            config = null;
        }
        return config != null;
    }
}
