/*
 * Maps Notice objects to and from the NOTICE table for greenDAO's AbstractDao, which drives the
 * generic load, insert, update and query work and calls back into this class for the
 * table-specific steps. Writing goes through bindValues, which fills a prepared statement from the
 * getters, and reading goes through readEntity, which builds or refreshes a Notice from a cursor.
 * Both follow the same eleven-column order fixed by Properties and createTable. The session passed
 * at construction is handed to each attached Notice so its attachment list can resolve.
 * _queryBoard_NoticeList serves the board side of the board-to-notice relation with one query
 * built on first use and reused after.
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
 * DAO for table "NOTICE".
*/
public class NoticeDao extends AbstractDao<Notice, Long> {

    public static final String TABLENAME = "NOTICE";

    /**
     * Properties of entity Notice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals here must match the column positions in createTable, bindValues (ordinal + 1,
         * since statement parameters start at 1) and readEntity (offset + ordinal); only Id is
         * marked as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property BoardId = new Property(1, Long.class, "boardId", false, "BOARD_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property HasAttachment = new Property(5, Boolean.class, "hasAttachment", false, "HAS_ATTACHMENT");
        public final static Property DateCreated = new Property(6, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateUpdated = new Property(7, Date.class, "dateUpdated", false, "DATE_UPDATED");
        public final static Property ReactionsEnabled = new Property(8, Boolean.class, "reactionsEnabled", false, "REACTIONS_ENABLED");
        public final static Property CommentsEnabled = new Property(9, Boolean.class, "commentsEnabled", false, "COMMENTS_ENABLED");
        public final static Property Responses = new Property(10, String.class, "responses", false, "RESPONSES");
    }

    /**
     * Stays null when the one-argument constructor is used, in which case attachEntity hands null
     * to each Notice and getAttachmentList on it throws.
     */
    private DaoSession daoSession;

    /**
     * Built lazily under this DAO's lock and then shared; each caller runs it through a per-thread
     * instance.
     */
    private Query<Notice> board_NoticeListQuery;

    public NoticeDao(DaoConfig config) {
        super(config);
    }
    
    public NoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "NOTICE" (...),
        // so running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, which SQLite treats as the row id, so an insert with
        // a null id gets a generated key; booleans and dates are stored in INTEGER columns.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTICE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"BOARD_ID\" INTEGER," + // 1: boardId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"TITLE\" TEXT," + // 3: title
                "\"CONTENT\" TEXT," + // 4: content
                "\"HAS_ATTACHMENT\" INTEGER," + // 5: hasAttachment
                "\"DATE_CREATED\" INTEGER," + // 6: dateCreated
                "\"DATE_UPDATED\" INTEGER," + // 7: dateUpdated
                "\"REACTIONS_ENABLED\" INTEGER," + // 8: reactionsEnabled
                "\"COMMENTS_ENABLED\" INTEGER," + // 9: commentsEnabled
                "\"RESPONSES\" TEXT);"); // 10: responses
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; with true
        // it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTICE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Notice entity) {
        // Clearing first matters because the statement is reused: a field skipped below for being
        // null must go in as NULL, not as the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so an insert passes NULL for ID and SQLite assigns the
            // next row id.
            stmt.bindLong(1, id);
        }
 
        Long boardId = entity.getBoardId();
        if (boardId != null) {
            stmt.bindLong(2, boardId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        Boolean hasAttachment = entity.getHasAttachment();
        if (hasAttachment != null) {
            // Booleans go in as 1 or 0, e.g. true becomes 1L; readEntity turns any non-zero value
            // back into true.
            stmt.bindLong(6, hasAttachment ? 1L: 0L);
        }
 
        Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            // Dates go in as milliseconds since the epoch from getTime, and readEntity rebuilds
            // them with new Date(long), so the value round-trips unchanged.
            stmt.bindLong(7, dateCreated.getTime());
        }
 
        Date dateUpdated = entity.getDateUpdated();
        if (dateUpdated != null) {
            stmt.bindLong(8, dateUpdated.getTime());
        }
 
        Boolean reactionsEnabled = entity.getReactionsEnabled();
        if (reactionsEnabled != null) {
            stmt.bindLong(9, reactionsEnabled ? 1L: 0L);
        }
 
        Boolean commentsEnabled = entity.getCommentsEnabled();
        if (commentsEnabled != null) {
            stmt.bindLong(10, commentsEnabled ? 1L: 0L);
        }
 
        String responses = entity.getResponses();
        if (responses != null) {
            stmt.bindString(11, responses);
        }
    }

    @Override
    protected void attachEntity(Notice entity) {
        // The superclass step runs first, then the session is handed to the entity so its
        // attachment list can be fetched later.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of the first NOTICE column in the cursor, so the key can be read
        // from rows where other columns come first; a NULL ID gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Notice readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because the primitive getters cannot return
        // null, so a NULL HAS_ATTACHMENT stays null here instead of becoming a boolean.
        Notice entity = new Notice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // boardId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // hasAttachment
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // dateCreated
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // dateUpdated
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // reactionsEnabled
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // commentsEnabled
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // responses
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Notice entity, int offset) {
        // Overwrites every column field of an existing Notice in place, in the same order as the
        // constructor path; the cached attachment list and the session are left as they were.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBoardId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHasAttachment(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setDateCreated(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setDateUpdated(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setReactionsEnabled(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setCommentsEnabled(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setResponses(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Notice entity, long rowId) {
        // The row id SQLite assigned on insert is written back to the entity, so later updates and
        // the attachment query use it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Notice entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the DAO run UPDATE statements for Notice rows.
        return true;
    }
    
    /** Internal query to resolve the "noticeList" to-many relationship of Board. */
    public List<Notice> _queryBoard_NoticeList(Long boardId) {
        // The lock only guards building the shared query once; running it happens outside the lock
        // on a per-thread instance.
        synchronized (this) {
            if (board_NoticeListQuery == null) {
                QueryBuilder<Notice> queryBuilder = queryBuilder();
                // null is a placeholder for the single parameter; the real board id is set on each
                // call below.
                queryBuilder.where(Properties.BoardId.eq(null));
                board_NoticeListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting parameter 0 does not
        // disturb another thread running the same query; e.g. boardId 5 lists the Notice rows
        // whose BOARD_ID is 5.
        Query<Notice> query = board_NoticeListQuery.forCurrentThread();
        query.setParameter(0, boardId);
        return query.list();
    }
}
