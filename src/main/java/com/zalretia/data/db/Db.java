/*
 * Holds one database handle from DatabaseManager and a greenDAO session built on it. The
 * constructor opens the handle and close() releases it, so each Db should be paired with one
 * close(). Session-based lookups read only the first stored Session row and use its API key or
 * user id. empty() rebuilds every table through DaoMaster.
 */
package com.zalretia.data.db;

import android.database.sqlite.SQLiteDatabase;

import com.zalretia.data.db.models.DaoMaster;
import com.zalretia.data.db.models.DaoSession;
import com.zalretia.data.db.models.Session;
import com.zalretia.data.db.models.SessionDao;
import com.zalretia.data.db.models.User;
import com.zalretia.data.db.models.UserDao;
import com.zalretia.util.AppLogger;

import java.util.List;

public class Db {
    private DaoSession daoSession;
    private SQLiteDatabase db;

    /**
     * The DAO session is tied to this handle, so any DAO taken from it is usable only until
     * close().
     */
    public Db() {
        db = DatabaseManager.getInstance().openDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public void close() {
        DatabaseManager.getInstance().closeDatabase();
    }


    /**
     * Get auth token if user is logged in
     */
    public static String getAuthToken() {
        String token = null;
        Db db = null;

        try {
            db = new Db();

            SessionDao sessionDao = db.getDaoSession().getSessionDao();
            List<Session> sessionList = sessionDao.loadAll();
            // Only the first session row counts; with no rows the token stays null, the same
            // result as a failed read.
            if (sessionList.size() != 0)
                token = sessionList.get(0).getApiKey();

            db.close();
        } catch (Exception e) {
            // Any failure while reading the session is logged and treated as logged out, so
            // callers get null instead of an exception. An opened handle is still released.
            if (db != null) db.close();
            AppLogger.e("DB", "User is logged out");
        }

        return token;
    }

    /**
     * Returns null when the session table is empty.
     */
    public Session getSession() {
        Session session = null;

        SessionDao sessionDao = getDaoSession().getSessionDao();
        List<Session> sessionList = sessionDao.loadAll();
        if (sessionList.size() != 0)
            session = sessionList.get(0);

        return session;
    }

    public User getCurrentUser() {
        // With no session the id stays -1 and loadDeep is still called with it; loadDeep also
        // fetches the user's to-one relations.
        long id = -1;

        SessionDao sessionDao = getDaoSession().getSessionDao();
        List<Session> sessionList = sessionDao.loadAll();
        if (sessionList.size() != 0)
            id = sessionList.get(0).getUserId();

        UserDao userDao = getDaoSession().getUserDao();
        return userDao.loadDeep(id);
    }

    /**
     * Tables are dropped first (ifExists true, so absent tables don't fail), then recreated
     * without the ifNotExists guard, which needs the drop to have run.
     */
    public void empty() {
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);
    }

    public SQLiteDatabase getDb() { return db; }
    public DaoSession getDaoSession() { return daoSession; }
}
