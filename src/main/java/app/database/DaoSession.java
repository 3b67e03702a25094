/*
 * Builds one session over a database. For each of the five entity types it copies the master's
 * shared DaoConfig, gives the copy an identity scope of the requested kind, and creates the DAO on
 * it. Each DAO is registered under its entity class so generic session calls can find it, and
 * managers reach the DAOs through the public final fields.
 */
package app.database;

import com.branovik.yizhiyin.data.CommonAddressDao;
import com.branovik.yizhiyin.data.DBChatDao;
import com.branovik.yizhiyin.data.HistoryAddressDao;
import com.branovik.yizhiyin.data.UserDao;
import com.branovik.yizhiyin.data.WechatConfigDao;
import com.branovik.yizhiyin.data.entity.CommonAddress;
import com.branovik.yizhiyin.data.entity.DBChat;
import com.branovik.yizhiyin.data.entity.HistoryAddress;
import com.branovik.yizhiyin.data.entity.User;
import com.branovik.yizhiyin.data.entity.WechatConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    public final DaoConfig userConfig;
    public final DaoConfig historyAddressConfig;
    public final DaoConfig commonAddressConfig;
    public final DaoConfig chatConfig;
    public final DaoConfig wechatConfigConfig;

    public final UserDao userDao;
    public final HistoryAddressDao historyAddressDao;
    public final CommonAddressDao commonAddressDao;
    public final DBChatDao dbChatDao;
    public final WechatConfigDao wechatConfigDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>daoConfigMap) {
        super(db);
        // The config is cloned so that this session's identity scope stays apart from other
        // sessions built from the same master. A class missing from the map makes get return null
        // and clone throw.
        userConfig = daoConfigMap.get(UserDao.class).clone();
        // With IdentityScopeType.Session, entities loaded by key through this session are cached,
        // so repeated loads yield the same object; with None nothing is cached.
        userConfig.initIdentityScope(type);

        historyAddressConfig = daoConfigMap.get(HistoryAddressDao.class).clone();
        historyAddressConfig.initIdentityScope(type);

        commonAddressConfig = daoConfigMap.get(CommonAddressDao.class).clone();
        commonAddressConfig.initIdentityScope(type);

        chatConfig = daoConfigMap.get(DBChatDao.class).clone();
        chatConfig.initIdentityScope(type);

        wechatConfigConfig = daoConfigMap.get(WechatConfigDao.class).clone();
        wechatConfigConfig.initIdentityScope(type);

        // Each DAO is built after its config's identity scope is set, because the DAO reads the
        // scope from the config when it is constructed.
        userDao = new UserDao(userConfig,this);
        historyAddressDao = new HistoryAddressDao(historyAddressConfig,this);
        commonAddressDao = new CommonAddressDao(commonAddressConfig, this);
        dbChatDao = new DBChatDao(chatConfig, this);
        wechatConfigDao = new WechatConfigDao(wechatConfigConfig, this);

        registerDao(User.class, userDao);
        registerDao(HistoryAddress.class, historyAddressDao);
        registerDao(CommonAddress.class, commonAddressDao);
        registerDao(DBChat.class, dbChatDao);
        registerDao(WechatConfig.class, wechatConfigDao);
    }


}
