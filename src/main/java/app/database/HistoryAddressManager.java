/*
 * Opens the "history_address" SQLite database once per process and finds rows of its
 * HistoryAddressDao by exact address. getInstance must run first: getHistoryAddressDao reads the
 * static instance's session, so calling queryByAddress beforehand throws a NullPointerException.
 */
package app.database;

import android.content.Context;

import com.branovik.yizhiyin.data.HistoryAddressDao;
import com.branovik.yizhiyin.data.entity.HistoryAddress;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class HistoryAddressManager {
    public static HistoryAddressManager instance;
    public static Context appContext;
    public DaoMaster daoMaster;
    public DaoSession daoSession;

    public HistoryAddressManager(Context appContext) {
        if (instance == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(appContext, "history_address", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
            daoSession = daoMaster.newSession();
        }
    }

    public static HistoryAddressManager getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            // Locking on the class with a second null check lets only one thread open the database
            // when several call at once.
            synchronized (HistoryAddressManager.class) {
                if (instance == null) {
                    instance = new HistoryAddressManager(appContext);
                }
            }

        }
        return instance;
    }

    // Reads the session of the shared instance, which must already exist.
    public final HistoryAddressDao getHistoryAddressDao() {
        return instance.daoSession.historyAddressDao;
    }

    /**
     * Matches the whole address by equality, not as a substring; returns an empty list when
     * nothing matches.
     */
    public List<HistoryAddress> queryByAddress(String address) {
        QueryBuilder<HistoryAddress> queryBuilder = getHistoryAddressDao().queryBuilder()
                .where(HistoryAddressDao.Properties.Address.eq(address));
        return queryBuilder.list();
    }
}
