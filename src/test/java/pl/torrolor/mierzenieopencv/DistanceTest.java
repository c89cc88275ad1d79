/*
 * Drives the distance screen, always reached from the main menu under Robolectric. It covers the
 * tutorial dialog, the calculation from an object's height and a finger count, the toast for bad
 * input, storing the result when the screen is destroyed, and the results list with delete by long
 * press. The screen is opened by clicking menu buttons and then starting the intent the menu
 * issued, so the intents the app builds are part of what is checked. Stored rows are read back
 * directly through DatabaseHelper.
 */
package pl.torrolor.mierzenieopencv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.MessageFormat;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pl.torrolor.mierzenieopencv.activities.Distance;
import pl.torrolor.mierzenieopencv.activities.DistanceResultsActivity;
import pl.torrolor.mierzenieopencv.activities.MainActivity;
import pl.torrolor.mierzenieopencv.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class DistanceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tutorialCyclesFourPicturesAndItsTickedBoxHidesIt() {
        Distance distance = openDistance().get();
        AlertDialog tutorial = distance.alertDialog;
        assertTrue(tutorial.isShowing());
        int[] pictures = {R.drawable.mountain_hand_one, R.drawable.mountain_hand_two,
                R.drawable.mountain_hand_three, R.drawable.mountain_hand_four};
        // Each 2000 ms of main-looper time should move the tutorial on to its next picture. After
        // the fourth step the counter is expected to be back at 0, so the pictures cycle.
        for (int picture : pictures) {
            assertEquals(picture, shadowOf(distance.ivDistanceTutorial.getDrawable()).getCreatedFromResId());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        }
        assertEquals(0, distance.count);

        // Ticking the box before pressing the neutral button is remembered, so a second visit to
        // the screen does not show the tutorial.
        distance.checkboxSkip.setChecked(true);
        tutorial.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tutorial.isShowing());
        assertFalse(openDistance().get().alertDialog.isShowing());
    }

    @Test
    public void heightAndFingersGiveTheDistanceInMetresOrKilometresWithoutTheAd() {
        Distance distance = openDistance().get();
        assertNull(distance.mInterstitialAd);

        // Worked example: height 50 with 2 fingers gives 50 / 70 * 1000, about 714.29. It is shown
        // as the number followed directly by m.
        calculate(distance, "50", 2);
        assertEquals(50.0 / 70 * 1000, distance.distance, 1e-9);
        assertEquals(MessageFormat.format("{0}{1}", distance.distance, "m"), distance.tvDistanceResult.getText().toString());

        // Height 500 with 1 finger gives 500 / 35, about 14.29, and the unit switches to km.
        calculate(distance, "500", 1);
        assertEquals(500.0 / 35, distance.distance, 1e-9);
        assertEquals("km", distance.unit);
    }

    @Test
    public void emptyOrMalformedHeightGivesTheToast() {
        Distance distance = openDistance().get();
        // Inputs that are empty, have a leading zero, an exponent, a hex prefix or a long suffix
        // must all be refused with the same toast and leave the result empty.
        for (String height : new String[]{"", "019", "1e", "0x", "0x1F", "5L"}) {
            ShadowToast.reset();
            calculate(distance, height, 3);
            // The height is passed as the assertion message, so a failure names the input that got
            // through.
            assertEquals(height, app.getString(R.string.set_height_of_view), ShadowToast.getTextOfLatestToast());
            assertEquals("", distance.tvDistanceResult.getText().toString());
        }
    }

    @Test
    public void leavingStoresTheResultOrSaysItWasNotSaved() {
        ActivityController<Distance> untouched = openDistance();
        // Destroying the screen without a calculation should show the not-saved toast.
        untouched.pause().stop().destroy();
        assertEquals(app.getString(R.string.distance_result_not_saved), ShadowToast.getTextOfLatestToast());

        ActivityController<Distance> screen = openDistance();
        calculate(screen.get(), "50", 2);
        // The row is written when the screen is destroyed. Exactly one row is expected, holding
        // the inputs, the result and the unit.
        screen.pause().stop().destroy();
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        try (Cursor row = db.rawQuery("select height, fingers, result, unit from DISTANCES_RESULTS", null)) {
            assertTrue(row.moveToFirst());
            assertEquals(50, row.getInt(0));
            assertEquals(2, row.getInt(1));
            assertEquals(50.0 / 70 * 1000, row.getDouble(2), 1e-9);
            assertEquals("m", row.getString(3));
            assertFalse(row.moveToNext());
        }
    }

    @Test
    public void resultsListTheRowsAndLongPressDeletesOne() {
        // Two results are stored through the real screen, so the list reads rows exactly as the
        // app writes them.
        for (String height : new String[]{"50", "500"}) {
            ActivityController<Distance> screen = openDistance();
            calculate(screen.get(), height, 1);
            screen.pause().stop().destroy();
        }
        MainActivity main = App.<MainActivity>launch().get();
        main.findViewById(R.id.buttonNewDistance).performClick();
        main.findViewById(R.id.b_distance_results).performClick();
        DistanceResultsActivity results = App.<DistanceResultsActivity>next().get();
        RecyclerView list = results.findViewById(R.id.rv_results);
        assertEquals(2, list.getAdapter().getItemCount());
        // Adapter position 1 is the second row, numbered "2.". Its result 14.29 is 500 / 35
        // rounded to two places, shown with km.
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("2.", text(second, R.id.tv_id));
        assertEquals("500", text(second, R.id.tv_height_value));
        assertEquals("1", text(second, R.id.tv_fingers_value));
        assertEquals("14.29", text(second, R.id.tv_result));
        assertEquals("km", text(second, R.id.tv_result_unit));

        // Deleting the second row must remove it from both the adapter and the table, leaving only
        // the row with height 50.
        App.deleteByLongPress(second.itemView);
        assertEquals(1, list.getAdapter().getItemCount());
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        try (Cursor rows = db.rawQuery("select height from DISTANCES_RESULTS", null)) {
            assertTrue(rows.moveToFirst());
            assertEquals(50, rows.getInt(0));
            assertFalse(rows.moveToNext());
        }
    }

    /**
     * Each call launches a fresh main menu, opens the distance panel, presses the distance button,
     * and then starts the intent that the menu queued.
     */
    private ActivityController<Distance> openDistance() {
        MainActivity main = App.<MainActivity>launch().get();
        main.findViewById(R.id.buttonNewDistance).performClick();
        main.findViewById(R.id.b_distance).performClick();
        return App.next();
    }

    private static void calculate(Distance distance, String height, int fingers) {
        distance.etObjectHeight.setText(height);
        // Spinner positions start at 0, so fingers - 1 selects the matching count. Idling lets
        // posted text and selection callbacks run before equals is pressed.
        distance.spinner.setSelection(fingers - 1);
        shadowOf(Looper.getMainLooper()).idle();
        distance.findViewById(R.id.b_equals).performClick();
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
