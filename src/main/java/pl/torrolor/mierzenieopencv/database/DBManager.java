/*
 * Wraps a Context so that open() can later fetch a writable SQLite database through
 * DatabaseHelper; db stays null until open() is called, and open() returns this for chaining.
 */
package pl.torrolor.mierzenieopencv.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {

    public Context context;
    public SQLiteDatabase db;

    public DBManager(Context c) {
        context = c;
    }

    public DBManager open() throws SQLException {
        db = new DatabaseHelper(this.context).getWritableDatabase();
        return this;
    }
}
