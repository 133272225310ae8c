/*
 * Maps NoticeItem objects to and from the NOTICE_ITEM table for greenDAO's AbstractDao, which runs
 * the generic load, insert, update and delete work and calls back here for the twelve
 * table-specific columns. bindValues turns an entity into statement parameters and readEntity
 * turns a cursor row back into an entity. Both use the column order set by Properties and
 * createTable, with flags kept as 0 or 1 and dates as epoch milliseconds. The session given to the
 * two-argument constructor is passed to every attached NoticeItem, which lets its getNotice look
 * up the Notice it points to.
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
 * DAO for table "NOTICE_ITEM".
*/
public class NoticeItemDao extends AbstractDao<NoticeItem, Long> {

    public static final String TABLENAME = "NOTICE_ITEM";

    /**
     * Properties of entity NoticeItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n here is statement parameter n + 1 in bindValues and cursor column offset + n
         * in readEntity; e.g. NoticeId is ordinal 2, bound at 3 and read at offset + 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property NoticeId = new Property(2, Long.class, "noticeId", false, "NOTICE_ID");
        public final static Property IsReceived = new Property(3, Boolean.class, "isReceived", false, "IS_RECEIVED");
        public final static Property DateReceived = new Property(4, Date.class, "dateReceived", false, "DATE_RECEIVED");
        public final static Property IsRead = new Property(5, Boolean.class, "isRead", false, "IS_READ");
        public final static Property DateRead = new Property(6, Date.class, "dateRead", false, "DATE_READ");
        public final static Property IsUpdated = new Property(7, Boolean.class, "isUpdated", false, "IS_UPDATED");
        public final static Property IsSeen = new Property(8, Boolean.class, "isSeen", false, "IS_SEEN");
        public final static Property IsReadSynced = new Property(9, Boolean.class, "isReadSynced", false, "IS_READ_SYNCED");
        public final static Property DateCreated = new Property(10, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateUpdated = new Property(11, Date.class, "dateUpdated", false, "DATE_UPDATED");
    }

    /**
     * Null when built with the config-only constructor; NoticeItems attached then receive null and
     * cannot resolve their notice.
     */
    private DaoSession daoSession;

    public NoticeItemDao(DaoConfig config) {
        super(config);
    }
    
    public NoticeItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists chooses between a plain CREATE TABLE, which fails if NOTICE_ITEM exists, and
        // IF NOT EXISTS, which then leaves the existing table alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOTICE_ID is a plain INTEGER column with no foreign-key constraint, so the database
        // accepts any number there; getNotice returns whatever NoticeDao.load gives for that key.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTICE_ITEM\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"NOTICE_ID\" INTEGER," + // 2: noticeId
                "\"IS_RECEIVED\" INTEGER," + // 3: isReceived
                "\"DATE_RECEIVED\" INTEGER," + // 4: dateReceived
                "\"IS_READ\" INTEGER," + // 5: isRead
                "\"DATE_READ\" INTEGER," + // 6: dateRead
                "\"IS_UPDATED\" INTEGER," + // 7: isUpdated
                "\"IS_SEEN\" INTEGER," + // 8: isSeen
                "\"IS_READ_SYNCED\" INTEGER," + // 9: isReadSynced
                "\"DATE_CREATED\" INTEGER," + // 10: dateCreated
                "\"DATE_UPDATED\" INTEGER);"); // 11: dateUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // The IF EXISTS form lets this run on a database that never had the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTICE_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NoticeItem entity) {
        // All twelve parameters are reset first because this statement is reused, and each field
        // skipped for being null has to reach the database as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Long noticeId = entity.getNoticeId();
        if (noticeId != null) {
            // The link to a notice is just this number; nothing here checks that a NOTICE row with
            // that id exists.
            stmt.bindLong(3, noticeId);
        }
 
        Boolean isReceived = entity.getIsReceived();
        if (isReceived != null) {
            // Each Boolean flag is written as 1 or 0, so true becomes 1L and false 0L, while a
            // null flag stays NULL.
            stmt.bindLong(4, isReceived ? 1L: 0L);
        }
 
        Date dateReceived = entity.getDateReceived();
        if (dateReceived != null) {
            // A date is stored as getTime(), its millisecond count since the epoch; e.g. a Date of
            // 2000 ms is stored as 2000.
            stmt.bindLong(5, dateReceived.getTime());
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(6, isRead ? 1L: 0L);
        }
 
        Date dateRead = entity.getDateRead();
        if (dateRead != null) {
            stmt.bindLong(7, dateRead.getTime());
        }
 
        Boolean isUpdated = entity.getIsUpdated();
        if (isUpdated != null) {
            stmt.bindLong(8, isUpdated ? 1L: 0L);
        }
 
        Boolean isSeen = entity.getIsSeen();
        if (isSeen != null) {
            stmt.bindLong(9, isSeen ? 1L: 0L);
        }
 
        Boolean isReadSynced = entity.getIsReadSynced();
        if (isReadSynced != null) {
            stmt.bindLong(10, isReadSynced ? 1L: 0L);
        }
 
        Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindLong(11, dateCreated.getTime());
        }
 
        Date dateUpdated = entity.getDateUpdated();
        if (dateUpdated != null) {
            stmt.bindLong(12, dateUpdated.getTime());
        }
    }

    @Override
    protected void attachEntity(NoticeItem entity) {
        // After the superclass has attached the entity, the entity gets the session, which
        // getNotice needs to reach NoticeDao.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 holds ID; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NoticeItem readEntity(Cursor cursor, int offset) {
        // A NULL column becomes null in the matching field, so each flag keeps its three states
        // (null, false, true) across a round trip; any non-zero flag value reads back as true.
        NoticeItem entity = new NoticeItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // noticeId
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isReceived
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // dateReceived
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isRead
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // dateRead
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isUpdated
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isSeen
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isReadSynced
            cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)), // dateCreated
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)) // dateUpdated
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NoticeItem entity, int offset) {
        // Refreshes an existing NoticeItem field by field from the same column positions; the
        // cached notice and its resolved key are not cleared, so getNotice compares the new
        // noticeId with the old key and reloads only if they differ.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setNoticeId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setIsReceived(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setDateReceived(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setIsRead(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setDateRead(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setIsUpdated(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setIsSeen(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIsReadSynced(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setDateCreated(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
        entity.setDateUpdated(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NoticeItem entity, long rowId) {
        // Stores the generated row id on the entity, so a NoticeItem inserted with a null id has
        // its id afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NoticeItem entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true enables update operations on this table.
        return true;
    }
}
