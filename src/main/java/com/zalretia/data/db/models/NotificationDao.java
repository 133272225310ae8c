/*
 * Maps Notification objects to and from the NOTIFICATION table for greenDAO's AbstractDao, which
 * handles the generic persistence work and calls these methods for the thirteen table-specific
 * columns. bindValues and readEntity convert between entity fields and SQLite values in the shared
 * column order, with flags as 0 or 1 and dates as epoch milliseconds. updateKeyAfterInsert and
 * getKey connect the ID column to the entity. Unlike the other two DAOs, it keeps no session of
 * its own and does not override attachEntity, since Notification has no relation to resolve.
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
 * DAO for table "NOTIFICATION".
*/
public class NotificationDao extends AbstractDao<Notification, Long> {

    public static final String TABLENAME = "NOTIFICATION";

    /**
     * Properties of entity Notification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Position n here is the cursor column read at offset + n and, plus one, the parameter
         * index bound in bindValues; e.g. Meta is ordinal 5 and is bound at 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Meta = new Property(5, String.class, "meta", false, "META");
        public final static Property IsReceived = new Property(6, Boolean.class, "isReceived", false, "IS_RECEIVED");
        public final static Property DateReceived = new Property(7, Date.class, "dateReceived", false, "DATE_RECEIVED");
        public final static Property IsRead = new Property(8, Boolean.class, "isRead", false, "IS_READ");
        public final static Property DateRead = new Property(9, Date.class, "dateRead", false, "DATE_READ");
        public final static Property IsSeen = new Property(10, Boolean.class, "isSeen", false, "IS_SEEN");
        public final static Property DateCreated = new Property(11, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateUpdated = new Property(12, Date.class, "dateUpdated", false, "DATE_UPDATED");
    }

    public NotificationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed only to the superclass, since a Notification has nothing that uses it.
     */
    public NotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Chooses between failing on an existing NOTIFICATION table and leaving that table as it
        // is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TYPE and META are free TEXT columns with no check on their content, while booleans and
        // dates use INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"TYPE\" TEXT," + // 4: type
                "\"META\" TEXT," + // 5: meta
                "\"IS_RECEIVED\" INTEGER," + // 6: isReceived
                "\"DATE_RECEIVED\" INTEGER," + // 7: dateReceived
                "\"IS_READ\" INTEGER," + // 8: isRead
                "\"DATE_READ\" INTEGER," + // 9: dateRead
                "\"IS_SEEN\" INTEGER," + // 10: isSeen
                "\"DATE_CREATED\" INTEGER," + // 11: dateCreated
                "\"DATE_UPDATED\" INTEGER);"); // 12: dateUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS the drop fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Notification entity) {
        // Bindings are cleared so values from the previous entity cannot leak into parameters that
        // are skipped below for null fields.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so SQLite assigns the row id on insert.
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String meta = entity.getMeta();
        if (meta != null) {
            // Meta is stored exactly as given; this DAO neither parses nor checks it.
            stmt.bindString(6, meta);
        }
 
        Boolean isReceived = entity.getIsReceived();
        if (isReceived != null) {
            // true is stored as 1 and false as 0, and a null flag is left as NULL.
            stmt.bindLong(7, isReceived ? 1L: 0L);
        }
 
        Date dateReceived = entity.getDateReceived();
        if (dateReceived != null) {
            // Stored as getTime() milliseconds; e.g. a Date of 1000 ms becomes 1000.
            stmt.bindLong(8, dateReceived.getTime());
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(9, isRead ? 1L: 0L);
        }
 
        Date dateRead = entity.getDateRead();
        if (dateRead != null) {
            stmt.bindLong(10, dateRead.getTime());
        }
 
        Boolean isSeen = entity.getIsSeen();
        if (isSeen != null) {
            stmt.bindLong(11, isSeen ? 1L: 0L);
        }
 
        Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindLong(12, dateCreated.getTime());
        }
 
        Date dateUpdated = entity.getDateUpdated();
        if (dateUpdated != null) {
            stmt.bindLong(13, dateUpdated.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read when the NOTIFICATION columns do not start at index 0 of the
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Notification readEntity(Cursor cursor, int offset) {
        // isNull is checked for each column so that NULL stays null instead of going through a
        // primitive getter; flags read back as true for any non-zero value.
        Notification entity = new Notification( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // meta
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isReceived
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // dateReceived
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isRead
            cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)), // dateRead
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isSeen
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)), // dateCreated
            cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)) // dateUpdated
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Notification entity, int offset) {
        // Refreshes an existing Notification in place from the same thirteen positions the
        // constructor path uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMeta(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsReceived(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setDateReceived(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setIsRead(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setDateRead(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setIsSeen(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setDateCreated(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setDateUpdated(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Notification entity, long rowId) {
        // Writes the inserted row's id back, so the caller's object carries the key after the
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Notification entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows Notification rows to be updated.
        return true;
    }
}
