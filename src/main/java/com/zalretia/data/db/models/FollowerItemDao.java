/*
 * Maps FollowerItem entities to the FOLLOWER table for greenDAO. It creates and drops the table,
 * binds an entity's seven fields into prepared statements and reads cursor rows back into
 * entities. It also lists the followers of one board or one user through lazily built queries.
 * Properties, the CREATE statement, bindValues and readEntity all follow one column order, id
 * through userId, so a column that is added or moved must change in all four.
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

public class FollowerItemDao extends AbstractDao<FollowerItem, Long> {

    public static final String TABLENAME = "FOLLOWER";

    /**
     * Properties of entity FollowerItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's 0-based position, which readEntity adds to its
         * offset; the fourth marks ID as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Accepted = new Property(1, Boolean.class, "accepted", false, "ACCEPTED");
        public final static Property DateAccepted = new Property(2, Date.class, "dateAccepted", false, "DATE_ACCEPTED");
        public final static Property DateCreated = new Property(3, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateUpdated = new Property(4, Date.class, "dateUpdated", false, "DATE_UPDATED");
        /**
         * Declared as primitive long to match the NOT NULL column, unlike the nullable boxed
         * fields around it.
         */
        public final static Property BoardId = new Property(5, long.class, "boardId", false, "BOARD_ID");
        public final static Property UserId = new Property(6, Long.class, "userId", false, "USER_ID");
    }

    /**
     * Built on first use and reused by every later call; each call takes a per-thread copy before
     * setting its parameter.
     */
    private Query<FollowerItem> board_FollowerListQuery;
    private Query<FollowerItem> user_FollowerListQuery;

    public FollowerItemDao(DaoConfig config) {
        super(config);
    }
    
    public FollowerItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so an existing FOLLOWER table is left as it is
        // instead of making CREATE throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FOLLOWER\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ACCEPTED\" INTEGER," + // 1: accepted
                "\"DATE_ACCEPTED\" INTEGER," + // 2: dateAccepted
                "\"DATE_CREATED\" INTEGER," + // 3: dateCreated
                "\"DATE_UPDATED\" INTEGER," + // 4: dateUpdated
                "\"BOARD_ID\" INTEGER NOT NULL ," + // 5: boardId
                "\"USER_ID\" INTEGER);"); // 6: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLLOWER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FollowerItem entity) {
        // The statement is reused between entities, so clearing first makes each skipped null
        // field bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite bind indexes start at 1, so each field binds at its Properties position plus
            // one: id at 1, userId at 7.
            stmt.bindLong(1, id);
        }
 
        Boolean accepted = entity.getAccepted();
        if (accepted != null) {
            // Booleans are stored as 1 or 0; readEntity reads any non-zero value back as true.
            stmt.bindLong(2, accepted ? 1L: 0L);
        }
 
        Date dateAccepted = entity.getDateAccepted();
        if (dateAccepted != null) {
            // Dates are stored as epoch milliseconds from getTime and rebuilt with new Date on
            // read.
            stmt.bindLong(3, dateAccepted.getTime());
        }
 
        Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindLong(4, dateCreated.getTime());
        }
 
        Date dateUpdated = entity.getDateUpdated();
        if (dateUpdated != null) {
            stmt.bindLong(5, dateUpdated.getTime());
        }
        stmt.bindLong(6, entity.getBoardId());
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(7, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FollowerItem readEntity(Cursor cursor, int offset) {
        // With offset 0, BOARD_ID is column 5; it is read without a null check because the column
        // is NOT NULL.
        FollowerItem entity = new FollowerItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // accepted
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // dateAccepted
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // dateCreated
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // dateUpdated
            cursor.getLong(offset + 5), // boardId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FollowerItem entity, int offset) {
        // Overwrites every field of an existing entity from the row, setting a field to null
        // wherever its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccepted(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setDateAccepted(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setDateCreated(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setDateUpdated(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setBoardId(cursor.getLong(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected Long updateKeyAfterInsert(FollowerItem entity, long rowId) {
        // In a table whose key is INTEGER PRIMARY KEY the row id is the ID value, so an entity
        // inserted with a null id receives the id SQLite chose.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FollowerItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "followerItemList" to-many relationship of Board. */
    public List<FollowerItem> _queryBoard_FollowerItemList(long boardId) {
        // Locking on the DAO means concurrent first calls build the shared query only once; the
        // eq(null) placeholder is filled by setParameter(0, ...) on each call.
        synchronized (this) {
            if (board_FollowerListQuery == null) {
                QueryBuilder<FollowerItem> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.BoardId.eq(null));
                board_FollowerListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy bound to this thread, so setting the parameter does not
        // disturb the same query running on another thread.
        Query<FollowerItem> query = board_FollowerListQuery.forCurrentThread();
        query.setParameter(0, boardId);
        return query.list();
    }

    /** Internal query to resolve the "followerItemList" to-many relationship of User. */
    public List<FollowerItem> _queryUser_FollowerItemList(Long userId) {
        synchronized (this) {
            if (user_FollowerListQuery == null) {
                QueryBuilder<FollowerItem> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.UserId.eq(null));
                user_FollowerListQuery = queryBuilder.build();
            }
        }
        Query<FollowerItem> query = user_FollowerListQuery.forCurrentThread();
        query.setParameter(0, userId);
        return query.list();
    }

}
