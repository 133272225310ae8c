package com.zalretia.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * One database connection shared by every thread. Each openDatabase must be matched by a
 * closeDatabase; the connection is opened on the first open and closed when the last user closes it.
 */
public class DatabaseManager {
    public static final String DB_NAME = "noticeboard-db";

    private static DatabaseManager instance;

    private final DbOpenHelper helper;
    private int openCount;
    private SQLiteDatabase database;

    private DatabaseManager(DbOpenHelper helper) {
        this.helper = helper;
    }

    /** Called once by the Application; a later call starts a fresh manager for the given context. */
    public static synchronized void initializeInstance(Context context) {
        instance = new DatabaseManager(new DbOpenHelper(context.getApplicationContext(), DB_NAME));
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (openCount++ == 0) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (--openCount == 0) {
            database.close();
            database = null;
        }
    }
}
