/*
 * Maps Organization objects to the ORGANIZATION table for greenDAO's AbstractDao, and adds deep
 * loading that fetches an organization and its avatar in one joined query. Rows go in through
 * bindValues and come out through readEntity. attachEntity gives each entity the session it needs
 * to resolve its avatar and lists. On the deep path, getSelectDeep builds the join, loadDeep adds
 * the key filter, and loadCurrentDeep splits the joined row into the organization and its avatar.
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
 * DAO for table "ORGANIZATION".
*/
public class OrganizationDao extends AbstractDao<Organization, Long> {

    public static final String TABLENAME = "ORGANIZATION";

    /**
     * Properties of entity Organization.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's zero-based position, which the readers use as the
         * cursor offset; the statement parameter in bindValues is that position plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property AvatarId = new Property(1, Long.class, "avatarId", false, "AVATAR_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property Category = new Property(6, String.class, "category", false, "CATEGORY");
        public final static Property DateCreated = new Property(7, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateUpdated = new Property(8, Date.class, "dateUpdated", false, "DATE_UPDATED");
    }

    /**
     * Only the two-argument constructor sets this. With the one-argument constructor it stays
     * null, attachEntity hands null to each entity, and getSelectDeep and loadCurrentDeep throw
     * NullPointerException on their daoSession calls.
     */
    private DaoSession daoSession;

    public OrganizationDao(DaoConfig config) {
        super(config);
    }
    
    public OrganizationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY becomes SQLite's row id, so an insert with no id gets one
        // assigned. AVATAR_ID and USER_ID are plain integers with no foreign key constraint, and
        // both dates are stored as millisecond integers.
        db.execSQL("CREATE TABLE " + constraint + "\"ORGANIZATION\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AVATAR_ID\" INTEGER," + // 1: avatarId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"USERNAME\" TEXT," + // 3: username
                "\"NAME\" TEXT," + // 4: name
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"CATEGORY\" TEXT," + // 6: category
                "\"DATE_CREATED\" INTEGER," + // 7: dateCreated
                "\"DATE_UPDATED\" INTEGER);"); // 8: dateUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORGANIZATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Organization entity) {
        // Clears the previous entity's bindings on a reused statement, so each null field below
        // stays unbound and is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long avatarId = entity.getAvatarId();
        if (avatarId != null) {
            stmt.bindLong(2, avatarId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(7, category);
        }
 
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
    protected void attachEntity(Organization entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the entity and gives it this DAO's session, so
        // getAvatar, getBoardList and getOrgCollaboratorList can query instead of throwing
        // DaoException.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the same reader start partway along a row, as it does in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Organization readEntity(Cursor cursor, int offset) {
        Organization entity = new Organization( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // avatarId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // category
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // dateCreated
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)) // dateUpdated
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Organization entity, int offset) {
        // Rewrites every column field of an existing instance. The cached avatar and lists are
        // left as they are, though getAvatar reloads if the new avatarId differs from the resolved
        // key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAvatarId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCategory(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDateCreated(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setDateUpdated(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Organization entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Organization entity) {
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
     * Built on first use and kept for the life of this DAO.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Organization columns come first under alias T, and avatar columns follow under T0;
            // loadCurrentDeep relies on this order when it reads the avatar starting right after
            // the organization's columns.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getAvatarDao().getAllColumns());
            builder.append(" FROM \"ORGANIZATION\" T");
            // The LEFT JOIN keeps organizations whose AVATAR_ID is NULL or matches no avatar row;
            // for those, the T0 columns come back NULL.
            builder.append(" LEFT JOIN \"AVATAR\" T0 ON T.\"AVATAR_ID\"=T0.\"ID\"");
            // The trailing space lets loadDeep append WHERE directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Organization loadCurrentDeep(Cursor cursor, boolean lock) {
        Organization entity = loadCurrent(cursor, 0, lock);
        // Avatar columns start where the organization's columns end: with nine organization
        // columns, the avatar is read from offset 9.
        int offset = getAllColumns().length;

        Avatar avatar = loadCurrentOther(daoSession.getAvatarDao(), cursor, offset);
        // setAvatar also sets avatarId and the resolved key from the loaded avatar, so a later
        // getAvatar returns it without a second query as long as its id is not null.
        entity.setAvatar(avatar);

        return entity;    
    }

    public Organization loadDeep(Long key) {
        // Deep loading supports only a single primary key column; a null key returns null without
        // touching the database.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on T's primary key column with a placeholder, which the key's
        // string form fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path, including the early null return and the exception.
            cursor.close();
        }
    }
}
