/*
 * Gives the process one lazily created access point to the "chat_data" SQLite database through
 * greenDAO. getInstance builds it once under a class lock, and the constructor opens the database
 * writable and starts a session with a session-wide identity cache.
 */
package app.database;

import android.content.Context;

public class ChatDataManager {
    public static ChatDataManager instance;
    public static Context appContext;
    public DaoMaster daoMaster;
    public DaoSession daoSession;

    public ChatDataManager(Context appContext) {
        if (instance==null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(appContext, "chat_data", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
            daoSession = daoMaster.newSession();
        }
    }

    public static ChatDataManager getInstance(Context context) {
        // Stores the application context rather than the caller's, so a passed-in activity is not
        // what opens the database.
        appContext = context.getApplicationContext();
        if (instance==null) {
            synchronized (ChatDataManager.class) {
                if (instance==null) {
                    instance = new ChatDataManager(appContext);
                }
            }

        }
        return instance;
    }
}
