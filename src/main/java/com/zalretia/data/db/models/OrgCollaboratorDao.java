/*
 * Maps OrgCollaborator entities to rows of the ORG_COLLABORATOR SQLite table for greenDAO. The
 * static schema methods create and drop the table. bindValues writes an entity's fields into an
 * insert or update statement, and the two readEntity methods rebuild entities from cursor rows.
 * Column positions are shared by Properties, the CREATE TABLE text, bindValues and the readers: a
 * column read at cursor offset n is bound at statement index n + 1, so all four must change
 * together. Two lazily built queries return the collaborators of one organization or of one user.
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
 * DAO for table "ORG_COLLABORATOR".
*/
public class OrgCollaboratorDao extends AbstractDao<OrgCollaborator, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ORG_COLLABORATOR";

    /**
     * Properties of entity OrgCollaborator.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal. It is the cursor offset used in readEntity and
         * one less than the index bound in bindValues. Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Role = new Property(1, String.class, "role", false, "ROLE");
        public final static Property Active = new Property(2, Boolean.class, "active", false, "ACTIVE");
        /**
         * Dates are kept in INTEGER columns as epoch milliseconds from Date.getTime.
         */
        public final static Property DateCreated = new Property(3, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateUpdated = new Property(4, Date.class, "dateUpdated", false, "DATE_UPDATED");
        /**
         * Only this property has a primitive type, matching the NOT NULL column, so it gets no
         * null check when bound or read.
         */
        public final static Property OrganizationId = new Property(5, long.class, "organizationId", false, "ORGANIZATION_ID");
        public final static Property UserId = new Property(6, Long.class, "userId", false, "USER_ID");
    }

    /**
     * Both query fields stay null until their relation is first looked up, then are reused for
     * every later call.
     */
    private Query<OrgCollaborator> organization_OrgCollaboratorListQuery;
    private Query<OrgCollaborator> user_OrgCollaboratorListQuery;

    public OrgCollaboratorDao(DaoConfig config) {
        super(config);
    }
    
    public OrgCollaboratorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which does
        // nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORG_COLLABORATOR\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ROLE\" TEXT," + // 1: role
                "\"ACTIVE\" INTEGER," + // 2: active
                "\"DATE_CREATED\" INTEGER," + // 3: dateCreated
                "\"DATE_UPDATED\" INTEGER," + // 4: dateUpdated
                "\"ORGANIZATION_ID\" INTEGER NOT NULL ," + // 5: organizationId
                "\"USER_ID\" INTEGER);"); // 6: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORG_COLLABORATOR\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, OrgCollaborator entity) {
        // The statement is reused across entities, so old bindings are cleared first. Each null
        // field below is then skipped and stays SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the primary key unbound, so SQLite assigns the rowid on insert.
            stmt.bindLong(1, id);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(2, role);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // Booleans are stored as 1 or 0. readEntity maps any nonzero value back to true.
            stmt.bindLong(3, active ? 1L: 0L);
        }
 
        Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindLong(4, dateCreated.getTime());
        }
 
        Date dateUpdated = entity.getDateUpdated();
        if (dateUpdated != null) {
            stmt.bindLong(5, dateUpdated.getTime());
        }
        // Always bound, since the column is NOT NULL and the getter returns a primitive.
        stmt.bindLong(6, entity.getOrganizationId());
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(7, userId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first entity column. It is read at offset rather than zero, so the
        // entity's columns may follow other columns in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrgCollaborator readEntity(Cursor cursor, int offset) {
        OrgCollaborator entity = new OrgCollaborator( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // role
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // active
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // dateCreated
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // dateUpdated
            cursor.getLong(offset + 5), // organizationId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrgCollaborator entity, int offset) {
        // Refills an existing entity in place, column for column like the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRole(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setActive(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setDateCreated(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setDateUpdated(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setOrganizationId(cursor.getLong(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OrgCollaborator entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so later updates and deletes find its
        // row. For example, an entity inserted with a null id gets id 42 when SQLite returns row
        // 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrgCollaborator entity) {
        // A null entity yields a null key rather than an exception.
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
    
    /** Internal query to resolve the "orgCollaboratorList" to-many relationship of Organization. */
    public List<OrgCollaborator> _queryOrganization_OrgCollaboratorList(long organizationId) {
        // The lock on the DAO lets only one thread build and store the shared query.
        synchronized (this) {
            if (organization_OrgCollaboratorListQuery == null) {
                QueryBuilder<OrgCollaborator> queryBuilder = queryBuilder();
                // The null is only a placeholder; the real organizationId is set as parameter 0 on
                // each call.
                queryBuilder.where(Properties.OrganizationId.eq(null));
                organization_OrgCollaboratorListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting its parameter
        // does not disturb lookups on other threads.
        Query<OrgCollaborator> query = organization_OrgCollaboratorListQuery.forCurrentThread();
        query.setParameter(0, organizationId);
        return query.list();
    }

    /** Internal query to resolve the "orgCollaboratorList" to-many relationship of User. */
    public List<OrgCollaborator> _queryUser_OrgCollaboratorList(Long userId) {
        // Same lazy build and per-thread copy as the organization lookup, matched on USER_ID.
        synchronized (this) {
            if (user_OrgCollaboratorListQuery == null) {
                QueryBuilder<OrgCollaborator> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.UserId.eq(null));
                user_OrgCollaboratorListQuery = queryBuilder.build();
            }
        }
        Query<OrgCollaborator> query = user_OrgCollaboratorListQuery.forCurrentThread();
        query.setParameter(0, userId);
        return query.list();
    }

}
