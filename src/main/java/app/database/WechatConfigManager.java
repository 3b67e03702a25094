/*
 * Opens the "wechat_config" SQLite database once and looks up WechatConfig rows by version code
 * through its WechatConfigDao. getInstance must run before queryByVersionCode, as
 * getWechatConfigDao reads the static instance's session.
 */
package app.database;

import android.content.Context;

import com.branovik.yizhiyin.data.WechatConfigDao;
import com.branovik.yizhiyin.data.entity.WechatConfig;

import org.greenrobot.greendao.query.QueryBuilder;

public class WechatConfigManager {
    public static WechatConfigManager instance;
    public static Context appContext;
    public DaoMaster daoMaster;
    public DaoSession daoSession;

    public WechatConfigManager(Context appContext) {
        if (instance==null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(appContext, "wechat_config", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
            daoSession = daoMaster.newSession();
        }
    }

    public static WechatConfigManager getInstance(Context context) {
        // Overwritten on every call with the latest caller's application context.
        appContext = context.getApplicationContext();
        if (instance==null) {
            instance = new WechatConfigManager(appContext);
        }
        return instance;
    }

    // Reads the session of the shared instance, which must already exist.
    public final WechatConfigDao getWechatConfigDao() {
        return instance.daoSession.wechatConfigDao;
    }

    /**
     * Returns the single config whose WechatVersionCode equals versionCode, null when there is
     * none, and throws a DaoException when several rows share it.
     */
    public WechatConfig queryByVersionCode(int versionCode) {
        QueryBuilder<WechatConfig> queryBuilder = getWechatConfigDao().queryBuilder()
                .where(WechatConfigDao.Properties.WechatVersionCode.eq(versionCode));
        return queryBuilder.unique();
    }
}
