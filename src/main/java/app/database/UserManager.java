/*
 * Opens the "user" SQLite database once, then reads and writes User rows through its UserDao.
 * getInstance must have run before any DAO call, since getUserDao reads the static instance.
 */
package app.database;

import android.content.Context;

import com.branovik.yizhiyin.data.UserDao;
import com.branovik.yizhiyin.data.entity.User;

import org.greenrobot.greendao.query.QueryBuilder;

public class UserManager {
    public static UserManager instance;
    public static Context appContext;
    public DaoMaster daoMaster;
    public DaoSession daoSession;

    public UserManager(Context appContext) {
        if (instance==null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(appContext, "user", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
            daoSession = daoMaster.newSession();
        }
    }

    public static UserManager getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance==null) {
            instance = new UserManager(appContext);
        }
        return instance;
    }

    // Reads the session of the shared instance, which must already exist.
    public final UserDao getUserDao() {
        return instance.daoSession.userDao;
    }


    /**
     * unique returns null when no user has this uid and throws a DaoException when more than one
     * does.
     */
    public User queryByUid(long uid) {
        QueryBuilder<User> queryBuilder = getUserDao().queryBuilder()
                .where(UserDao.Properties.Uid.eq(uid));
        return queryBuilder.unique();
    }

    /**
     * insertOrReplace issues INSERT OR REPLACE, so a row with the same primary key is overwritten
     * rather than rejected.
     */
    public void saveUser(User user) {
        getUserDao().insertOrReplace(user);
    }

}
