/*
 * Creates and versions the SQLite file galreza.db, which holds users, services, requests, config
 * key-value pairs and per-type colors. Android calls onCreate the first time the file is opened.
 * It calls onUpgrade when the stored version is below 3. Upgrading drops all five tables and runs
 * onCreate again, so a version bump discards every stored row.
 */
package galreza.ezzetech.com.rehanaflexi.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import galreza.ezzetech.com.rehanaflexi.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // Version 3 is compared with the version stored in the file to decide whether onUpgrade
        // runs.
        super(context, "galreza.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final String SQL_CREATE_USER_TABLE = "CREATE TABLE t_user (username TEXT NOT NULL, fullname TEXT NULL, mobile TEXT NULL, email TEXT NULL, type INTEGER NOT NULL, balance REAL NOT NULl, login TEXT NOT NUll);";
        db.execSQL(SQL_CREATE_USER_TABLE);
        Logger.log("t_user has been created");

        final String SQL_CREATE_SERVICES_TABLE = "CREATE TABLE t_services (id TEXT PRIMARY KEY, title TEXT NOT NULL, uri TEXT NOT NULL, type INTEGER NOT NULL, enable INTEGER NOT NULL, requiredPin INTEGER NOT NULL, minimum REAL NOT NULL, maximum REAL NOT NULL, minlength INTEGER NOT NULL, maxlength INTEGER NOT NULL, riskamount REAL NOT NULL, shorting INTEGER NOT NULL);";
        db.execSQL(SQL_CREATE_SERVICES_TABLE);
        Logger.log("t_services has been created");

        // _id with AUTOINCREMENT gives request rows the _id column that CursorAdapter needs;
        // amount may be NULL.
        final String SQL_CREATE_REQUESTS_TABLE = "CREATE TABLE t_request (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT NOT NULL, amount REAL DEFAULT NULL, type INTEGER NOT NULL, service TEXT NOT NULL);";
        db.execSQL(SQL_CREATE_REQUESTS_TABLE);
        Logger.log("t_request has been created");

        final String SQL_CREATE_CONFIG_TABLE = "CREATE TABLE t_config (key TEXT PRIMARY KEY, value TEXT NOT NULL);";
        db.execSQL(SQL_CREATE_CONFIG_TABLE);
        Logger.log("t_config has been created");

        // type is the primary key, so inserting a second color for the same type is rejected.
        final String SQL_CREATE_REQUESTS_COLOR = "CREATE TABLE t_colors ( type TEXT PRIMARY KEY, color INTEGER DEFAULT 0);";
        db.execSQL(SQL_CREATE_REQUESTS_COLOR);
        Logger.log("t_colors has been created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the same five tables that onCreate builds; IF EXISTS keeps a missing table from
        // stopping the rebuild.
        db.execSQL("DROP TABLE IF EXISTS t_user");
        db.execSQL("DROP TABLE IF EXISTS t_services");
        db.execSQL("DROP TABLE IF EXISTS t_request");
        db.execSQL("DROP TABLE IF EXISTS t_config");
        db.execSQL("DROP TABLE IF EXISTS t_colors");
        onCreate(db);
    }
}
