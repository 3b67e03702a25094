package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.branovik.yizhiyin.data.entity.CommonAddress;
import com.branovik.yizhiyin.data.entity.DBChat;
import com.branovik.yizhiyin.data.entity.HistoryAddress;
import com.branovik.yizhiyin.data.entity.User;
import com.branovik.yizhiyin.data.entity.WechatConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        reopenDatabases();
    }

    /** Each test gets a fresh application directory, so the shared managers must reopen. */
    public static void reopenDatabases() {
        ChatDataManager.instance = null;
        CommonAddressManager.instance = null;
        HistoryAddressManager.instance = null;
        UserManager.instance = null;
        WechatConfigManager.instance = null;
    }

    @Test
    public void chatRecordsAreReadBackInOrder() {
        // as VoiceService.saveChatRecord stores them
        ChatDataManager.getInstance(app);
        ChatDataManager.instance.daoSession.dbChatDao.insert(new DBChat(DBChat.FROM_TYPE_USER, DBChat.MSG_TYPE_TEXT, "导航到公司"));
        ChatDataManager.instance.daoSession.dbChatDao.insert(new DBChat(DBChat.FROM_TYPE_ROBOT, DBChat.MSG_TYPE_NAVIGATION, "即将前往: 公司"));
        ChatDataManager.instance.daoSession.dbChatDao.detachAll();

        List<DBChat> chats = ChatDataManager.instance.daoSession.dbChatDao.loadAll();
        assertEquals(2, chats.size());
        assertEquals(DBChat.FROM_TYPE_USER, chats.get(0).getFromType());
        assertEquals("导航到公司", chats.get(0).getContent());
        assertEquals(DBChat.FROM_TYPE_ROBOT, chats.get(1).getFromType());
        assertEquals(DBChat.MSG_TYPE_NAVIGATION, chats.get(1).getMsgType());
        assertEquals("即将前往: 公司", chats.get(1).getContent());
    }

    /** The start-up seeding of MainActivity, which lives outside this layer. */
    private void seedCommonAddresses() {
        CommonAddressManager manager = CommonAddressManager.getInstance(app);
        for (String name : new String[]{"家", "公司"}) {
            List<CommonAddress> found = manager.queryByName(name);
            if (found == null || found.size() <= 0) {
                manager.getCommonAddressDao().insert(new CommonAddress(name, null, 0.0, 0.0));
            }
        }
    }

    @Test
    public void seededHomeAndCompanyStayOneEachAndUnset() {
        seedCommonAddresses();
        seedCommonAddresses();
        CommonAddressManager.instance.getCommonAddressDao().detachAll();

        List<CommonAddress> all = CommonAddressManager.getInstance(app).getCommonAddresses();
        assertEquals(2, all.size());
        assertEquals("家", all.get(0).getName());
        assertEquals("公司", all.get(1).getName());
        // readers show "点击设置"/"未设置" for a null address
        assertNull(all.get(0).getAddress());
        assertNull(all.get(1).getAddress());
    }

    @Test
    public void homeAndCompanyAddressesAreSetAndRead() {
        seedCommonAddresses();
        CommonAddressManager manager = CommonAddressManager.getInstance(app);
        // as ChatFragment / NavigationSettingActivity store a chosen place by row id
        for (String[] place : new String[][]{{"家", "幸福小区"}, {"公司", "科技大厦"}}) {
            long id = manager.queryByName(place[0]).get(0).getId();
            CommonAddress ca = manager.queryById(id).get(0);
            ca.setAddress(place[1]);
            ca.setLongitude(place[0].equals("家") ? 116.3 : 116.5);
            ca.setLatitude(39.9);
            manager.getCommonAddressDao().update(ca);
        }
        manager.getCommonAddressDao().detachAll();

        CommonAddress home = manager.queryByName("家").get(0);
        assertEquals("幸福小区", home.getAddress());
        assertEquals(116.3, home.getLongitude(), 1e-9);
        assertEquals(39.9, home.getLatitude(), 1e-9);
        CommonAddress company = manager.queryByName("公司").get(0);
        assertEquals("科技大厦", company.getAddress());
        assertEquals(116.5, company.getLongitude(), 1e-9);
        assertEquals(2, manager.getCommonAddresses().size());
    }

    /** The database part of NavigationManager.saveAddress, which lives outside this layer. */
    private void navigate(String address, double lon, double lat) {
        HistoryAddressManager manager = HistoryAddressManager.getInstance(app);
        List<HistoryAddress> found = manager.queryByAddress(address);
        if (found != null && found.size() > 0) {
            HistoryAddress ca = found.get(0);
            ca.setCount(ca.getCount() + 1);
            manager.getHistoryAddressDao().update(ca);
        } else {
            HistoryAddress addr = new HistoryAddress();
            addr.setAddress(address);
            addr.setCount(1);
            addr.setLongitude(lon);
            addr.setLatitude(lat);
            manager.getHistoryAddressDao().insert(addr);
        }
    }

    @Test
    public void historyAddressIsCountedUpOnReuseAndCleared() {
        navigate("天安门 - 长安街", 116.39, 39.90);
        navigate("天安门 - 长安街", 116.39, 39.90);
        navigate("天安门 - 东长安街", 116.40, 39.91);
        HistoryAddressManager manager = HistoryAddressManager.getInstance(app);
        manager.getHistoryAddressDao().detachAll();

        List<HistoryAddress> all = manager.getHistoryAddressDao().loadAll();
        assertEquals(2, all.size());
        HistoryAddress reused = manager.queryByAddress("天安门 - 长安街").get(0);
        assertEquals(2, reused.getCount());
        assertEquals(116.39, reused.getLongitude(), 1e-9);
        assertEquals(1, manager.queryByAddress("天安门 - 东长安街").get(0).getCount());

        // ClearHistoryClickListener
        manager.getHistoryAddressDao().deleteAll();
        assertTrue(manager.getHistoryAddressDao().loadAll().isEmpty());
        assertTrue(manager.queryByAddress("天安门 - 长安街").isEmpty());
    }

    @Test
    public void userIsSavedAndReplacedByUid() {
        UserManager manager = UserManager.getInstance(app);
        User first = new User();
        first.setUid(42L);
        first.setNickName("小明");
        manager.saveUser(first);
        User again = new User();
        again.setUid(42L);
        again.setNickName("小明明");
        again.setCreateTime(new Date(1600000000000L));
        manager.saveUser(again);
        manager.getUserDao().detachAll();

        assertEquals(1, manager.getUserDao().loadAll().size());
        User stored = manager.queryByUid(42L);
        assertEquals("小明明", stored.getNickName());
        assertEquals(new Date(1600000000000L), stored.getCreateTime());
        // the login callbacks insert when the uid is not stored yet
        assertNull(manager.queryByUid(7L));
    }

    @Test
    public void wechatConfigIsFoundByItsVersion() {
        WechatConfigManager manager = WechatConfigManager.getInstance(app);
        WechatConfig config = new WechatConfig();
        config.setWechatVersionCode(1980);
        config.setWechatVersionName("8.0.20");
        config.setChatContentEdittextId("com.tencent.mm:id/auj");
        manager.getWechatConfigDao().insert(config);
        manager.getWechatConfigDao().detachAll();

        WechatConfig found = manager.queryByVersionCode(1980);
        assertEquals("8.0.20", found.getWechatVersionName());
        assertEquals("com.tencent.mm:id/auj", found.getChatContentEdittextId());
        assertNull(found.getChatMoreButtonId());
        assertNull(manager.queryByVersionCode(1981));
    }
}
