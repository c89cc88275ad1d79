/*
 * Loads every row of the DISTANCES_RESULTS table into DistanceResult objects and shows them in a
 * vertical RecyclerView on the shared results layout. The database is read synchronously in
 * onCreate. The cursor and database are closed before the adapter is attached, so the adapter
 * works only from the in-memory list.
 */
package pl.torrolor.mierzenieopencv.activities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.torrolor.mierzenieopencv.R;
import pl.torrolor.mierzenieopencv.Util;
import pl.torrolor.mierzenieopencv.adapters.DistanceResultsAdapter;
import pl.torrolor.mierzenieopencv.database.DatabaseHelper;
import pl.torrolor.mierzenieopencv.model.DistanceResult;

public class DistanceResultsActivity extends BaseActivity {
    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Util.setThemeBasedOnPrefs(this);

        setContentView(R.layout.results_activity);

        SQLiteOpenHelper databaseHelper = new DatabaseHelper(this);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        RecyclerView rv = findViewById(R.id.rv_results);

        ArrayList<DistanceResult> list = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from DISTANCES_RESULTS", null);

        // moveToFirst returns false on an empty table, which leaves the list empty and gives the
        // adapter no rows; otherwise the loop walks each row until the cursor passes the last one.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when a named column is
                // absent, so these names must match the table's columns exactly.
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                int height = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
                int fingers = cursor.getInt(cursor.getColumnIndexOrThrow("fingers"));
                double result = cursor.getDouble(cursor.getColumnIndexOrThrow("result"));
                String unit = cursor.getString(cursor.getColumnIndexOrThrow("unit"));

                // The constructor takes height and fingers before the result, with date and unit
                // last, which is not the order the columns are read in.
                DistanceResult distanceResult = new DistanceResult(id, height, fingers, result, date, unit);
                list.add(distanceResult);

                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();

        Log.e("list", list.toString());
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(new DistanceResultsAdapter(list, this));
    }

}
