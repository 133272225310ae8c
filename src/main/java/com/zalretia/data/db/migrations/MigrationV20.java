/*
 * Schema step 20 adds the comments flag, reactions flag and responses columns to NOTICE and fills
 * them on existing rows.
 */
package com.zalretia.data.db.migrations;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalretia.data.db.models.NoticeDao;

public class MigrationV20 implements Migration {

    @Override
    public int getVersion() {
        return 20;
    }

    @Override
    public void apply(SQLiteDatabase db) {
        // Each ALTER fails if its column already exists, so this step needs a NOTICE table from
        // before version 20; afterwards existing rows hold 0 in both flag columns instead of NULL.
        Log.i(TAG, "Migrating to schema version: " + getVersion());

        // Notices db table new properties
        db.execSQL("ALTER TABLE NOTICE ADD COLUMN "+ NoticeDao.Properties.CommentsEnabled.columnName + " INTEGER");
        db.execSQL("ALTER TABLE NOTICE ADD COLUMN "+ NoticeDao.Properties.ReactionsEnabled.columnName + " INTEGER");
        db.execSQL("ALTER TABLE NOTICE ADD COLUMN "+ NoticeDao.Properties.Responses.columnName + " TEXT");

        db.execSQL("UPDATE NOTICE SET " + NoticeDao.Properties.ReactionsEnabled.columnName + " = 0");
        db.execSQL("UPDATE NOTICE SET " + NoticeDao.Properties.CommentsEnabled.columnName + " = 0");
        db.execSQL("UPDATE NOTICE SET " + NoticeDao.Properties.Responses.columnName + " = NULL");
    }
}
