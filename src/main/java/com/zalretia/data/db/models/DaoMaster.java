/*
 * Holds the greenDAO schema at version 21. Static helpers create or drop the thirteen entity
 * tables, and OpenHelper creates them when Android opens a new database file. Each DaoMaster
 * instance registers the DAO classes so that newSession can build DaoSessions from that config
 * map. createAllTables, dropAllTables and the constructor name the same thirteen DAOs in the same
 * order.
 */
package com.zalretia.data.db.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper, so raising it makes Android call onUpgrade with the stored
     * version as oldVersion and this value as newVersion.
     */
    public final static int SCHEMA_VERSION = 21;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, the first table that already exists makes CREATE throw; onCreate
        // and MigrationV18 pass false only on a fresh file or right after dropAllTables.
        SessionDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        OrganizationDao.createTable(db, ifNotExists);
        BoardDao.createTable(db, ifNotExists);
        NoticeDao.createTable(db, ifNotExists);
        NoticeItemDao.createTable(db, ifNotExists);
        FileDao.createTable(db, ifNotExists);
        AttachmentDao.createTable(db, ifNotExists);
        EmailDao.createTable(db, ifNotExists);
        FollowerItemDao.createTable(db, ifNotExists);
        OrgCollaboratorDao.createTable(db, ifNotExists);
        AvatarDao.createTable(db, ifNotExists);
        NotificationDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        SessionDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        OrganizationDao.dropTable(db, ifExists);
        BoardDao.dropTable(db, ifExists);
        NoticeDao.dropTable(db, ifExists);
        NoticeItemDao.dropTable(db, ifExists);
        FileDao.dropTable(db, ifExists);
        AttachmentDao.dropTable(db, ifExists);
        EmailDao.dropTable(db, ifExists);
        FollowerItemDao.dropTable(db, ifExists);
        OrgCollaboratorDao.dropTable(db, ifExists);
        AvatarDao.dropTable(db, ifExists);
        NotificationDao.dropTable(db, ifExists);
    }
    
    /**
     * Leaves onUpgrade to subclasses, which decide how an older database reaches SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps a table that is absent from the older file from making the drop
            // throw before onCreate rebuilds the full set.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registerDaoClass puts one DaoConfig into daoConfigMap; DaoSession looks up every DAO in
     * that map, so a class left out here makes the session constructor fail.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SessionDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(OrganizationDao.class);
        registerDaoClass(BoardDao.class);
        registerDaoClass(NoticeDao.class);
        registerDaoClass(NoticeItemDao.class);
        registerDaoClass(FileDao.class);
        registerDaoClass(AttachmentDao.class);
        registerDaoClass(EmailDao.class);
        registerDaoClass(FollowerItemDao.class);
        registerDaoClass(OrgCollaboratorDao.class);
        registerDaoClass(AvatarDao.class);
        registerDaoClass(NotificationDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The Session scope caches loaded entities by key, so repeated loads of one row within a
        // session return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
