/*
 * Maps File objects to rows of the FILE table through greenDAO's AbstractDao. bindValues copies an
 * entity into a compiled statement, readEntity turns a cursor row back into one, and createTable
 * and dropTable issue the schema SQL. Column positions must match across Properties, the CREATE
 * TABLE order, the cursor offsets and the bind indexes, which start at 1.
 * _queryAttachment_FileList lists the files whose ATTACHMENT_ID equals a given value, using a
 * query built once and kept in a field.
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
 * DAO for table "FILE".
*/
public class FileDao extends AbstractDao<File, Long> {

    public static final String TABLENAME = "FILE";

    /**
     * Properties of entity File.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Positions 0 to 7 are the cursor offsets and, plus one, the bind indexes; only Id is
         * flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property AttachmentId = new Property(1, Long.class, "attachmentId", false, "ATTACHMENT_ID");
        public final static Property Size = new Property(2, Long.class, "size", false, "SIZE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property MimeType = new Property(4, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property Path = new Property(5, String.class, "path", false, "PATH");
        public final static Property DateCreated = new Property(6, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateUpdated = new Property(7, Date.class, "dateUpdated", false, "DATE_UPDATED");
    }

    /**
     * Built on first use by _queryAttachment_FileList and reused by every later call; set only
     * while holding the lock on this DAO.
     */
    private Query<File> attachment_FileListQuery;

    public FileDao(DaoConfig config) {
        super(config);
    }
    
    public FileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL and every entity field is a wrapper, so any field may be stored
        // and read back as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ATTACHMENT_ID\" INTEGER," + // 1: attachmentId
                "\"SIZE\" INTEGER," + // 2: size
                "\"NAME\" TEXT," + // 3: name
                "\"MIME_TYPE\" TEXT," + // 4: mimeType
                "\"PATH\" TEXT," + // 5: path
                "\"DATE_CREATED\" INTEGER," + // 6: dateCreated
                "\"DATE_UPDATED\" INTEGER);"); // 7: dateUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, File entity) {
        // Without clearing, a field that is null now would keep the value bound for the previous
        // File, since the statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves index 1 unbound and SQLite assigns the row id, because ID is an
            // INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        Long attachmentId = entity.getAttachmentId();
        if (attachmentId != null) {
            stmt.bindLong(2, attachmentId);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(3, size);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(5, mimeType);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }
 
        Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            // Stored as epoch milliseconds; readEntity turns the long back into a Date.
            stmt.bindLong(7, dateCreated.getTime());
        }
 
        Date dateUpdated = entity.getDateUpdated();
        if (dateUpdated != null) {
            stmt.bindLong(8, dateUpdated.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public File readEntity(Cursor cursor, int offset) {
        // Each column goes through isNull first, so NULL becomes null rather than a default; a
        // NULL SIZE reads back as a null size, not 0L.
        File entity = new File( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // attachmentId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // size
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mimeType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // path
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // dateCreated
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)) // dateUpdated
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, File entity, int offset) {
        // Same mapping as the method above, but written into an existing File through its setters.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAttachmentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSize(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMimeType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDateCreated(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setDateUpdated(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(File entity, long rowId) {
        // Writes the new row id back so the entity now carries its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(File entity) {
        // Null for a null entity and for a File whose id is still unset.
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
    
    /** Internal query to resolve the "fileList" to-many relationship of Attachment. */
    public List<File> _queryAttachment_FileList(Long attachmentId) {
        // The lock keeps two threads from both building the shared query; only the first caller to
        // find it null builds it.
        synchronized (this) {
            if (attachment_FileListQuery == null) {
                QueryBuilder<File> queryBuilder = queryBuilder();
                // null is a placeholder value; parameter 0 is replaced on each call.
                queryBuilder.where(Properties.AttachmentId.eq(null));
                attachment_FileListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter here does not
        // change the query another thread is running.
        Query<File> query = attachment_FileListQuery.forCurrentThread();
        query.setParameter(0, attachmentId);
        // Runs the query and returns every row whose ATTACHMENT_ID matches.
        return query.list();
    }
}
