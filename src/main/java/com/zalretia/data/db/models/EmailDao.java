/*
 * Maps Email objects to rows of the EMAIL table through greenDAO's AbstractDao. createTable and
 * dropTable issue the schema SQL, bindValues copies an entity's fields into a compiled statement,
 * and the two readEntity methods turn a cursor row back into an entity. Column positions must
 * agree in four places: Properties, the CREATE TABLE column order, the cursor offsets and the bind
 * indexes, which are one higher because SQLite binds from 1. After an insert, updateKeyAfterInsert
 * writes the new row id into the entity.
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
 * DAO for table "EMAIL".
*/
public class EmailDao extends AbstractDao<Email, Long> {

    public static final String TABLENAME = "EMAIL";

    /**
     * Properties of entity Email.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position and the fourth marks the primary key; Id is
         * the only property with true.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Email = new Property(1, String.class, "email", false, "EMAIL");
        public final static Property Verified = new Property(2, Boolean.class, "verified", false, "VERIFIED");
        public final static Property DateVerified = new Property(3, Date.class, "dateVerified", false, "DATE_VERIFIED");
        public final static Property DateCreated = new Property(4, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateUpdated = new Property(5, Date.class, "dateUpdated", false, "DATE_UPDATED");
    }

    public EmailDao(DaoConfig config) {
        super(config);
    }
    
    public EmailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "EMAIL" (...), so calling
        // it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EMAIL\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EMAIL\" TEXT," + // 1: email
                "\"VERIFIED\" INTEGER," + // 2: verified
                "\"DATE_VERIFIED\" INTEGER," + // 3: dateVerified
                "\"DATE_CREATED\" INTEGER," + // 4: dateCreated
                "\"DATE_UPDATED\" INTEGER);"); // 5: dateUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMAIL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Email entity) {
        // The statement is reused across entities, so clearing it makes a null field go in as NULL
        // rather than keep the value bound for the previous Email.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves index 1 unbound, and SQLite then picks the row id because ID is an
            // INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }
 
        Boolean verified = entity.getVerified();
        if (verified != null) {
            stmt.bindLong(3, verified ? 1L: 0L);
        }
 
        Date dateVerified = entity.getDateVerified();
        if (dateVerified != null) {
            // Dates go in as epoch milliseconds and readEntity rebuilds them with new Date(long),
            // so a Date of 1000 ms reads back as 1000 ms.
            stmt.bindLong(4, dateVerified.getTime());
        }
 
        Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindLong(5, dateCreated.getTime());
        }
 
        Date dateUpdated = entity.getDateUpdated();
        if (dateUpdated != null) {
            stmt.bindLong(6, dateUpdated.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; with offset 3 the id is
        // read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Email readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so NULL comes back as null rather than 0 or
        // false; verified reads as true for any non-zero stored value.
        Email entity = new Email( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // email
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // verified
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // dateVerified
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // dateCreated
            cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)) // dateUpdated
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Email entity, int offset) {
        // Fills an existing Email in place, using the same column mapping as the constructor-based
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVerified(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setDateVerified(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setDateCreated(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setDateUpdated(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Email entity, long rowId) {
        // Keeps the entity's id in step with the row SQLite just created.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Email entity) {
        // Returns null both for a null entity and for one whose id is still unset.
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
