/*
 * Creates and versions the SQLite cache schema: dish and user tables that store JSON under a text
 * uid, and a followEvent table with one row per uid and type. SQLiteOpenHelper calls onCreate on
 * first open and onUpgrade when the stored version is below 6. An upgrade throws away all cached
 * rows and rebuilds the schema.
 */
package com.peltanix.snapdish.libs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DbHelper extends SQLiteOpenHelper {


    public DbHelper(Context context) {
        // Raising this version number sends every existing database through onUpgrade the next
        // time it is opened.
        super(context, "snapdish.db", null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE dish ("
                        + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "uid TEXT NOT NULL, "
                        + "tdid TEXT NULL, "
                        + "json TEXT NOT NULL, "
                        + "updated_at TEXT NOT NULL"
                        +");"
        );

        db.execSQL(
                "CREATE TABLE user ("
                        + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "uid TEXT NOT NULL, "
                        + "json TEXT NOT NULL, "
                        + "updated_at TEXT NOT NULL"
                        +");"
        );

        // The composite key allows one row per uid and type, so inserting a pair that already
        // exists fails.
        db.execSQL(
                "CREATE TABLE followEvent ("
                        + "uid TEXT NOT NULL, "
                        + "type TEXT NOT NULL, "
                        + "follow_type INTEGER NOT NULL, "
                        + "updated_at TEXT NOT NULL, "
                        + "PRIMARY KEY (uid, type)"
                        +");"
        );

        Logger2.logDebug("SQLiteAdapter", "SQLiteAdapter #6 created.");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 3 files also held a feed table, which onCreate never recreates, so it is dropped
        // here.
        if(oldVersion == 3){
            db.execSQL("DROP TABLE IF EXISTS feed");
        }

        db.execSQL("DROP TABLE IF EXISTS dish");
        db.execSQL("DROP TABLE IF EXISTS user");
        db.execSQL("DROP TABLE IF EXISTS followEvent");

        onCreate(db);
    }
}
