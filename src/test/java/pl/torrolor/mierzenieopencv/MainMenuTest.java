/*
 * Covers the main menu end to end under Robolectric. It checks what launching sets up, the two
 * choice panels and the screens their buttons start, the settings screen and its theme restart,
 * the about, contact and exit buttons, the rate dialog, history pruning, and what back does on
 * screens opened from the menu. Every test starts from App.launch. Started screens are read back
 * from the shadow application's queue of started intents, which each read empties by one. The
 * helpers seed and read the results tables directly and pick list preferences through their
 * dialogs.
 */
package pl.torrolor.mierzenieopencv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;

import pl.torrolor.mierzenieopencv.activities.Distance;
import pl.torrolor.mierzenieopencv.activities.DistanceResultsActivity;
import pl.torrolor.mierzenieopencv.activities.InfoActivity;
import pl.torrolor.mierzenieopencv.activities.MainActivity;
import pl.torrolor.mierzenieopencv.activities.MeasurementResultsActivity;
import pl.torrolor.mierzenieopencv.activities.MeasurementStages;
import pl.torrolor.mierzenieopencv.activities.SettingsActivity;
import pl.torrolor.mierzenieopencv.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void startRunsCrashReportsTimeZonesPermissionsBannerAndCountsTheLaunch() {
        // With the camera granted up front, the permission request on launch is expected to ask
        // for location and storage only.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = App.<MainActivity>launch().get();

        assertTrue(ACRA.isInitialised());
        // Resolving a zone's standard offset at the epoch confirms that time-zone data has been
        // loaded.
        assertEquals(ZoneOffset.ofHours(1), ZoneId.of("Europe/Warsaw").getRules().getStandardOffset(Instant.EPOCH));
        assertTrue(isLight(main));
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertTrue(((LinearLayout) main.findViewById(R.id.llAdView)).getChildAt(0) instanceof AdView);
        // The rate library's launch counter reaches 1 on a first launch, which does not meet its
        // thresholds, so no dialog is shown.
        assertEquals(1, app.getSharedPreferences("android_rate_pref_file", 0).getInt("android_rate_launch_times", 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void measurementAndDistanceButtonsOpenTheirPanelsAndScreens() {
        MainActivity main = App.<MainActivity>launch().get();

        main.findViewById(R.id.b_measurement_choice).performClick();
        // The chosen button dims to 0.3 alpha while its panel shows. Choosing the other button
        // restores it to 1 and hides its panel.
        assertEquals(0.3f, main.bMeasurementChoice.getAlpha(), 0.001f);
        assertTrue(main.findViewById(R.id.ll_measurement_or_results).isShown());
        main.findViewById(R.id.b_measurement).performClick();
        assertStarted(MeasurementStages.class);
        main.findViewById(R.id.b_measurements_results).performClick();
        assertStarted(MeasurementResultsActivity.class);

        main.findViewById(R.id.buttonNewDistance).performClick();
        assertFalse(main.findViewById(R.id.ll_measurement_or_results).isShown());
        assertEquals(1f, main.bMeasurementChoice.getAlpha(), 0.001f);
        assertEquals(0.3f, main.bDistanceChoice.getAlpha(), 0.001f);
        assertTrue(main.findViewById(R.id.ll_distance_or_results).isShown());
        main.findViewById(R.id.b_distance).performClick();
        assertStarted(Distance.class);
        main.findViewById(R.id.b_distance_results).performClick();
        assertStarted(DistanceResultsActivity.class);

        main.findViewById(R.id.b_measurement_choice).performClick();
        assertFalse(main.findViewById(R.id.ll_distance_or_results).isShown());
        assertEquals(1f, main.bDistanceChoice.getAlpha(), 0.001f);
    }

    @Test
    public void settingsStoreTheChoicesAndRestartInTheChosenThemeAndBackOpensTheMenuInIt() {
        MainActivity main = App.<MainActivity>launch().get();
        main.findViewById(R.id.buttonSettings).performClick();
        ActivityController<SettingsActivity> first = App.next();
        // Choosing a unit finishes settings and queues a new settings screen, which the next line
        // starts from the queue.
        choose(first.get(), "UNIT_PREF", 1);
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        SettingsActivity settings = App.<SettingsActivity>next().get();

        choose(settings, "GRID_PREF", 1);
        choose(settings, "HISTORY_PREF", 1);
        assertEquals(app.getString(R.string.inch), sp.getString("UNIT_PREF", null));
        assertEquals(app.getString(R.string.no), sp.getString("GRID_PREF", null));
        // The history choice is stored as a string of days; entry 1 gives 7.
        assertEquals(7, Integer.parseInt(sp.getString("HISTORY_PREF", null)));

        // Older queued intents are dropped so that the next one read is the restart caused by the
        // theme change.
        shadowOf(app).clearNextStartedActivities();
        choose(settings, "THEME_PREF", 1);
        assertTrue(settings.isFinishing());
        SettingsActivity restarted = App.<SettingsActivity>next().get();
        assertFalse(isLight(restarted));
        // The screen that was closed before does not start one more.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Back from settings goes through BaseActivity, which starts a new main menu. That menu
        // must also come up in the dark theme.
        restarted.onBackPressed();
        assertFalse(isLight(App.next().get()));
    }

    @Test
    public void aboutShowsNameAndVersionAndExitCloses() {
        MainActivity main = App.<MainActivity>launch().get();
        main.findViewById(R.id.buttonAbout).performClick();
        InfoActivity info = App.<InfoActivity>next().get();
        // The version text is expected to carry 1.0, the build's version name.
        assertEquals(app.getString(R.string.version, "1.0"), ((TextView) info.findViewById(R.id.tv_version)).getText().toString());

        main.findViewById(R.id.buttonExit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void contactOpensTheEmailChooserOrSaysThereIsNoEmailApp() {
        MainActivity main = App.<MainActivity>launch().get();
        main.findViewById(R.id.buttonContact).performClick();
        // Contact starts a chooser that wraps an email intent with one recipient address.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@app.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String subject = email.getStringExtra(Intent.EXTRA_SUBJECT);
        // The subject must start with the review text and an opening bracket and end with the
        // version in brackets. Its middle part is not fixed by this check.
        assertTrue(subject, subject.startsWith(app.getString(R.string.review_from_client) + " [") && subject.endsWith("][1.0]"));
        assertEquals(app.getString(R.string.do_not_change_subject), ShadowToast.getTextOfLatestToast());

        // checkActivities(true) makes Robolectric refuse intents that no activity resolves, so the
        // second press reaches the no-email-app branch.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.buttonContact).performClick();
        assertEquals(app.getString(R.string.no_email_client_intalled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogShowsOnceTheThresholdsAreMetAndItsButtonsOpenTheStore() {
        // The rate library's own store is seeded with an install two days back and four launches,
        // so this launch meets its thresholds and the dialog shows.
        app.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2))
                .putInt("android_rate_launch_times", 4)
                .commit();
        App.launch();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The neutral button is expected to start a view intent for the app's store listing.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=pl.example.mierzenieopencv", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void resumingTheMenuDeletesHistoryOlderThanTheChosenDays() {
        // Rows nine days old and two days old are seeded with a seven-day setting. Only the
        // two-day rows may survive in both tables once the menu has run.
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        String old = daysAgo(9);
        String recent = daysAgo(2);
        insertHistory(db, old, recent);
        sp.edit().putString("HISTORY_PREF", "7").commit();

        App.launch();
        assertEquals(List.of(recent), dates(db, "MEASUREMENTS_RESULTS"));
        assertEquals(List.of(recent), dates(db, "DISTANCES_RESULTS"));
    }

    @Test
    public void neverDeleteKeepsHistoryAndTheFirstRunStoresTheDefaultReference() {
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        // With no history setting stored, a 400-day-old row still survives. The same first launch
        // stores CD with size 12 as the chosen reference.
        insertHistory(db, daysAgo(400));

        App.launch();
        assertEquals(1, dates(db, "MEASUREMENTS_RESULTS").size());
        assertEquals(1, dates(db, "DISTANCES_RESULTS").size());
        assertEquals("CD", sp.getString("param_wzorzec_wzorzec", null));
        assertEquals(12, sp.getInt("BENCHMARK_SIZE", 0));
    }

    @Test
    public void backFromScreensOpenedInAClearedTaskReturnsToTheMenuWhichItselfCloses() {
        MainActivity main = App.<MainActivity>launch().get();
        // Each path lists the clicks that start one screen from the menu. Back on that screen must
        // finish it and queue a new main menu.
        int[][] taps = {{R.id.buttonNewDistance, R.id.b_distance}, {R.id.buttonNewDistance, R.id.b_distance_results},
                {R.id.b_measurement_choice, R.id.b_measurement}, {R.id.b_measurement_choice, R.id.b_measurements_results},
                {R.id.buttonAbout}};
        for (int[] path : taps) {
            for (int button : path) {
                main.findViewById(button).performClick();
            }
            Activity screen = App.next().get();
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            assertStarted(MainActivity.class);
        }
        // The menu itself finishes on back and starts nothing, so the queue stays empty.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Taps the preference and then the entry at the given index of its list dialog. */
    private static void choose(SettingsActivity settings, String key, int index) {
        // Preferences appear as rows of the settings list. The loop walks adapter items until it
        // reaches this preference, then clicks that row to open its list dialog.
        android.preference.Preference preference = settings.findPreference(key);
        int position = 0;
        while (settings.getListView().getAdapter().getItem(position) != preference) {
            position++;
        }
        settings.getListView().performItemClick(null, position, position);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Clicking an entry of the dialog's list stores that entry's value.
        dialog.getListView().performItemClick(null, index, index);
        // The dialog's window is never attached under Robolectric, so its posted dismiss never runs.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertStarted(Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check
        // consecutive starts.
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean isLight(Activity activity) {
        // isLightTheme from the activity's current theme tells light from dark. The typed array is
        // recycled once it has been read.
        TypedArray attrs = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.isLightTheme});
        boolean light = attrs.getBoolean(0, false);
        attrs.recycle();
        return light;
    }

    private static String daysAgo(int days) {
        // Gives the time that many days back as dd-MM-yyyy HH:mm, the text the seeded date columns
        // hold.
        return LocalDateTime.now().minusDays(days).format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm"));
    }

    private static void insertHistory(SQLiteDatabase db, String... dates) {
        // Each date gets one row in each results table, so pruning can be checked on both.
        for (String date : dates) {
            ContentValues measurement = new ContentValues();
            measurement.put("date", date);
            measurement.put("benchmark", "CD");
            measurement.put("width", 3.5);
            measurement.put("height", 2.0);
            measurement.put("unit", "cm");
            db.insert("MEASUREMENTS_RESULTS", null, measurement);
            ContentValues distance = new ContentValues();
            distance.put("date", date);
            distance.put("height", 10);
            distance.put("fingers", 2);
            distance.put("result", 142.86);
            distance.put("unit", "m");
            db.insert("DISTANCES_RESULTS", null, distance);
        }
    }

    private static List<String> dates(SQLiteDatabase db, String table) {
        List<String> dates = new ArrayList<>();
        // Returns the date column of every row in the table, in cursor order.
        try (Cursor cursor = db.rawQuery("select date from " + table, null)) {
            while (cursor.moveToNext()) {
                dates.add(cursor.getString(0));
            }
        }
        return dates;
    }
}
