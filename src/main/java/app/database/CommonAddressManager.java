/*
 * Opens the "common_address" SQLite database once per process and offers lookups on its
 * CommonAddressDao. getInstance must run before any query method, because getCommonAddressDao
 * reads the static instance rather than this object's own session.
 */
package app.database;

import android.content.Context;

import com.branovik.yizhiyin.data.CommonAddressDao;
import com.branovik.yizhiyin.data.entity.CommonAddress;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class CommonAddressManager {
    public static CommonAddressManager instance;
    public static Context appContext;
    public DaoMaster daoMaster;
    public DaoSession daoSession;

    public  CommonAddressManager(Context appContext) {
        // The database is opened only while no shared instance exists; an object built after one
        // keeps null daoMaster and daoSession.
        if (instance==null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(appContext, "common_address", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
            daoSession = daoMaster.newSession();
        }
    }

    public static CommonAddressManager getInstance(Context context) {
        appContext = context.getApplicationContext();
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each opening the database.
        if (instance==null) {
            synchronized (CommonAddressManager.class) {
                if (instance==null) {
                    instance = new CommonAddressManager(appContext);
                }
            }

        }
        return instance;
    }

    // Reads the session of the shared instance, which must already exist.
    public final CommonAddressDao getCommonAddressDao() {
        return instance.daoSession.commonAddressDao;
    }

    /**
     * Returns a list, empty when no row has that Id, rather than a single entity or null.
     */
    public List<CommonAddress> queryById(long id) {
        QueryBuilder<CommonAddress> queryBuilder = getCommonAddressDao().queryBuilder()
                .where(CommonAddressDao.Properties.Id.eq(id));
        return queryBuilder.list();
    }

    public List<CommonAddress> getCommonAddresses() {
        return getCommonAddressDao().loadAll();
    }

    public List<CommonAddress> queryByName(String name) {
        QueryBuilder<CommonAddress> queryBuilder = getCommonAddressDao().queryBuilder()
                .where(CommonAddressDao.Properties.Name.eq(name));
        return queryBuilder.list();
    }
}
