/*
 * Serves as the home screen: it shows a banner ad, drives a rate-the-app prompt and requests
 * whichever of the camera, fine-location and external-storage permissions are not yet granted. It
 * routes menu buttons to ClickActionListener with codes 1 to 5, or to finish. On each resume it
 * opens a DBManager and seeds the benchmark preferences if they are absent. When the history
 * preference is a whole number of days, it also deletes measurement and distance rows older than
 * that. The banner follows the activity through pause, resume and destroy, and the database opened
 * in onResume is closed before that call returns.
 */
package pl.torrolor.mierzenieopencv.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import hotchemi.android.rate.AppRate;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

import pl.torrolor.mierzenieopencv.MarketRateButtonListener;
import pl.torrolor.mierzenieopencv.R;
import pl.torrolor.mierzenieopencv.Util;
import pl.torrolor.mierzenieopencv.database.DBManager;
import pl.torrolor.mierzenieopencv.model.DistanceResult;
import pl.torrolor.mierzenieopencv.model.MeasurementResult;

public class MainActivity extends BaseActivity {
    /**
     * Held as a field so onPause, onResume and onDestroy forward their lifecycle calls to the same
     * banner.
     */
    public AdView adView;

    /**
     * These panels are hidden in onPause; this class never assigns them, hence the null checks
     * there.
     */
    public LinearLayout llMeasurementOrResults;
    public AppCompatButton bMeasurementChoice;

    public LinearLayout llDistanceOrResults;
    public AppCompatButton bDistanceChoice;

    /**
     * Recreated and opened in every onResume, and its db is closed at the end of that same call.
     */
    public DBManager dbManager;

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Util.setThemeBasedOnPrefs(this);

        // The action bar may be absent under some themes, so it is hidden only when present.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        setContentView(R.layout.activity_main);

        adView = new AdView(this);

        LinearLayout llAdView = findViewById(R.id.llAdView);

        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.BANNER);

        AdRequest.Builder builder = new AdRequest.Builder();

        AdRequest adRequest = builder.build();

        adView.loadAd(adRequest);
        llAdView.addView(adView);

        // monitor records this launch against the install-day, launch-count and remind-interval
        // thresholds, so it runs before showRateDialogIfMeetsConditions checks them; dialog button
        // clicks go to MarketRateButtonListener.
        AppRate.with(this)
                .setInstallDays(1)
                .setLaunchTimes(5)
                .setRemindInterval(5)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new MarketRateButtonListener(this))
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);

        // Only permissions not yet granted are collected, so no request is made when all three are
        // held; request code 1 tags the reply delivered to onRequestPermissionsResult.
        ArrayList<String> permissionsList = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!permissionsList.isEmpty()) {

            String[] permissions = permissionsList.toArray(
                    new String[permissionsList.size()]);

            ActivityCompat.requestPermissions(this, permissions, 1);

        }

        bMeasurementChoice = findViewById(R.id.b_measurement_choice);
        // Each button creates a fresh ClickActionListener with its own code and this activity,
        // then forwards the click to it.
        bMeasurementChoice.setOnClickListener(v -> {
            new ClickActionListener(this, 1).onClick(v);
        });

        bDistanceChoice = findViewById(R.id.buttonNewDistance);
        bDistanceChoice.setOnClickListener(v -> {
            new ClickActionListener(this, 2).onClick(v);
        });

        findViewById(R.id.buttonSettings).setOnClickListener(v ->
                new ClickActionListener(this, 3).onClick(v));

        findViewById(R.id.buttonAbout).setOnClickListener(v ->
                new ClickActionListener(this, 4).onClick(v));

        findViewById(R.id.buttonContact).setOnClickListener(v ->
                new ClickActionListener(this, 5).onClick(v));

        // Exit finishes only this activity.
        findViewById(R.id.buttonExit).setOnClickListener(v -> finish());

    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {

        if (adView != null) {
            adView.pause();
        }

        // The choice panels are collapsed when the activity pauses, so they are closed again when
        // it resumes.
        if (llMeasurementOrResults != null)
            llMeasurementOrResults.setVisibility(View.GONE);

        if (llDistanceOrResults != null)
            llDistanceOrResults.setVisibility(View.GONE);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        dbManager = new DBManager(this);
        dbManager.open();

        // The default is the never_delete string; any value that Integer.parseInt rejects turns
        // the cleanup below off.
        String historyPref = sp.getString("HISTORY_PREF", getString(R.string.never_delete));

        // Seeds the benchmark defaults only when param_wzorzec_wzorzec is missing, so values
        // already stored are never overwritten.
        if (!sp.contains("param_wzorzec_wzorzec")) {
            spEditor.putString("param_wzorzec_wzorzec", "CD");
            spEditor.putInt("BENCHMARK_SIZE", 12);
            spEditor.apply();
        }

        // History is only cleaned when the preference holds a number of days
        boolean isNumberOfDays = true;
        try {
            Integer.parseInt(historyPref);
        } catch (NumberFormatException e) {
            isNumberOfDays = false;
        }

        if (isNumberOfDays) {
            ArrayList<MeasurementResult> measurementResults = new ArrayList<>();
            // Rows are copied into a list and the cursor is closed before any delete, so no row is
            // removed while a cursor is still open on the table.
            Cursor cursor = dbManager.db.rawQuery("select * from MEASUREMENTS_RESULTS", null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                    String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                    String benchmark = cursor.getString(cursor.getColumnIndexOrThrow("benchmark"));
                    int width = cursor.getInt(cursor.getColumnIndexOrThrow("width"));
                    int height = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
                    String unit = cursor.getString(cursor.getColumnIndexOrThrow("unit"));
                    measurementResults.add(new MeasurementResult(id, width, height, date, benchmark, unit));
                    cursor.moveToNext();
                }
            }
            cursor.close();

            for (MeasurementResult result : measurementResults) {
                // The current time is formatted and re-parsed with the stored pattern, which drops
                // the seconds so both sides have minute precision; a stored date that does not
                // match "dd-MM-yyyy HH:mm" makes parse throw DateTimeParseException.
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
                LocalDateTime now = LocalDateTime.parse(formatter.format(LocalDateTime.now(ZoneId.systemDefault())), formatter);
                LocalDateTime resultDate = LocalDateTime.parse(result.date, formatter);
                long difference = now.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                        - resultDate.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                // toDays truncates. With historyPref "3", a gap of 3 days and 23 hours gives 3,
                // and 3 > 3 is false, so the row stays. At 4 full days the row is deleted, so rows
                // go only once more than the set number of whole days has passed.
                if (TimeUnit.MILLISECONDS.toDays(difference) > Integer.parseInt(historyPref)) {
                    // The delete matches on the date string, so every row stamped with the same
                    // minute is removed with this one.
                    dbManager.db.delete("MEASUREMENTS_RESULTS", "date = ?", new String[]{result.date});
                }
            }

            ArrayList<DistanceResult> distanceResults = new ArrayList<>();
            cursor = dbManager.db.rawQuery("select * from DISTANCES_RESULTS", null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                    String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                    int height = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
                    int fingers = cursor.getInt(cursor.getColumnIndexOrThrow("fingers"));
                    double value = cursor.getDouble(cursor.getColumnIndexOrThrow("result"));
                    String unit = cursor.getString(cursor.getColumnIndexOrThrow("unit"));
                    distanceResults.add(new DistanceResult(id, height, fingers, value, date, unit));
                    cursor.moveToNext();
                }
            }
            cursor.close();

            // The same minute-precision age test and delete-by-date are applied to
            // DISTANCES_RESULTS.
            for (DistanceResult result : distanceResults) {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
                LocalDateTime now = LocalDateTime.parse(formatter.format(LocalDateTime.now(ZoneId.systemDefault())), formatter);
                LocalDateTime resultDate = LocalDateTime.parse(result.date, formatter);
                long difference = now.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                        - resultDate.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                if (TimeUnit.MILLISECONDS.toDays(difference) > Integer.parseInt(historyPref)) {
                    dbManager.db.delete("DISTANCES_RESULTS", "date = ?", new String[]{result.date});
                }
            }
        }
        // Reached on both branches, so the database is closed even when cleanup is skipped.
        dbManager.db.close();
    }

}
