/*
 * Maps WechatConfig objects to rows of the WECHAT_CONFIG SQLite table through greenDAO's
 * AbstractDao. Several places describe the same column sequence: the property ordinals 0–11, the
 * column order in createTable, the bind indexes 1–12 in both bindValues overloads, and the cursor
 * offsets in both readEntity methods. A column that is added or moved must therefore change in all
 * of them together. Writes bind each field one position above its property ordinal, and reads pull
 * fields back by offset from the cursor start. The row key is the entity's id field: null means
 * the entity has not been stored yet, and after an insert the generated row id is written back
 * into it.
 */
package com.branovik.yizhiyin.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.branovik.yizhiyin.data.entity.WechatConfig;

import app.database.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is the boxed Long so that an entity can carry a null id until SQLite assigns one
 * through AUTOINCREMENT.
 */
public class WechatConfigDao extends AbstractDao<WechatConfig, Long> {

    /**
     * Must match the table name quoted inside createTable's SQL; renaming one without the other
     * points the DAO at a table that was never created.
     */
    public static final String TABLENAME = "WECHAT_CONFIG";

    /**
     * Properties of entity WechatConfig, mapping each field to its column name.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag), stored in column _id. A Long lets entities
         * that have not been inserted carry null here.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * This is a primitive int, so it has no null state; the table declares its column NOT NULL
         * to match.
         */
        public final static Property WechatVersionCode = new Property(1, int.class, "wechatVersionCode", false, "WECHAT_VERSION_CODE");
        public final static Property WechatVersionName = new Property(2, String.class, "wechatVersionName", false, "WECHAT_VERSION_NAME");
        public final static Property HomeBottomTabId = new Property(3, String.class, "homeBottomTabId", false, "HOME_BOTTOM_TAB_ID");
        public final static Property HomeSearchEdittextId = new Property(4, String.class, "homeSearchEdittextId", false, "HOME_SEARCH_EDITTEXT_ID");
        public final static Property HomeSearchListviewId = new Property(5, String.class, "homeSearchListviewId", false, "HOME_SEARCH_LISTVIEW_ID");
        //聊天
        public final static Property ChatUsernameTextviewId = new Property(6, String.class, "chatUsernameTextviewId", false, "CHAT_USERNAME_TEXTVIEW_ID");
        public final static Property ChatContentEdittextId = new Property(7, String.class, "chatContentEdittextId", false, "CHAT_CONTENT_EDITTEXT_ID");
        public final static Property ChatSwitchButtonId = new Property(8, String.class, "chatSwitchButtonId", false, "CHAT_SWITCH_BUTTON_ID");
        public final static Property ChatMoreButtonId = new Property(9, String.class, "chatMoreButtonId", false, "CHAT_MORE_BUTTON_ID");
        public final static Property ChatVoiceTextviewId = new Property(10, String.class, "chatVoiceTextviewId", false, "CHAT_VOICE_TEXTVIEW_ID");
        public final static Property ChatVoiceReddotId = new Property(11, String.class, "chatVoiceReddotId", false, "CHAT_VOICE_REDDOT_ID");

    }

    /**
     * Creates the table; ifNotExists makes this a no-op on a file that already holds it.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, a second call on the same database fails because the table already exists,
        // so callers that may run twice should pass true.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id and WECHAT_VERSION_CODE carry constraints. The ten TEXT columns accept NULL,
        // which is what the null checks in bindValues rely on when they leave a parameter unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"WECHAT_CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"WECHAT_VERSION_CODE\" INTEGER NOT NULL ," + // 1: wechatVersionCode
                "\"WECHAT_VERSION_NAME\" TEXT," + // 2: wechatVersionName
                "\"HOME_BOTTOM_TAB_ID\" TEXT," + // 3: homeBottomTabId
                "\"HOME_SEARCH_EDITTEXT_ID\" TEXT," + // 4: homeSearchEdittextId
                "\"HOME_SEARCH_LISTVIEW_ID\" TEXT," + // 5: homeSearchListviewId
                "\"CHAT_USERNAME_TEXTVIEW_ID\" TEXT," + // 6: chatUsernameTextviewId
                "\"CHAT_CONTENT_EDITTEXT_ID\" TEXT," + // 7: chatContentEdittextId
                "\"CHAT_SWITCH_BUTTON_ID\" TEXT," + // 8: chatSwitchButtonId
                "\"CHAT_MORE_BUTTON_ID\" TEXT," + // 9: chatMoreButtonId
                "\"CHAT_VOICE_TEXTVIEW_ID\" TEXT," + // 10: chatVoiceTextviewId
                "\"CHAT_VOICE_REDDOT_ID\" TEXT);"); // 11: chatVoiceReddotId
    }

    /**
     * Both arguments go straight to AbstractDao, which keeps the table configuration and the
     * session this DAO belongs to.
     */
    public WechatConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 counted from offset, so the same reader works when this table's
        // columns start partway through a cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }


    @Override
    protected final void bindValues(SQLiteStatement stmt, WechatConfig entity) {
        // The statement is reused between entities. Without clearing, a field that is null now
        // would keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so parameter 1 is NULL and SQLite's AUTOINCREMENT picks the
        // next row id. A non-null id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound, because the int cannot be null; parameter 2 corresponds to property
        // ordinal 1.
        stmt.bindLong(2, entity.getWechatVersionCode());
 
        // Every text field follows the same rule: bind it at index ordinal+1 only when it is
        // non-null, and otherwise leave the column NULL. For example, wechatVersionName has
        // ordinal 2 and binds at 3.
        String wechatVersionName = entity.getWechatVersionName();
        if (wechatVersionName != null) {
            stmt.bindString(3, wechatVersionName);
        }
 
        String homeBottomTabId = entity.getHomeBottomTabId();
        if (homeBottomTabId != null) {
            stmt.bindString(4, homeBottomTabId);
        }
 
        String homeSearchEdittextId = entity.getHomeSearchEdittextId();
        if (homeSearchEdittextId != null) {
            stmt.bindString(5, homeSearchEdittextId);
        }
 
        String homeSearchListviewId = entity.getHomeSearchListviewId();
        if (homeSearchListviewId != null) {
            stmt.bindString(6, homeSearchListviewId);
        }
 

        String chatUsernameTextviewId = entity.getChatUsernameTextviewId();
        if (chatUsernameTextviewId != null) {
            stmt.bindString(7, chatUsernameTextviewId);
        }
 
        String chatContentEdittextId = entity.getChatContentEdittextId();
        if (chatContentEdittextId != null) {
            stmt.bindString(8, chatContentEdittextId);
        }

        String chatSwitchButtonId = entity.getChatSwitchButtonId();
        if (chatSwitchButtonId != null) {
            stmt.bindString(9, chatSwitchButtonId);
        }
 
        String chatMoreButtonId = entity.getChatMoreButtonId();
        if (chatMoreButtonId != null) {
            stmt.bindString(10, chatMoreButtonId);
        }

        String chatVoiceTextviewId = entity.getChatVoiceTextviewId();
        if (chatVoiceTextviewId != null) {
            stmt.bindString(11, chatVoiceTextviewId);
        }
 
        String chatVoiceReddotId = entity.getChatVoiceReddotId();
        if (chatVoiceReddotId != null) {
            // Index 12 is the last parameter and matches the twelfth column in createTable; any
            // new column would bind at 13.
            stmt.bindString(12, chatVoiceReddotId);
        }
    }

    /**
     * Same binding as the SQLiteStatement overload, through greenDAO's statement wrapper. Both methods
     * must keep the same indexes, or the two write paths will store different columns.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WechatConfig entity) {
        // Cleared for the same reason as in the other overload, so skipped null fields end up NULL
        // rather than stale.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Unboxing to long happens only inside the null check, so a null id never reaches the
            // unboxing step.
            long longValue = id;
            stmt.bindLong(1, longValue);
        }
        // The int widens to long for bindLong without changing its value; for example, 1380 is
        // bound as 1380.
        long l = entity.getWechatVersionCode();
        stmt.bindLong(2, l);
 
        String wechatVersionName = entity.getWechatVersionName();
        if (wechatVersionName != null) {
            stmt.bindString(3, wechatVersionName);
        }
 
        String homeBottomTabId = entity.getHomeBottomTabId();
        if (homeBottomTabId != null) {
            stmt.bindString(4, homeBottomTabId);
        }
 
        String homeSearchEdittextId = entity.getHomeSearchEdittextId();
        if (homeSearchEdittextId != null) {
            stmt.bindString(5, homeSearchEdittextId);
        }
 
        String homeSearchListviewId = entity.getHomeSearchListviewId();
        if (homeSearchListviewId != null) {
            stmt.bindString(6, homeSearchListviewId);
        }
 
        String chatUsernameTextviewId = entity.getChatUsernameTextviewId();
        if (chatUsernameTextviewId != null) {
            stmt.bindString(7, chatUsernameTextviewId);
        }
 
        String chatContentEdittextId = entity.getChatContentEdittextId();
        if (chatContentEdittextId != null) {
            stmt.bindString(8, chatContentEdittextId);
        }


        String chatSwitchButtonId = entity.getChatSwitchButtonId();
        if (chatSwitchButtonId != null) {
            stmt.bindString(9, chatSwitchButtonId);
        }
 
        String chatMoreButtonId = entity.getChatMoreButtonId();
        if (chatMoreButtonId != null) {
            stmt.bindString(10, chatMoreButtonId);
        }


        String chatVoiceTextviewId = entity.getChatVoiceTextviewId();
        if (chatVoiceTextviewId != null) {
            stmt.bindString(11, chatVoiceTextviewId);
        }
 
        String chatVoiceReddotId = entity.getChatVoiceReddotId();
        if (chatVoiceReddotId != null) {
            stmt.bindString(12, chatVoiceReddotId);
        }
    }

    @Override
    public Long getKey(WechatConfig entity) {
        // A null entity yields null here rather than an exception, unlike hasKey, which calls
        // getId on its argument directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

  

    @Override 
    public WechatConfig readEntity(Cursor cursor, int offset) {
        // Builds a new object through the twelve-argument constructor, whose parameter order must
        // match cursor offsets 0 through 11. A NULL text column becomes a null field, never an
        // empty string.
        WechatConfig entity = new WechatConfig(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // wechatVersionCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // wechatVersionName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // homeBottomTabId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // homeSearchEdittextId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // homeSearchListviewId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // chatUsernameTextviewId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // chatContentEdittextId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chatSwitchButtonId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // chatMoreButtonId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // chatVoiceTextviewId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // chatVoiceReddotId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WechatConfig entity, int offset) {
        // Refills an existing object in place with the same offsets as the other readEntity. Every
        // field is overwritten, including with null where the row holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // There is no null check here. The NOT NULL column keeps the value defined, and getInt on
        // that column returns the stored int.
        entity.setWechatVersionCode(cursor.getInt(offset + 1));
        entity.setWechatVersionName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHomeBottomTabId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHomeSearchEdittextId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHomeSearchListviewId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChatUsernameTextviewId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChatContentEdittextId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChatSwitchButtonId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChatMoreButtonId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setChatVoiceTextviewId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setChatVoiceReddotId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }
    

    @Override
    protected final Long updateKeyAfterInsert(WechatConfig entity, long rowId) {
        // The row id SQLite generated is copied into the entity so that a later update or delete
        // of the same object finds its row. The same value is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public boolean hasKey(WechatConfig entity) {
        // An entity counts as stored only when its id is non-null; an entity with a null id is
        // treated as new.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
