/*
 * Schema step 18 drops every table DaoMaster knows and recreates them empty in the current schema,
 * discarding all stored rows.
 */
package com.zalretia.data.db.migrations;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalretia.data.db.models.DaoMaster;

public class MigrationV18 implements Migration {

    @Override
    public int getVersion() {
        return 18;
    }

    @Override
    public void apply(SQLiteDatabase db) {
        Log.i(TAG, "Migrating to schema version: " + getVersion());

        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);
    }
}
