package app.database;

public class DataLayerTest {

    /** Each test gets a fresh application directory, so the shared managers must reopen. */
    public static void reopenDatabases() {
        // Null makes each manager open again on its next use, under the new directory.
        ChatDataManager.instance = null;
        CommonAddressManager.instance = null;
        HistoryAddressManager.instance = null;
        UserManager.instance = null;
        WechatConfigManager.instance = null;
    }
}
