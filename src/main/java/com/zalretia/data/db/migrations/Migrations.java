package com.zalretia.data.db.migrations;

import android.database.sqlite.SQLiteDatabase;

import com.zalretia.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class Migrations {

    /**
     * Runs each registered migration whose version lies in (oldVersion, newVersion], in list
     * order. Example: 19→21 runs only V20, and 20→21 runs none. V18 recreates every table in the
     * current schema, so 17→21 runs V18 alone. The list is never sorted, so entries must be added
     * in ascending order.
     */
    public static void execute(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<Migration> migrations = new ArrayList<>();

        // register migrations from lower to higher version
        migrations.add(new MigrationV18());
        migrations.add(new MigrationV20());

        AppLogger.i("Migration", "Migrating schema from version: " + oldVersion + " to version: " + newVersion);
        for (Migration migration : migrations) {
            if (migration.getVersion() > oldVersion && migration.getVersion() <= newVersion) {
                migration.apply(db);
                if (migration instanceof MigrationV18) break;
            }
        }
    }
}
