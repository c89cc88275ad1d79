/*
 * Reads every row of MEASUREMENTS_RESULTS into MeasurementResult objects and lists them in a
 * vertical RecyclerView, reusing the results layout of the distance history. All rows are loaded
 * eagerly in onCreate, and the cursor and database are closed before the adapter receives the
 * list.
 */
package pl.torrolor.mierzenieopencv.activities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.torrolor.mierzenieopencv.R;
import pl.torrolor.mierzenieopencv.Util;
import pl.torrolor.mierzenieopencv.adapters.MeasurementsResultsAdapter;
import pl.torrolor.mierzenieopencv.database.DatabaseHelper;
import pl.torrolor.mierzenieopencv.model.MeasurementResult;

public class MeasurementResultsActivity extends BaseActivity {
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

        ArrayList<MeasurementResult> list = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from MEASUREMENTS_RESULTS", null);

        // On an empty table moveToFirst returns false, so the list stays empty and the adapter
        // gets no items.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String benchmark = cursor.getString(cursor.getColumnIndexOrThrow("benchmark"));
                // Width and height are read with getFloat, so stored fractional sizes keep their
                // decimals; the history cleanup in MainActivity reads these same columns as ints.
                float width = cursor.getFloat(cursor.getColumnIndexOrThrow("width"));
                float height = cursor.getFloat(cursor.getColumnIndexOrThrow("height"));
                String unit = cursor.getString(cursor.getColumnIndexOrThrow("unit"));

                MeasurementResult measurementResult = new MeasurementResult(id, width, height, date, benchmark, unit);
                list.add(measurementResult);

                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();

        // The view is looked up only after the database is closed, because the adapter is given
        // the list, not the cursor.
        RecyclerView rv = findViewById(R.id.rv_results);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        rv.setAdapter(new MeasurementsResultsAdapter(list, this));
    }

}
