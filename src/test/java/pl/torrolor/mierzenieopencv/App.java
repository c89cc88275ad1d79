package pl.torrolor.mierzenieopencv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import hotchemi.android.rate.AppRate;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as a user would: starts the manifest's launcher activity and then each activity
 * that the app itself asks to start.
 */
public final class App {
    private App() {
    }

    public static <T extends Activity> ActivityController<T> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric keeps library statics between tests: AppRate's singleton would still hold
        // the application of an earlier test.
        try {
            Field singleton = AppRate.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ActivityController<T> launched = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The permission request is the system's screen, not one of the app's.
        shadowOf(app).clearNextStartedActivities();
        return launched;
    }

    /** Starts the activity that the app asked for last. */
    public static <T extends Activity> ActivityController<T> next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Long-presses the row and chooses the first entry, delete, of its context menu. */
    public static void deleteByLongPress(View row) {
        row.performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
