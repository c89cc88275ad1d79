/*
 * Exercises the measurement flow under Robolectric. It covers the reference list of stage 1, the
 * camera preview and scale rectangle of stage 2, handing the picture and scale to the stage 3
 * fragment the host keeps, the grid and unit conversion of stage 3, storing a result when stage 1
 * is chosen again, and the measurement results list. Stages are switched by clicking bottom
 * navigation items, then idling the main looper so the fragment transactions commit. The camera
 * surface callbacks are driven by hand through the shadow surface holder, and rectangles come from
 * synthetic down and up touches with draws between them. Preferences and table rows are read back
 * directly.
 */
package pl.torrolor.mierzenieopencv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import pl.torrolor.mierzenieopencv.App;
import pl.torrolor.mierzenieopencv.CameraPreview;
import pl.torrolor.mierzenieopencv.R;
import pl.torrolor.mierzenieopencv.RecognitionImageView;
import pl.torrolor.mierzenieopencv.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void stageOneListsAddsChoosesAndDeletesReferences() {
        MeasurementStages stages = openStages();
        Stage1StageFragment stage1 = (Stage1StageFragment) shown(stages);
        View view = stage1.requireView();
        RecyclerView list = view.findViewById(R.id.rv_benchmarks);
        // A fresh install lists one reference, CD with size 12.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("CD", text(list, 0, R.id.tv_benchmark_name));
        assertEquals("12", text(list, 0, R.id.tv_benchmark_size));

        ((EditText) view.findViewById(R.id.editText)).setText("Kartka");
        // With a name but no size, adding is refused with the no_add toast. Once the size is
        // filled in, the reference is added.
        view.findViewById(R.id.b_add_benchmark).performClick();
        assertEquals(app.getString(R.string.no_add), ShadowToast.getTextOfLatestToast());
        ((EditText) view.findViewById(R.id.editText2)).setText("30");
        view.findViewById(R.id.b_add_benchmark).performClick();
        assertEquals(app.getString(R.string.add), ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Kartka", text(list, 1, R.id.tv_benchmark_name));
        assertEquals(2, count("WZORCE"));

        // Clicking a row chooses it. Its name and size go into preferences and into the header
        // text of the stage.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Kartka", sp.getString("param_wzorzec_wzorzec", null));
        assertEquals(30, sp.getInt("BENCHMARK_SIZE", 0));
        assertEquals("Kartka", ((TextView) view.findViewById(R.id.tv_benchmark_name)).getText().toString());

        // Deleting row 0, CD, is refused with a toast, and the table keeps both rows.
        App.deleteByLongPress(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(app.getString(R.string.no_del), ShadowToast.getTextOfLatestToast());
        assertEquals(2, count("WZORCE"));
        // Deleting the chosen reference Kartka removes it and clears the stored chosen name.
        App.deleteByLongPress(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(app.getString(R.string.benchmark_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, count("WZORCE"));
        assertEquals("", sp.getString("param_wzorzec_wzorzec", null));

        // A reference added after a deletion gets a location of its own: deleting it keeps the others.
        for (String name : new String[]{"A", "B"}) {
            add(view, name);
        }
        // Trace: the list is CD, A, B. Deleting A leaves CD, B, and adding C gives CD, B, C.
        // Deleting C at position 2 must then leave CD and B.
        App.deleteByLongPress(list.findViewHolderForAdapterPosition(1).itemView);
        add(view, "C");
        App.deleteByLongPress(list.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("B", text(list, 1, R.id.tv_benchmark_name));
        assertEquals(2, count("WZORCE"));
    }

    @Test
    public void stageTwoShowsItsInstructionThenTheCameraWhoseRectangleGivesPixelsPerCm() {
        MeasurementStages stages = openStages();
        Stage2StageFragment stage2 = openStageTwo(stages);
        assertTrue(stage2.alertDialog.isShowing());
        stage2.cbSkip.setChecked(true);
        stage2.alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(sp.getBoolean("HIDE_STAGE_2_INFO_DIALOG", false));

        CameraPreview preview = startCamera(stage2);
        // The rectangle's first corner starts at the view's centre, with half of camLayHeight on x
        // and half of camLayWidth on y.
        int centreX = preview.camLayHeight / 2;
        int centreY = preview.camLayWidth / 2;
        assertEquals(centreX, preview.touchedXLeft);
        assertEquals(centreY, preview.touchedYDown);
        // Corners 150 by 50 px apart. The px_cm of 12.5 matches 150 px over the 12 cm default
        // reference.
        frame(preview, centreX - 100, centreY - 20, centreX + 50, centreY + 30);
        assertEquals(150, preview.rozmiar_x);
        assertEquals(50, preview.rozmiar_y);
        assertEquals(12.5, preview.px_cm, 1e-9);

        // A touch outside the view is clamped: x of -5 becomes 0 and a y past the edge becomes
        // camLayWidth.
        touch(preview, -5, preview.camLayWidth + 5);
        assertEquals(0, preview.touchedXRight);
        assertEquals(preview.camLayWidth, preview.touchedYDown);
    }

    @Test
    public void previewSizeIsTheClosestToTheViewAndAnEmptyListHasNone() {
        Camera camera = Camera.open();
        List<Camera.Size> sizes = List.of(camera.new Size(1280, 720), camera.new Size(1920, 1080), camera.new Size(1920, 1440));
        // Of the three sizes, the one that matches 1920 by 1080 is chosen. An empty list throws
        // NoSuchElementException instead of returning a size.
        Camera.Size chosen = CameraPreview.getOptimalPreviewSize(sizes, 1920, 1080);
        assertEquals(1920, chosen.width);
        assertEquals(1080, chosen.height);
        assertThrows(NoSuchElementException.class, () -> CameraPreview.getOptimalPreviewSize(List.of(), 1080, 1920));
    }

    @Test
    public void stageThreeGetsThePictureAndScaleFromStageTwoMeasuresAndStoresTheRow() {
        MeasurementStages stages = openStages();
        Stage2StageFragment stage2 = openStageTwo(stages);
        CameraPreview preview = startCamera(stage2);
        int centreX = preview.camLayHeight / 2;
        int centreY = preview.camLayWidth / 2;
        // A rectangle of 120 by 40 px; over the 12 cm reference this gives 10 px per cm.
        frame(preview, centreX - 60, centreY - 20, centreX + 60, centreY + 20);

        // Choosing stage 3 while stage 2 shows makes stage 2 store the scale and the rectangle
        // size, then take and save the picture before stage 3 appears.
        tap(stages, R.id.nav_stage_three);
        assertEquals(10f, sp.getFloat("PX_CM", 0), 1e-6);
        assertEquals(120f, sp.getFloat("SIZE_PX_X", 0), 1e-6);
        assertEquals(40f, sp.getFloat("SIZE_PX_Y", 0), 1e-6);
        File picture = new File(Environment.getExternalStorageDirectory(), "RealMeasure/recognition-image.jpg");
        assertTrue(picture.length() > 0);
        Stage3StageFragment stage3 = (Stage3StageFragment) shown(stages);
        // Stage 3 is the single fragment the host keeps, not a new instance.
        assertSame(stages.stageThreeFragment, stage3);
        // The shown bitmap must be taller than it is wide, so the picture arrives upright in
        // portrait.
        assertUpright(stage3);
        // The host takes stage 2's surface away, which frees the camera for the next stage 2.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        holder.getCallbacks().forEach(callback -> callback.surfaceDestroyed(holder));
        assertTrue(shadowOf(preview.camera).isReleased());
        // A width larger than the height makes stage 3 report the horizontal orientation.
        assertEquals(app.getString(R.string.pxcm_ok_which_orientation_is_correct, app.getString(R.string.horizontal)),
                text(stage3.requireView(), R.id.tv_info_about_pxcm));
        AlertDialog info = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(info.isShowing());
        // Ticking the box before pressing the neutral button stores the flag that hides stage 3's
        // info dialog.
        stage3.cbSkip.setChecked(true);
        info.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(sp.getBoolean("HIDE_STAGE_3_INFO_DIALOG", false));

        RecognitionImageView image = stage3.ivPictureTaken;
        int x = image.camLayHeight / 2;
        int y = image.camLayWidth / 2;
        // A 50 by 25 px rectangle at 10 px per cm gives 5.00 by 2.50 cm in both the labels and the
        // unit fields.
        frame(image, x - 30, y - 15, x + 20, y + 10);
        assertEquals("Szerokość: 50 px = 5.00 cm", text(stage3.requireView(), R.id.measurements_width_converter));
        assertEquals("Wysokość: 25 px = 2.50 cm", text(stage3.requireView(), R.id.measurements_height_converter));
        assertEquals(5.0, image.rozmiar_x_unit, 1e-9);
        assertEquals(2.5, image.rozmiar_y_unit, 1e-9);

        // Leaving stage 3 for stage 1 stores one row with the reference name, the two sizes and
        // cm.
        tap(stages, R.id.nav_stage_one);
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        try (Cursor row = db.rawQuery("select benchmark, width, height, unit from MEASUREMENTS_RESULTS", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("CD", row.getString(0));
            assertEquals(5.0, row.getDouble(1), 1e-6);
            assertEquals(2.5, row.getDouble(2), 1e-6);
            assertEquals("cm", row.getString(3));
        }

        // Coming back to stage 3 reuses the kept fragment. It is no longer a new picture, it still
        // shows upright, and no second info dialog is created.
        tap(stages, R.id.nav_stage_three);
        assertSame(stage3, shown(stages));
        assertFalse(stage3.isNewPicture);
        assertUpright(stage3);
        assertSame(info, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheRectangleStartsAtTheCentreOfThePreviewAndOfThePicture() {
        // With rotation 90 and the landscape qualifier, both views start the rectangle at the
        // centre of their own width and height.
        shadowOf(app.getSystemService(WindowManager.class).getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        MeasurementStages stages = openStages();
        CameraPreview preview = startCamera(openStageTwo(stages));
        assertEquals(preview.getWidth() / 2, preview.touchedXLeft);
        assertEquals(preview.getHeight() / 2, preview.touchedYUp);

        tap(stages, R.id.nav_stage_three);
        RecognitionImageView image = ((Stage3StageFragment) shown(stages)).ivPictureTaken;
        assertEquals(image.getWidth() / 2, image.touchedXLeft);
        assertEquals(image.getHeight() / 2, image.touchedYUp);
    }

    @Test
    public void aPictureThatCannotBeSavedLeavesStageTwoShowing() throws Exception {
        // A file where the picture folder should be makes the write fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "RealMeasure").createNewFile());
        MeasurementStages stages = openStages();
        Stage2StageFragment stage2 = openStageTwo(stages);
        startCamera(stage2);
        // The save fails, so the picture callback never chooses stage 3. Stage 2 stays shown and
        // isImageTaken stays false.
        tap(stages, R.id.nav_stage_three);
        assertSame(stage2, shown(stages));
        assertFalse(stages.isImageTaken);
    }

    @Test
    public void stageThreeWithoutAScaleWarnsAndStoresNothing() {
        MeasurementStages stages = openStages();
        // Going straight to stage 3 means no scale is stored yet. The stage warns in its text and
        // in a toast and shows no picture.
        tap(stages, R.id.nav_stage_three);
        Stage3StageFragment stage3 = (Stage3StageFragment) shown(stages);
        assertEquals(app.getString(R.string.alert_pxcm_too_small), text(stage3.requireView(), R.id.tv_info_about_pxcm));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Nie określono"));
        assertNull(stage3.ivPictureTaken.getDrawable());

        tap(stages, R.id.nav_stage_one);
        // Leaving that stage 3 writes no row.
        assertEquals(0, count("MEASUREMENTS_RESULTS"));
    }

    @Test
    public void gridFollowsTheSpinnerUnitAndSizesFollowTheUnitPreference() {
        // Seeded scale of 10 px per cm with a 40 by 120 px rectangle, so stage 3 reports vertical.
        // The inch unit preference drives the later sizes.
        sp.edit().putString("UNIT_PREF", app.getString(R.string.inch)).putFloat("PX_CM", 10)
                .putFloat("SIZE_PX_X", 40).putFloat("SIZE_PX_Y", 120).putInt("BENCHMARK_SIZE", 12).commit();
        MeasurementStages stages = openStages();
        tap(stages, R.id.nav_stage_three);
        Stage3StageFragment stage3 = (Stage3StageFragment) shown(stages);
        assertEquals(app.getString(R.string.pxcm_ok_which_orientation_is_correct, app.getString(R.string.vertical)),
                text(stage3.requireView(), R.id.tv_info_about_pxcm));
        RecognitionImageView image = stage3.ivPictureTaken;
        // Fixing the view at 400 by 300 px makes the line counts predictable.
        image.camLayWidth = 400;
        image.camLayHeight = 300;

        // 10 px per cm: pairs of lines every 10 px, 30 across the height and 40 across the width.
        assertEquals(2 * (30 + 40), gridLines(image));
        ((Spinner) stage3.requireView().findViewById(R.id.spinner)).setSelection(1);
        idle();
        // Spinner entry 1 spaces the lines ten times wider, giving 3 plus 4 pairs. Entry 2 gives 4
        // lines in all.
        assertEquals(2 * (3 + 4), gridLines(image));
        ((Spinner) stage3.requireView().findViewById(R.id.spinner)).setSelection(2);
        idle();
        assertEquals(4, gridLines(image));

        // The corners are set in reverse order, yet the rectangle is still 100 by 50 px. At 10 px
        // per cm that is 10 by 5 cm, and the inch preference multiplies each by 0.3937.
        image.touchedXRight = 0;
        image.touchedXLeft = 100;
        image.touchedYUp = 0;
        image.touchedYDown = 50;
        gridLines(image);
        assertEquals(10 * 0.3937, image.rozmiar_x_unit, 1e-9);
        assertEquals(5 * 0.3937, image.rozmiar_y_unit, 1e-9);

        sp.edit().putString("GRID_PREF", app.getString(R.string.no)).commit();
        // With the grid preference set to no, a newly built view draws no green lines.
        assertEquals(0, gridLines(new RecognitionImageView(stages, stage3, null)));
    }

    @Test
    public void measurementResultsListTheRowsAndLongPressDeletesOne() {
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        // Two rows seeded with the same date and sizes, differing only in the reference name.
        for (String benchmark : new String[]{"CD", "Kartka"}) {
            ContentValues row = new ContentValues();
            row.put("date", "01-12-2026 10:15");
            row.put("benchmark", benchmark);
            row.put("width", 12.345);
            row.put("height", 3.5);
            row.put("unit", "cm");
            db.insert("MEASUREMENTS_RESULTS", null, row);
        }
        MainActivity main = App.<MainActivity>launch().get();
        main.findViewById(R.id.b_measurement_choice).performClick();
        main.findViewById(R.id.b_measurements_results).performClick();
        MeasurementResultsActivity results = App.<MeasurementResultsActivity>next().get();
        RecyclerView list = results.findViewById(R.id.rv_results);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2.", text(list, 1, R.id.tv_id));
        assertEquals("01-12-2026 10:15", text(list, 1, R.id.tv_date));
        assertEquals("Kartka", text(list, 1, R.id.tv_benchmark_value));
        // Width and height appear with two decimals in the default locale, matching a float
        // formatted the same way.
        assertEquals(String.format(Locale.getDefault(), "%.2f", 12.345f), text(list, 1, R.id.tv_width_value));
        assertEquals(String.format(Locale.getDefault(), "%.2f", 3.5f), text(list, 1, R.id.tv_height_value));
        assertEquals("cm", text(list, 1, R.id.tv_height_unit));

        // Deleting row 0 leaves Kartka as the only row, in both the list and the table.
        App.deleteByLongPress(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Kartka", text(list, 0, R.id.tv_benchmark_value));
        assertEquals(1, count("MEASUREMENTS_RESULTS"));
    }

    private MeasurementStages openStages() {
        MainActivity main = App.<MainActivity>launch().get();
        main.findViewById(R.id.b_measurement_choice).performClick();
        main.findViewById(R.id.b_measurement).performClick();
        MeasurementStages stages = App.<MeasurementStages>next().get();
        // Idling commits the stage 1 transaction that the host starts in onCreate.
        idle();
        return stages;
    }

    private static Stage2StageFragment openStageTwo(MeasurementStages stages) {
        tap(stages, R.id.nav_stage_two);
        return (Stage2StageFragment) shown(stages);
    }

    /** Waits for the preview and gives it the surface that the host would give it. */
    private static CameraPreview startCamera(Stage2StageFragment stage2) {
        // One second of main-looper time lets stage 2 create its preview.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CameraPreview preview = stage2.cameraPreview;
        assertNotNull(preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // surfaceCreated gives the preview its camera, whose parameters can then be shaped.
            // surfaceChanged then runs with the preview's own size.
            callback.surfaceCreated(holder);
            // A device camera lists the focus modes that it has.
            shadowOf(preview.camera.getParameters()).setSupportedFocusModes(
                    Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, preview.getWidth(), preview.getHeight());
        }
        return preview;
    }

    /** Drags the rectangle's two corners, as a user's finger would, with frames drawn between. */
    private static void frame(View view, int left, int top, int right, int bottom) {
        // The first touch sets one corner and the later touches set the opposite one. A draw
        // follows each of the first two touches.
        touch(view, left, top);
        draw(view);
        touch(view, right, bottom);
        draw(view);
        touch(view, right, bottom);
    }

    private static void touch(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Each touch is a down and an up at the same point and time. Every event is recycled once
        // dispatched.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static void draw(View view) {
        // Both sides are at least 1 because createBitmap rejects a zero width or height.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** Draws the view once and counts the green grid lines. */
    private static int gridLines(RecognitionImageView image) {
        int[] lines = {0};
        // The canvas subclass swallows drawLine and only counts the calls. The small bitmap merely
        // backs the canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                // Identity with the view's green stroke paint separates grid lines from the other
                // lines the view draws.
                if (paint == image.paintTemplates.paintStrokeGreen) {
                    lines[0]++;
                }
            }
        };
        image.onDraw(canvas);
        return lines[0];
    }

    private static void assertUpright(Stage3StageFragment stage3) {
        Bitmap shown = ((BitmapDrawable) stage3.ivPictureTaken.getDrawable()).getBitmap();
        assertTrue(shown.getHeight() > shown.getWidth());
    }

    private static void tap(MeasurementStages stages, int item) {
        // Clicking the item's view goes through the bottom navigation listener, as a user's tap
        // would.
        stages.bottomNavView.findViewById(item).performClick();
        idle();
    }

    private static Fragment shown(MeasurementStages stages) {
        // Idling first lets any pending transaction commit, so the container holds the current
        // stage.
        idle();
        return stages.getSupportFragmentManager().findFragmentById(R.id.stage_container);
    }

    private static void add(View stageOne, String name) {
        ((EditText) stageOne.findViewById(R.id.editText)).setText(name);
        ((EditText) stageOne.findViewById(R.id.editText2)).setText("10");
        stageOne.findViewById(R.id.b_add_benchmark).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(String table) {
        // Counts every row of the table through a fresh read-only connection; the cursor is closed
        // on return.
        try (Cursor cursor = new DatabaseHelper(app).getReadableDatabase().rawQuery("select count(*) from " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(RecyclerView list, int position, int id) {
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }
}
