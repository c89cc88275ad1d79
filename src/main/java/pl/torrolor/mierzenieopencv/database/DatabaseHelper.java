/*
 * Defines the app's SQLite schema: on first creation it builds three tables and seeds one WZORCE
 * row, and on a version change it drops all three tables and rebuilds them. SQLiteOpenHelper runs
 * onCreate or onUpgrade when a database is first requested, for example by DBManager.open().
 */
package pl.torrolor.mierzenieopencv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "TORROLOR.DB";
    /**
     * Raising this makes onUpgrade run on existing installs, which deletes every stored row.
     */
    public static final int DB_VERSION = 1;

    public static final String MEASUREMENTS_RESULTS_TABLE = "MEASUREMENTS_RESULTS";
    public static final String DISTANCES_RESULTS_TABLE = "DISTANCES_RESULTS";
    public static final String WZORCE_TABLE = "WZORCE";


    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The key column is _id here but id in the other two tables; real_cm is TEXT, so the
        // seeded value 12 is stored as a string.
        db.execSQL(
                "create table " + WZORCE_TABLE + "(" +
                        "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "location" + " INTEGER, " +
                        "name" + " TEXT NOT NULL, " +
                        "real_cm" + " TEXT" +
                        ");"
        );

        db.execSQL(
                "create table " + MEASUREMENTS_RESULTS_TABLE + "(" +
                        "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "date" + " TEXT, " +
                        "benchmark" + " TEXT, " +
                        "width" + " REAL, " +
                        "height" + " REAL, " +
                        "unit" + " TEXT" +
                        ");"
        );

        db.execSQL(
                "create table " + DISTANCES_RESULTS_TABLE + "(" +
                        "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "date" + " TEXT, " +
                        "height" + " INTEGER, " +
                        "fingers" + " INTEGER, " +
                        "result" + " REAL, " +
                        "unit" + " TEXT" +
                        ");"
        );

        // Seeds one row (location 1, name CD, real_cm '12') so that WZORCE starts non-empty.
        db.execSQL("insert into "+WZORCE_TABLE+" ( location, name, real_cm) values (1, 'CD', '12');");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + WZORCE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MEASUREMENTS_RESULTS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DISTANCES_RESULTS_TABLE);
        // The tables must be dropped first because onCreate uses plain create table without IF NOT
        // EXISTS; oldVersion and newVersion are ignored.
        onCreate(db);
    }
}
