package com.branovik.yizhiyin.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.branovik.yizhiyin.data.entity.CommonAddress;

import app.database.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps CommonAddress rows in the COMMON_ADDRESS table to entities and back. Column order in
 * Properties, the bind indexes and the cursor offsets must all agree.
 */
public class CommonAddressDao extends AbstractDao<CommonAddress, Long> {

    public static final String TABLENAME = "COMMON_ADDRESS";

    /**
     * Properties of entity CommonAddress, mapping each field to its column name.
     */
    public static class Properties {
        /**
         * A null id marks an entity not yet stored; updateKeyAfterInsert fills it with the new row
         * id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * NULL until the user sets the place.
         */
        public final static Property Address = new Property(2, String.class, "address", false, "ADDRESS");
        /**
         * Primitive doubles, matching the NOT NULL columns; they are never stored as NULL.
         */
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(4, double.class, "latitude", false, "LATITUDE");
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists an existing table is kept instead of failing the statement.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMMON_ADDRESS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ADDRESS\" TEXT," + // 2: address
                "\"LONGITUDE\" REAL NOT NULL ," + // 3: longitude
                "\"LATITUDE\" REAL NOT NULL );"); // 4: latitude
    }

    public CommonAddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; _id is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommonAddress entity) {
        // Null fields are skipped below; clearing first makes them NULL rather than a value left
        // from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one past the Property ordinal: LONGITUDE, ordinal 3, binds
            // at 4. An unbound id lets SQLite assign a new _id.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(3, address);
        }
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindDouble(5, entity.getLatitude());
    }

    /**
     * Same order as the overload above; both must change together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CommonAddress entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(3, address);
        }
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindDouble(5, entity.getLatitude());
    }

    @Override
    public Long getKey(CommonAddress entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public CommonAddress readEntity(Cursor cursor, int offset) {
        // Only the nullable columns are null-checked; the coordinates are read directly.
        CommonAddress entity = new CommonAddress(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // address
            cursor.getDouble(offset + 3), // longitude
            cursor.getDouble(offset + 4) // latitude
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CommonAddress entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setLatitude(cursor.getDouble(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(CommonAddress entity, long rowId) {
        // Written back so hasKey and later updates see the entity as stored.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public boolean hasKey(CommonAddress entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
