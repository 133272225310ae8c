/*
 * Maps Attachment entities to the ATTACHMENT table for greenDAO. The column order in Properties,
 * createTable, bindValues and both readEntity methods must agree, because statements are bound by
 * position and cursors are read by offset. Loaded and inserted entities receive the session in
 * attachEntity, and their file list queries through it. _queryNotice_AttachmentList serves the
 * attachment list of a notice.
 */
package com.zalretia.data.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

/** 
 * DAO for table "ATTACHMENT".
*/
public class AttachmentDao extends AbstractDao<Attachment, Long> {

    public static final String TABLENAME = "ATTACHMENT";

    /**
     * Properties of entity Attachment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's ordinal. It is the cursor offset used in readEntity
         * and, plus one, the bind index used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property NoticeId = new Property(1, Long.class, "noticeId", false, "NOTICE_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property DateCreated = new Property(3, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateUpdated = new Property(4, Date.class, "dateUpdated", false, "DATE_UPDATED");
    }

    /**
     * Null when the one-argument constructor was used; attachEntity then hands entities a null
     * session, and their getFileList throws.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryNotice_AttachmentList and reused after that.
     */
    private Query<Attachment> notice_AttachmentListQuery;

    public AttachmentDao(DaoConfig config) {
        super(config);
    }
    
    public AttachmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists; without it,
        // creating an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Dates are stored as INTEGER milliseconds. ID is an INTEGER PRIMARY KEY, so SQLite
        // assigns the row id when the key is left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"ATTACHMENT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NOTICE_ID\" INTEGER," + // 1: noticeId
                "\"TYPE\" TEXT," + // 2: type
                "\"DATE_CREATED\" INTEGER," + // 3: dateCreated
                "\"DATE_UPDATED\" INTEGER);"); // 4: dateUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTACHMENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Attachment entity) {
        // The statement is reused, so earlier values are cleared first; any null field is then
        // left unbound and written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based, so ordinal 0 binds at index 1.
            stmt.bindLong(1, id);
        }
 
        Long noticeId = entity.getNoticeId();
        if (noticeId != null) {
            stmt.bindLong(2, noticeId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            // For example, a dateCreated 1500 ms after the epoch is stored as 1500.
            stmt.bindLong(4, dateCreated.getTime());
        }
 
        Date dateUpdated = entity.getDateUpdated();
        if (dateUpdated != null) {
            stmt.bindLong(5, dateUpdated.getTime());
        }
    }

    @Override
    protected void attachEntity(Attachment entity) {
        super.attachEntity(entity);
        // Runs after the base attach so that every loaded or inserted Attachment can resolve its
        // file list through the session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Attachment readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the row. A NULL column becomes a null
        // field, and INTEGER dates come back as Date objects.
        Attachment entity = new Attachment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // noticeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // dateCreated
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)) // dateUpdated
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Attachment entity, int offset) {
        // Overwrites every field of an existing instance in place, writing null for NULL columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNoticeId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDateCreated(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setDateUpdated(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Attachment entity, long rowId) {
        // Copies the new row id into the entity so that it carries its key after the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Attachment entity) {
        // A null entity gives a null key instead of throwing.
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
    
    /** Internal query to resolve the "attachmentList" to-many relationship of Notice. */
    public List<Attachment> _queryNotice_AttachmentList(Long noticeId) {
        // The lock guards only the building of the shared query; the query itself runs on a
        // per-thread copy.
        synchronized (this) {
            if (notice_AttachmentListQuery == null) {
                QueryBuilder<Attachment> queryBuilder = queryBuilder();
                // eq(null) only reserves the parameter slot; setParameter fills it with the notice
                // id on each call.
                queryBuilder.where(Properties.NoticeId.eq(null));
                notice_AttachmentListQuery = queryBuilder.build();
            }
        }
        Query<Attachment> query = notice_AttachmentListQuery.forCurrentThread();
        query.setParameter(0, noticeId);
        // Returns the ATTACHMENT rows whose NOTICE_ID equals noticeId.
        return query.list();
    }
}
