package com.zalretia.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalretia.data.db.migrations.Migrations;
import com.zalretia.data.db.models.DaoMaster;

/**
 * Upgrades an existing database in place through the registered migrations instead of dropping it.
 */
public class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name) {
        super(context, name, null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Migrations.execute(db, oldVersion, newVersion);
    }
}
