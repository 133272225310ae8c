/*
 * Maps User entities to the SQLite table USER through greenDAO. Each Properties entry fixes a
 * column's ordinal, which is used in three places: its position in createTable, its cursor offset
 * in readKey and readEntity, and (plus one) its bind index in bindValues. Longs and strings are
 * stored as they are, and dates are stored as epoch milliseconds. getSelectDeep and
 * loadCurrentDeep join the EMAIL and AVATAR tables, so loadDeep returns a User with its email and
 * avatar filled in from one query. The DaoSession given to the two-argument constructor supplies
 * those other DAOs and is handed to each entity in attachEntity.
 */
package com.zalretia.data.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.Date;

/** 
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals must run 0 to 8 without gaps and in table column order. bindValues binds at
         * ordinal + 1 and the readers read at offset + ordinal, so moving one entry without the
         * others mixes up columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property EmailId = new Property(1, Long.class, "emailId", false, "EMAIL_ID");
        public final static Property AvatarId = new Property(2, Long.class, "avatarId", false, "AVATAR_ID");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property FirstName = new Property(4, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(5, String.class, "lastName", false, "LAST_NAME");
        public final static Property Visibility = new Property(6, String.class, "visibility", false, "VISIBILITY");
        public final static Property DateCreated = new Property(7, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateUpdated = new Property(8, Date.class, "dateUpdated", false, "DATE_UPDATED");
    }

    /**
     * Only the two-argument constructor sets this; with the one-argument constructor it stays
     * null. attachEntity, getSelectDeep and loadCurrentDeep all read it.
     */
    private DaoSession daoSession;

    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, so it aliases SQLite's rowid: an insert with a null id gets a
        // new rowid, which updateKeyAfterInsert copies back. The date columns are INTEGER because
        // they hold Date.getTime() milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EMAIL_ID\" INTEGER," + // 1: emailId
                "\"AVATAR_ID\" INTEGER," + // 2: avatarId
                "\"USERNAME\" TEXT," + // 3: username
                "\"FIRST_NAME\" TEXT," + // 4: firstName
                "\"LAST_NAME\" TEXT," + // 5: lastName
                "\"VISIBILITY\" TEXT," + // 6: visibility
                "\"DATE_CREATED\" INTEGER," + // 7: dateCreated
                "\"DATE_UPDATED\" INTEGER);"); // 8: dateUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // The statement can be reused across entities. Clearing it first makes every null field
        // below go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, which lets SQLite choose the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long emailId = entity.getEmailId();
        if (emailId != null) {
            stmt.bindLong(2, emailId);
        }
 
        Long avatarId = entity.getAvatarId();
        if (avatarId != null) {
            stmt.bindLong(3, avatarId);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(5, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(6, lastName);
        }
 
        String visibility = entity.getVisibility();
        if (visibility != null) {
            stmt.bindString(7, visibility);
        }
 
        // Example: a Date 1.5 seconds after the epoch is stored as 1500, and readEntity turns 1500
        // back into the same instant.
        Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindLong(8, dateCreated.getTime());
        }
 
        Date dateUpdated = entity.getDateUpdated();
        if (dateUpdated != null) {
            stmt.bindLong(9, dateUpdated.getTime());
        }
    }

    @Override
    protected void attachEntity(User entity) {
        super.attachEntity(entity);
        // The entity gets the session this DAO was built with. After the one-argument constructor
        // that session is null, and null is what is passed on.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the ID column at the given offset, returning null for a NULL id. The offset
        // lets the same code read a User whose columns start partway along a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 8. Each column is checked for NULL first because
        // getLong returns a primitive and can't give null.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // emailId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // avatarId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // firstName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // visibility
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // dateCreated
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)) // dateUpdated
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refreshes an existing instance in place with the same NULL checks as the constructor
        // path, so a column that is now NULL clears that field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmailId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAvatarId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFirstName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVisibility(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDateCreated(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setDateUpdated(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity, since the ID column is that
        // rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        // A null entity gives null, and an entity that was never saved with an id also gives null
        // through getId.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * SQL prefix for the joined load, built on first use and reused by this DAO instance
     * afterwards.
     */
    private String selectDeep;

    /**
     * Column groups must stay in the order T, T0, T1, because loadCurrentDeep reads them at
     * running offsets in that same order. The LEFT JOINs keep users that have no email or avatar,
     * with NULL in those columns. The trailing space lets loadDeep append WHERE directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getEmailDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getAvatarDao().getAllColumns());
            builder.append(" FROM \"USER\" T");
            builder.append(" LEFT JOIN \"EMAIL\" T0 ON T.\"EMAIL_ID\"=T0.\"ID\"");
            builder.append(" LEFT JOIN \"AVATAR\" T1 ON T.\"AVATAR_ID\"=T1.\"ID\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected User loadCurrentDeep(Cursor cursor, boolean lock) {
        User entity = loadCurrent(cursor, 0, lock);
        // Example: User has 9 columns, so the email columns start at 9 and the avatar columns
        // start at 9 plus the email column count.
        int offset = getAllColumns().length;

        // When no email row matches, the LEFT JOIN leaves these columns NULL.
        Email email = loadCurrentOther(daoSession.getEmailDao(), cursor, offset);
        entity.setEmail(email);
        offset += daoSession.getEmailDao().getAllColumns().length;

        Avatar avatar = loadCurrentOther(daoSession.getAvatarDao(), cursor, offset);
        entity.setAvatar(avatar);

        return entity;    
    }

    public User loadDeep(Long key) {
        // The WHERE below compares a single value, so the table must have exactly one key column.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key goes to rawQuery as a bound string argument instead of being joined into the SQL
        // text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row means no user has this id, and a second row is rejected. Otherwise the cursor
            // stays on the single row for loadCurrentDeep.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every path, including the null return and the thrown exception.
            cursor.close();
        }
    }
}
