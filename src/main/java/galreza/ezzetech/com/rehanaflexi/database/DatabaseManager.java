/*
 * Wraps galreza.db for the rest of the app. It inserts and updates rows built from model objects,
 * answers existence checks, and returns cursors for active services, logged-in users and request
 * search. The database handle is set only by open(), so open must come before any other call.
 * close shuts the helper's connection. RequestHistoryAdapter opens once and keeps the connection,
 * while ServiceListAdapter opens and closes around each color lookup.
 */
package galreza.ezzetech.com.rehanaflexi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import galreza.ezzetech.com.rehanaflexi.model.BalanceInfo;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;
import galreza.ezzetech.com.rehanaflexi.model.TransferRecord;
import galreza.ezzetech.com.rehanaflexi.util.Logger;

public class DatabaseManager {
    private SQLiteOpenHelper helper;
    /**
     * Null until open() runs; every query, insert and update method dereferences it.
     */
    private SQLiteDatabase database;

    public DatabaseManager(Context context){
        helper = new DatabaseHelper(context);
    }

    /**
     * Each of the record's values goes to the t_user column of the same name.
     */
    public long insertUser(TransferRecord details){
        ContentValues values = new ContentValues();
        values.put("username", details.getUsername());
        values.put("fullname", details.getFullName());
        values.put("mobile", details.getMobile());
        values.put("email", details.getEmail());
        values.put("type", details.getType());
        values.put("balance", details.getBalance());
        values.put("login", details.getLogin());
        // insert returns the new row id, or -1 when SQLite rejects the row, for example when a NOT
        // NULL column is left null.
        return database.insert("t_user", null, values);
    }

    public long insertService(TransactionSummary details){
        ContentValues values =  new ContentValues();
        values.put("id", details.getId());
        values.put("title", details.getTitle());
        values.put("uri", details.getUri());
        values.put("type", details.getType());
        values.put("enable", details.getEnable());
        values.put("minimum", details.getMinAmount());
        values.put("maximum", details.getMaxAmount());
        values.put("minlength", details.getMinLength());
        values.put("maxlength", details.getMaxLength());
        values.put("riskamount", details.getRiskAmount());
        values.put("requiredPin", details.getRequiredPin());
        values.put("shorting", details.getSortOrder());
        // id is the primary key, so inserting an id already present returns -1 rather than
        // replacing the row; clearServices empties the table.
        return database.insert("t_services", null, values);
    }

    public long insertRequest(BalanceInfo details){
        ContentValues values = new ContentValues();
        values.put("number", details.getNumber());
        values.put("amount", details.getAmount());
        values.put("type", details.getType());
        values.put("service", details.getService());
        // number has no uniqueness constraint, so repeated inserts add duplicate rows; hasRequest
        // and updateRequest work by number.
        return database.insert("t_request", null, values);
    }

    public long insertColor(String type, int color){
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("color", color);
        return database.insert("t_colors", null, values);
    }

    public void open() throws SQLException{
        Logger.log("Database Opened");
        // getWritableDatabase creates or upgrades the file through DatabaseHelper the first time
        // it is called.
        database = helper.getWritableDatabase();
    }
    public void close(){
        Logger.log("Database closed");
        // Closing the helper also closes the handle from open(), so open() must run again before
        // further queries.
        helper.close();
    }

    public boolean hasColor(String type){
        boolean found = false;
        // COUNT always yields one row, so the answer rests on the count: 0 for an unknown type and
        // 1 for a stored one, since type is the primary key.
        String sql = "SELECT COUNT(type) as id FROM [t_colors] WHERE [type]=? LIMIT 1;";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(type)});
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            if(count > 0){
                found = true;
            }
        }
        cursor.close();
        return  found;
    }

    /**
     * Returns 0 when no row matches, which looks the same as a stored color of 0, so
     * ServiceListAdapter calls hasColor first.
     */
    public int getColor(String type){
        int color = 0;
        String sql = "SELECT color FROM [t_colors] WHERE [type]=? LIMIT 1;";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(type)});
        if(cursor.getCount() > 0){
            // moveToNext from the cursor's starting position reads the first row, and LIMIT 1
            // makes it the only row.
            while (cursor.moveToNext()) {
                color = cursor.getInt(0);
                Logger.log("" + color);
            }
        }
        cursor.close();
        return  color;
    }

    public boolean hasUsers(){
        boolean found = false;
        // COUNT(email) counts only rows whose email is not null, so a table holding only users
        // without an email reports false.
        String sql = "SELECT COUNT(email) as id FROM [t_user] LIMIT 1;";
        Cursor cursor = database.rawQuery(sql, null);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            if(count > 0){
                found = true;
            }
        }
        cursor.close();
        return  found;
    }

    public boolean hasRequest(String number){
        boolean found = false;
        String sql = "SELECT COUNT(number) as total FROM [t_request] WHERE [number]=? LIMIT 1;";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(number)});
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            if(count > 0){
                found = true;
            }
        }
        cursor.close();
        return  found;
    }

    /**
     * Returns null when no service has this uri or its title is blank after trimming; otherwise it
     * returns the untrimmed title.
     */
    public String getServiceTitle(String service){
        String serviceTitle = null;
        String sql = "SELECT title FROM t_services WHERE uri=? LIMIT 1;";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(service)});
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            if(cursor.getString(0).trim().length() > 0){
                serviceTitle = cursor.getString(0);
            }
        }
        cursor.close();
        return  serviceTitle;
    }

    /**
     * Matches on number, so every row with that number is updated; it returns the count of changed
     * rows, which is 0 when none match.
     */
    public long updateRequest(BalanceInfo details){
        String where = "number=?";

        ContentValues values = new ContentValues();
        values.put("amount", details.getAmount());
        values.put("type", details.getType());
        values.put("service", details.getService());
        return database.update("t_request", values, where, new String[]{String.valueOf(details.getNumber())});
    }

    public Cursor getActiveServices(){
        // The text '1' is converted to a number against the INTEGER enable column, so rows stored
        // with 1 match; rows are ordered by shorting, filled from getSortOrder.
        String sql = "SELECT * FROM [t_services] WHERE enable='1' ORDER BY shorting ASC;";
        return  database.rawQuery(sql, null);
    }

    public Cursor getLoggedInUsers(){
        // The login column is left out, so callers read username through balance at indexes 0 to
        // 5.
        String sql = "SELECT username, fullname, mobile, email, type, balance FROM [t_user] WHERE login='1';";
        return  database.rawQuery(sql, null);
    }

    public Cursor searchRequests(String number){
        // _id comes first so the cursor can back a CursorAdapter, and number second, the index
        // RequestHistoryAdapter reads. Example: "017" becomes "017%", matching at most five
        // numbers that start with 017.
        String sql = "select DISTINCT _id, number from [t_request] where number like ? limit 5;";
        return  database.rawQuery(sql, new String[]{number + "%"});
    }

    public void clearUsers(){
        // Removes every row but keeps the table, so inserts can follow without recreating it.
        String sql = "delete from t_user;";
        database.execSQL(sql);
    }

    public void clearServices(){
        String sql = "delete from t_services;";
        database.execSQL(sql);
    }
}
