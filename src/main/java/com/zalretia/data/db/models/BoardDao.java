/*
 * Maps Board entities to the BOARD table and adds a deep load that fetches a board and its avatar
 * in one joined query. The ordinals in Properties set both the bind index in bindValues and the
 * cursor offset in readEntity. The join puts the avatar's columns right after the nine board
 * columns. Entities receive the session in attachEntity so their lazy relations work; attaching
 * and deep loading need the constructor that takes a session. _queryOrganization_BoardList serves
 * the board list of an organization.
 */
package com.zalretia.data.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

/** 
 * DAO for table "BOARD".
*/
public class BoardDao extends AbstractDao<Board, Long> {

    public static final String TABLENAME = "BOARD";

    /**
     * Properties of entity Board.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * There are nine columns at ordinals 0 to 8, and loadCurrentDeep uses that count as the
         * avatar's starting offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property AvatarId = new Property(1, Long.class, "avatarId", false, "AVATAR_ID");
        public final static Property OrganizationId = new Property(2, Long.class, "organizationId", false, "ORGANIZATION_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property FollowRestriction = new Property(5, String.class, "followRestriction", false, "FOLLOW_RESTRICTION");
        public final static Property Visibility = new Property(6, String.class, "visibility", false, "VISIBILITY");
        public final static Property DateCreated = new Property(7, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateUpdated = new Property(8, Date.class, "dateUpdated", false, "DATE_UPDATED");
    }

    /**
     * Null when the one-argument constructor was used; getSelectDeep and loadCurrentDeep then fail
     * when they ask it for the AvatarDao.
     */
    private DaoSession daoSession;

    /**
     * Built once in _queryOrganization_BoardList, then used through per-thread copies.
     */
    private Query<Board> organization_BoardListQuery;

    public BoardDao(DaoConfig config) {
        super(config);
    }
    
    public BoardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AVATAR_ID and ORGANIZATION_ID are plain INTEGER columns with no foreign key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"BOARD\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AVATAR_ID\" INTEGER," + // 1: avatarId
                "\"ORGANIZATION_ID\" INTEGER," + // 2: organizationId
                "\"NAME\" TEXT," + // 3: name
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"FOLLOW_RESTRICTION\" TEXT," + // 5: followRestriction
                "\"VISIBILITY\" TEXT," + // 6: visibility
                "\"DATE_CREATED\" INTEGER," + // 7: dateCreated
                "\"DATE_UPDATED\" INTEGER);"); // 8: dateUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOARD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Board entity) {
        // Clears the reused statement first, so each null field is written as NULL rather than an
        // earlier value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long avatarId = entity.getAvatarId();
        if (avatarId != null) {
            // Index 2 is ordinal 1 plus one; every bind follows that rule.
            stmt.bindLong(2, avatarId);
        }
 
        Long organizationId = entity.getOrganizationId();
        if (organizationId != null) {
            stmt.bindLong(3, organizationId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String followRestriction = entity.getFollowRestriction();
        if (followRestriction != null) {
            stmt.bindString(6, followRestriction);
        }
 
        String visibility = entity.getVisibility();
        if (visibility != null) {
            stmt.bindString(7, visibility);
        }
 
        Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            // Dates are written as epoch milliseconds.
            stmt.bindLong(8, dateCreated.getTime());
        }
 
        Date dateUpdated = entity.getDateUpdated();
        if (dateUpdated != null) {
            stmt.bindLong(9, dateUpdated.getTime());
        }
    }

    @Override
    protected void attachEntity(Board entity) {
        super.attachEntity(entity);
        // Gives every loaded or inserted Board the session that getAvatar and the list getters
        // query through.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this table's block in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Board readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field and INTEGER dates become Date objects. offset is 0
        // both for a plain load and for the board part of a deep load.
        Board entity = new Board( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // avatarId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // organizationId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // followRestriction
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // visibility
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // dateCreated
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)) // dateUpdated
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Board entity, int offset) {
        // Refreshes an existing instance in place. Its cached avatar and lists are left as they
        // were, and getAvatar still reloads if avatarId changed.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAvatarId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOrganizationId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFollowRestriction(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVisibility(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDateCreated(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setDateUpdated(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Board entity, long rowId) {
        // The new row id becomes the board's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Board entity) {
        // A null entity gives a null key.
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
    
    /** Internal query to resolve the "boardList" to-many relationship of Organization. */
    public List<Board> _queryOrganization_BoardList(Long organizationId) {
        // Only the building of the shared query is locked; forCurrentThread gives each thread its
        // own copy to set the parameter on.
        synchronized (this) {
            if (organization_BoardListQuery == null) {
                QueryBuilder<Board> queryBuilder = queryBuilder();
                // The null is a placeholder that setParameter fills below.
                queryBuilder.where(Properties.OrganizationId.eq(null));
                organization_BoardListQuery = queryBuilder.build();
            }
        }
        Query<Board> query = organization_BoardListQuery.forCurrentThread();
        query.setParameter(0, organizationId);
        // Returns the BOARD rows whose ORGANIZATION_ID equals organizationId.
        return query.list();
    }

    /**
     * The deep SELECT text, built on first use and reused after that.
     */
    private String selectDeep;

    /**
     * The result is SELECT, the nine T board columns, a comma, the five T0 avatar columns, then
     * FROM BOARD T LEFT JOIN AVATAR T0 on the avatar id, ending in a space.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getAvatarDao().getAllColumns());
            builder.append(" FROM \"BOARD\" T");
            // LEFT JOIN keeps boards that have no matching avatar row; their T0 columns come back
            // NULL.
            builder.append(" LEFT JOIN \"AVATAR\" T0 ON T.\"AVATAR_ID\"=T0.\"ID\"");
            // The trailing space lets loadDeep append WHERE directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Board loadCurrentDeep(Cursor cursor, boolean lock) {
        Board entity = loadCurrent(cursor, 0, lock);
        // With nine board columns, the avatar block starts at offset 9.
        int offset = getAllColumns().length;

        Avatar avatar = loadCurrentOther(daoSession.getAvatarDao(), cursor, offset);
        // setAvatar also rewrites avatarId from the joined avatar and marks it resolved, so
        // getAvatar on the result runs no further query.
        entity.setAvatar(avatar);

        return entity;    
    }

    public Board loadDeep(Long key) {
        // Deep loading works only with a single primary key column.
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds the primary key match on T, bound to the single argument below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed to rawQuery as a string argument.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. More than one row throws, since a key must match at most one
            // board.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every exit, including the exception above.
            cursor.close();
        }
    }
}
