/*
 * Contract for one schema step: the version it targets and how to apply it.
 */
package com.zalretia.data.db.migrations;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {
    final String TAG = "Migration";

    int getVersion();
    void apply(SQLiteDatabase db);
}
