package com.branovik.yizhiyin.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.branovik.yizhiyin.data.entity.HistoryAddress;

import app.database.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps HistoryAddress rows in the HISTORY_ADDRESS table to entities and back. Column order in
 * Properties, the bind indexes and the cursor offsets must all agree.
 */
public class HistoryAddressDao extends AbstractDao<HistoryAddress, Long> {

    public static final String TABLENAME = "HISTORY_ADDRESS";

    /**
     * Properties of entity HistoryAddress, mapping each field to its column name.
     */
    public static class Properties {
        /**
         * Null until inserted; updateKeyAfterInsert then sets it to the row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Address = new Property(1, String.class, "address", false, "ADDRESS");
        /**
         * count is an int, widened by bindLong on write and read back with getInt.
         */
        public final static Property Count = new Property(2, int.class, "count", false, "COUNT");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(4, double.class, "latitude", false, "LATITUDE");
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS only when asked, so a repeat call can skip an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_ADDRESS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ADDRESS\" TEXT," + // 1: address
                "\"COUNT\" INTEGER NOT NULL ," + // 2: count
                "\"LONGITUDE\" REAL NOT NULL ," + // 3: longitude
                "\"LATITUDE\" REAL NOT NULL );"); // 4: latitude
    }

    public HistoryAddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of _id; address, count and the coordinates follow at offset +
        // 1 to + 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryAddress entity) {
        // Clear first so a null address or id is bound as NULL, not as a leftover value.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id leaves _id NULL, and SQLite assigns the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(2, address);
        }
        // Indexes run one past the ordinals: COUNT, ordinal 2, binds at 3.
        stmt.bindLong(3, entity.getCount());
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindDouble(5, entity.getLatitude());
    }

    /**
     * Kept identical in order to the SQLiteStatement version.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryAddress entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(2, address);
        }
        stmt.bindLong(3, entity.getCount());
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindDouble(5, entity.getLatitude());
    }

    @Override
    public Long getKey(HistoryAddress entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public HistoryAddress readEntity(Cursor cursor, int offset) {
        // address is the only nullable data column; the rest are NOT NULL and read unchecked.
        HistoryAddress entity = new HistoryAddress(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // address
            cursor.getInt(offset + 2), // count
            cursor.getDouble(offset + 3), // longitude
            cursor.getDouble(offset + 4) // latitude
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HistoryAddress entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.getInt(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setLatitude(cursor.getDouble(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(HistoryAddress entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public boolean hasKey(HistoryAddress entity) {
        // False for a fresh entity, true once the insert has set its id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
