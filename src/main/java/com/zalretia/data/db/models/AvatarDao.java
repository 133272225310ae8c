/*
 * Maps Avatar entities to the AVATAR table, using the same positional column order in Properties,
 * createTable, bindValues and readEntity. Avatar holds no relations, so this DAO keeps no session,
 * attaches nothing to entities and builds no relation queries. BoardDao reads these columns
 * through getAllColumns when it joins avatars to boards.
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
 * DAO for table "AVATAR".
*/
public class AvatarDao extends AbstractDao<Avatar, Long> {

    public static final String TABLENAME = "AVATAR";

    /**
     * Properties of entity Avatar.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are the cursor offsets read in readEntity; the bind indexes in
         * bindValues are one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property LinkSmall = new Property(1, String.class, "linkSmall", false, "LINK_SMALL");
        public final static Property LinkNormal = new Property(2, String.class, "linkNormal", false, "LINK_NORMAL");
        public final static Property DateCreated = new Property(3, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateUpdated = new Property(4, Date.class, "dateUpdated", false, "DATE_UPDATED");
    }

    public AvatarDao(DaoConfig config) {
        super(config);
    }
    
    public AvatarDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class, since Avatar has no session setter to receive
        // it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty prefix makes CREATE TABLE fail if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AVATAR\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LINK_SMALL\" TEXT," + // 1: linkSmall
                "\"LINK_NORMAL\" TEXT," + // 2: linkNormal
                "\"DATE_CREATED\" INTEGER," + // 3: dateCreated
                "\"DATE_UPDATED\" INTEGER);"); // 4: dateUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AVATAR\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Avatar entity) {
        // Clears values left from the previous use of the reused statement, so a null link or date
        // is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String linkSmall = entity.getLinkSmall();
        if (linkSmall != null) {
            stmt.bindString(2, linkSmall);
        }
 
        String linkNormal = entity.getLinkNormal();
        if (linkNormal != null) {
            stmt.bindString(3, linkNormal);
        }
 
        Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            // Dates are written as epoch milliseconds and turned back into Date objects with new
            // Date(long) in readEntity.
            stmt.bindLong(4, dateCreated.getTime());
        }
 
        Date dateUpdated = entity.getDateUpdated();
        if (dateUpdated != null) {
            stmt.bindLong(5, dateUpdated.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the ID column, which is the first column of this table's block at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Avatar readEntity(Cursor cursor, int offset) {
        // When BoardDao reads a joined avatar, it passes the count of board columns as offset, for
        // example 9, which puts linkSmall at 10.
        Avatar entity = new Avatar( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // linkSmall
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // linkNormal
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // dateCreated
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)) // dateUpdated
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Avatar entity, int offset) {
        // Overwrites all five fields of the given instance in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLinkSmall(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLinkNormal(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDateCreated(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setDateUpdated(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Avatar entity, long rowId) {
        // The row id generated on insert becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Avatar entity) {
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
}
