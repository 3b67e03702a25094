package com.branovik.yizhiyin.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.branovik.yizhiyin.data.entity.User;

import app.database.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * Maps User rows in the USER table to entities and back. The uid is the primary key, so there is
 * one row per uid. Dates are stored as milliseconds.
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User, mapping each field to its column name.
     */
    public static class Properties {
        public final static Property Uid = new Property(0, Long.class, "uid", true, "UID");
        public final static Property UserRole = new Property(1, int.class, "userRole", false, "USER_ROLE");
        public final static Property RegisterType = new Property(2, int.class, "registerType", false, "REGISTER_TYPE");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property NickName = new Property(4, String.class, "nickName", false, "NICK_NAME");
        public final static Property Gender = new Property(5, int.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(6, Date.class, "birthday", false, "BIRTHDAY");
        public final static Property Signature = new Property(7, String.class, "signature", false, "SIGNATURE");
        public final static Property Mobile = new Property(8, String.class, "mobile", false, "MOBILE");
        public final static Property MobileBindTime = new Property(9, Date.class, "mobileBindTime", false, "MOBILE_BIND_TIME");
        public final static Property Email = new Property(10, String.class, "email", false, "EMAIL");
        public final static Property EmailBindTime = new Property(11, Date.class, "emailBindTime", false, "EMAIL_BIND_TIME");
        public final static Property Avatar = new Property(12, String.class, "avatar", false, "AVATAR");
        public final static Property CreateTime = new Property(13, Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(14, Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property PushToken = new Property(15, String.class, "pushToken", false, "PUSH_TOKEN");
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"UID\" INTEGER PRIMARY KEY," + // 0: uid
                "\"USER_ROLE\" INTEGER NOT NULL," + // 1: userRole
                "\"REGISTER_TYPE\" INTEGER NOT NULL," + // 2: registerType
                "\"USER_NAME\" TEXT," + // 3: userName
                "\"NICK_NAME\" TEXT," + // 4: nickName
                "\"GENDER\" INTEGER NOT NULL," + // 5: gender
                "\"BIRTHDAY\" INTEGER," + // 6: birthday
                "\"SIGNATURE\" TEXT," + // 7: signature
                "\"MOBILE\" TEXT," + // 8: mobile
                "\"MOBILE_BIND_TIME\" INTEGER," + // 9: mobileBindTime
                "\"EMAIL\" TEXT," + // 10: email
                "\"EMAIL_BIND_TIME\" INTEGER," + // 11: emailBindTime
                "\"AVATAR\" TEXT," + // 12: avatar
                "\"CREATE_TIME\" INTEGER," + // 13: createTime
                "\"UPDATE_TIME\" INTEGER," + // 14: updateTime
                "\"PUSH_TOKEN\" TEXT);"); // 15: pushToken
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(1, uid);
        }
        stmt.bindLong(2, entity.getUserRole());
        stmt.bindLong(3, entity.getRegisterType());

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }
        stmt.bindLong(6, entity.getGender());

        Date birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(7, birthday.getTime());
        }

        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(8, signature);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(9, mobile);
        }

        Date mobileBindTime = entity.getMobileBindTime();
        if (mobileBindTime != null) {
            stmt.bindLong(10, mobileBindTime.getTime());
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(11, email);
        }

        Date emailBindTime = entity.getEmailBindTime();
        if (emailBindTime != null) {
            stmt.bindLong(12, emailBindTime.getTime());
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(13, avatar);
        }

        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(14, createTime.getTime());
        }

        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(15, updateTime.getTime());
        }

        String pushToken = entity.getPushToken();
        if (pushToken != null) {
            stmt.bindString(16, pushToken);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        stmt.clearBindings();

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(1, uid);
        }
        stmt.bindLong(2, entity.getUserRole());
        stmt.bindLong(3, entity.getRegisterType());

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }
        stmt.bindLong(6, entity.getGender());

        Date birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(7, birthday.getTime());
        }

        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(8, signature);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(9, mobile);
        }

        Date mobileBindTime = entity.getMobileBindTime();
        if (mobileBindTime != null) {
            stmt.bindLong(10, mobileBindTime.getTime());
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(11, email);
        }

        Date emailBindTime = entity.getEmailBindTime();
        if (emailBindTime != null) {
            stmt.bindLong(12, emailBindTime.getTime());
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(13, avatar);
        }

        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(14, createTime.getTime());
        }

        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(15, updateTime.getTime());
        }

        String pushToken = entity.getPushToken();
        if (pushToken != null) {
            stmt.bindString(16, pushToken);
        }
    }

    @Override
    public Long getKey(User entity) {
        if (entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uid
            cursor.getInt(offset + 1), // userRole
            cursor.getInt(offset + 2), // registerType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickName
            cursor.getInt(offset + 5), // gender
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // birthday
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // signature
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mobile
            cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)), // mobileBindTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // email
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)), // emailBindTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // avatar
            cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)), // createTime
            cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)), // updateTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // pushToken
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserRole(cursor.getInt(offset + 1));
        entity.setRegisterType(cursor.getInt(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGender(cursor.getInt(offset + 5));
        entity.setBirthday(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setSignature(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMobile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMobileBindTime(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setEmail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setEmailBindTime(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setAvatar(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreateTime(cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)));
        entity.setUpdateTime(cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)));
        entity.setPushToken(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setUid(rowId);
        return rowId;
    }

    @Override
    public boolean hasKey(User entity) {
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
