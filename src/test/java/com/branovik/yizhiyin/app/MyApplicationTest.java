package com.branovik.yizhiyin.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.branovik.yizhiyin.data.entity.WechatConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.constants.AppConfig;
import com.branovik.yizhiyin.data.WechatConfigDao;
import app.database.WechatConfigManager;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startRefreshesTheStoredConfigOfTheInstalledWechat() throws InterruptedException {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // the start already ran, with the native stand-in's keys and without WeChat (no request)
        assertEquals("", AppConfig.yzyAppKey);
        // Returns the base URL of the backend's replacement, which the config URL is expected to
        // start with.
        String base = BackendServer.start();

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionName = "8.0.1";
        wechat.versionCode = 1820;
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        // A WeChat package with versionCode 1820 is installed, so the second start finds an
        // installed WeChat version to refresh.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // The singleton is cleared so that getInstance builds a new manager for this app.
        WechatConfigManager.instance = null;
        WechatConfigDao dao = WechatConfigManager.getInstance(app).getWechatConfigDao();
        WechatConfig stale = new WechatConfig();
        stale.setWechatVersionCode(1820);
        stale.setHomeBottomTabId("stale");
        // A stale row for the same version code, which the refresh has to replace.
        dao.insert(stale);

        // A second start, now with the backend running and WeChat installed.
        app.onCreate();
        assertEquals(base + "/wechatConfig", AppConfig.wechatConfigUrl);
        WechatConfig stored = stale;
        // Polls for at most 1000 x 10 ms (about 10 s), and stops as soon as the row changes.
        for (int i = 0; i < 1000 && "stale".equals(stored.getHomeBottomTabId()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // detachAll empties the DAO's identity cache, so the query reads the database instead
            // of returning the cached stale object.
            dao.detachAll();
            stored = WechatConfigManager.getInstance(app).queryByVersionCode(1820);
        }
        // the server's config for this version replaced the stored row
        assertEquals("com.tencent.mm:id/tab_bar", stored.getHomeBottomTabId());
        assertEquals("8.0.1", stored.getWechatVersionName());
        // The row was replaced, not added next to the old one.
        assertEquals(1, dao.count());
    }
}
