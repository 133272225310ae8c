/*
 * Maps Session objects to the SESSION table for greenDAO's AbstractDao. bindValues turns an entity
 * into statement parameters for insert and update, the two readEntity methods turn a cursor row
 * back into an entity, and updateKeyAfterInsert copies the new row id into the entity. Column
 * order is fixed across Properties, createTable, bindValues and the readers, so adding or moving a
 * column means changing all four together.
 */
package com.zalretia.data.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "SESSION".
*/
public class SessionDao extends AbstractDao<Session, Long> {

    public static final String TABLENAME = "SESSION";

    /**
     * Properties of entity Session.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column's zero-based position, which the readers
         * use as cursor offsets; the matching statement parameter is one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ApiKey = new Property(1, String.class, "apiKey", false, "API_KEY");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property LastUpdated = new Property(3, Date.class, "lastUpdated", false, "LAST_UPDATED");
    }

    public SessionDao(DaoConfig config) {
        super(config);
    }
    
    public SessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, so SQLite uses it as the row id and assigns one when an
        // insert leaves it NULL; LAST_UPDATED holds milliseconds as an integer.
        db.execSQL("CREATE TABLE " + constraint + "\"SESSION\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"API_KEY\" TEXT," + // 1: apiKey
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"LAST_UPDATED\" INTEGER);"); // 3: lastUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SESSION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Session entity) {
        // Clears what a reused statement bound for the previous entity, so any field left null
        // below is not bound and goes in as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String apiKey = entity.getApiKey();
        if (apiKey != null) {
            stmt.bindString(2, apiKey);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            // Stored as getTime milliseconds: a lastUpdated 1500 ms after the epoch becomes the
            // integer 1500 in parameter 4.
            stmt.bindLong(4, lastUpdated.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, returning null for a NULL cell so that a missing
        // key is not read as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Session readEntity(Cursor cursor, int offset) {
        Session entity = new Session( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // apiKey
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)) // lastUpdated
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Session entity, int offset) {
        // Overwrites every field of an existing instance in place, setting a field to null
        // wherever its cell is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setApiKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLastUpdated(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Session entity, long rowId) {
        // Copies SQLite's new row id into the entity and returns it as the key, so an entity saved
        // with a null id comes out of insert carrying its assigned id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Session entity) {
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
}
