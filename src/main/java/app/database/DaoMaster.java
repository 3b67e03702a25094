/*
 * Describes the greenDAO schema behind every manager's database: five DAO classes, their table
 * creation, and the schema version handed to SQLite. A manager builds a DevOpenHelper for its own
 * file and wraps the writable database in a DaoMaster, which registers a DaoConfig for each DAO.
 * It then asks the DaoMaster for DaoSession objects that share that config map.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import com.branovik.yizhiyin.data.CommonAddressDao;
import com.branovik.yizhiyin.data.DBChatDao;
import com.branovik.yizhiyin.data.HistoryAddressDao;
import com.branovik.yizhiyin.data.UserDao;
import com.branovik.yizhiyin.data.WechatConfigDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates all five tables in whatever database it is given, so each manager's file gets the
     * full schema even when its manager uses one table.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        UserDao.createTable(db,ifNotExists);
        HistoryAddressDao.createTable(db,ifNotExists);
        CommonAddressDao.createTable(db,ifNotExists);
        DBChatDao.createTable(db, ifNotExists);
        WechatConfigDao.createTable(db, ifNotExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // A brand-new database has no tables yet, so creation runs without IF NOT EXISTS.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }
    }

    /**
     * Each DAO class must be registered here, or DaoSession gets null from the config map and
     * fails on clone.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db),SCHEMA_VERSION);
        registerDaoClass(UserDao.class);
        registerDaoClass(HistoryAddressDao.class);
        registerDaoClass(CommonAddressDao.class);
        registerDaoClass(DBChatDao.class);
        registerDaoClass(WechatConfigDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session,daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
