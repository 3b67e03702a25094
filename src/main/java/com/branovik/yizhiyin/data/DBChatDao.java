package com.branovik.yizhiyin.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.branovik.yizhiyin.data.entity.DBChat;

import app.database.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps DBChat rows in the DBCHAT table to entities and back. Column order in Properties, the bind
 * indexes and the cursor offsets must all agree.
 */
public class DBChatDao extends AbstractDao<DBChat, Long> {

    public static final String TABLENAME = "DBCHAT";

    /**
     * Properties of entity DBChat, mapping each field to its column name.
     */
    public static class Properties {
        /**
         * A null id means not yet inserted; the insert's row id is written back by
         * updateKeyAfterInsert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * int fields for NOT NULL columns: bound with bindLong, read back with getInt.
         */
        public final static Property FromType = new Property(1, int.class, "fromType", false, "FROM_TYPE");
        public final static Property MsgType = new Property(2, int.class, "msgType", false, "MSG_TYPE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run against a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBCHAT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FROM_TYPE\" INTEGER NOT NULL ," + // 1: fromType
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 2: msgType
                "\"CONTENT\" TEXT);"); // 3: content
    }

    public DBChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is the first column at offset; the others follow at offset + 1 to + 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBChat entity) {
        // Clearing makes a skipped id or content NULL instead of keeping an earlier entity's
        // binding.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind index is the Property ordinal plus one, so FROM_TYPE at ordinal 1 binds at 2.
        stmt.bindLong(2, entity.getFromType());
        stmt.bindLong(3, entity.getMsgType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    /**
     * Must stay in step with the SQLiteStatement overload above.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DBChat entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFromType());
        stmt.bindLong(3, entity.getMsgType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    @Override
    public Long getKey(DBChat entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public DBChat readEntity(Cursor cursor, int offset) {
        DBChat entity = new DBChat(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // fromType
            cursor.getInt(offset + 2), // msgType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBChat entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFromType(cursor.getInt(offset + 1));
        entity.setMsgType(cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(DBChat entity, long rowId) {
        // Sets the id so hasKey now reports true for this entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public boolean hasKey(DBChat entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
