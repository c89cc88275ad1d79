/*
 * A camera preview view for the measurement's second stage: it runs the device camera through its
 * surface callbacks and, when a Stage2StageFragment hosts it, draws centre crosshairs and a
 * selection rectangle over the preview. From the rectangle's longer side and the saved
 * BENCHMARK_SIZE value, each draw works out px_cm, the pixels per benchmark unit. The surface
 * callbacks run in a set order: surfaceCreated opens the camera and binds the holder,
 * surfaceChanged picks the preview size for the rotation, starts the preview and centres the
 * rectangle, and surfaceDestroyed stops and releases the camera. jpegCallback saves a taken JPEG,
 * decodes it into the activity's stage-three fragment, marks the image as taken, reselects the
 * bottom navigation item and hides the stage-two progress bar.
 */
package pl.torrolor.mierzenieopencv;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.annimon.stream.ComparatorCompat;
import com.annimon.stream.Stream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import pl.torrolor.mierzenieopencv.activities.MeasurementStages;
import pl.torrolor.mierzenieopencv.activities.Stage2StageFragment;
import pl.torrolor.mierzenieopencv.activities.Stage3StageFragment;
import pl.torrolor.mierzenieopencv.model.PaintTemplates;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public static final String TAG = CameraPreview.class.getName();
    public SharedPreferences sp;

    /**
     * Null until surfaceCreated runs; surfaceDestroyed releases the camera but keeps the
     * reference.
     */
    public Camera camera;

    /**
     * Host fragment; onDraw draws only for a Stage2StageFragment, and jpegCallback casts it to
     * one.
     */
    public Fragment fragment;
    /**
     * Both stay 0 until surfaceChanged sets them.
     */
    public int camLayWidth, camLayHeight;

    /**
     * Rectangle edges in view pixels, kept in public fields so that code outside this class can
     * write them; surfaceChanged collapses all four to the view centre.
     */
    public int touchedXLeft, touchedXRight, touchedYUp, touchedYDown;


    /**
     * Rectangle width and height, recomputed on each Stage2 draw; they start at 1.
     */
    public int rozmiar_x=1, rozmiar_y=1;

    /**
     * Read once in the constructor with a default of 0, so a later change to the preference is not
     * seen by this instance.
     */
    public int benchmarkSizePref;

    /**
     * Pixels per benchmark unit, rounded to five decimals; it keeps its last value when the two
     * sides are equal.
     */
    public double px_cm;

    public PaintTemplates paintTemplates;

    /**
     * The view takes its context from the fragment, so the fragment must already be attached.
     */
    public CameraPreview(Fragment fragment) {
        super(fragment.getContext());

        this.fragment = fragment;

        this.paintTemplates = new PaintTemplates(getContext());


        getHolder().addCallback(this);

        // SurfaceView skips onDraw by default; without this line no overlay would be drawn.
        setWillNotDraw(false);


        sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        benchmarkSizePref = sp.getInt("BENCHMARK_SIZE", 0);



    }

    /**
     * The size whose width is closest to w wins, then the one whose height is closest to h, and
     * ties keep list order. With w=1920, 1920x1080 wins over 1280x720. An empty list makes get()
     * throw NoSuchElementException.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        Log.i(TAG, "View raw size " + w + " x " + h);

        // First size ordered by how far its width is from w, then by how far its height is from h
        final Camera.Size optimalS = Stream.of(sizes)
                .min(ComparatorCompat.<Camera.Size, Integer>comparing(s -> Math.abs(s.width - w))
                        .thenComparing(ComparatorCompat.<Camera.Size, Integer>comparing(s -> Math.abs(s.height - h)))
                )
                .get();

        Log.i(TAG, "View optimal size: "+optimalS.width+" x "+optimalS.height);

        return optimalS;
    }

    /**
     * Receives the JPEG bytes of a taken picture.
     */
    public Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

        @Override

        public void onPictureTaken(byte[] data, Camera camera) {
            // targetFile is replaced in both branches before any write, and the catch returns on
            // failure, so its starting value is never decoded.
            File targetFile = new File("");
            try {

                // rootFileBackup, the storage root, is used only when the RealMeasure folder
                // neither exists nor can be made.
                File rootFile = new File(Environment.getExternalStorageDirectory() + File.separator + "RealMeasure");
                File rootFileBackup = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

                // mkdirs runs only when the folder is missing, because exists() short-circuits the
                // check.
                if (rootFile.exists() || rootFile.mkdirs()) {
                    // Each picture overwrites the same recognition-image.jpg.
                    targetFile = new File(rootFile, "/recognition-image.jpg");
                    // The stream is closed even when write fails; the exception then reaches the
                    // catch below.
                    try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                        fos.write(data);
                    }
                    Log.d("onPictureTaken","ok");
                } else {

                    targetFile = new File(rootFileBackup, "/recognition-image.jpg");
                    try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                        fos.write(data);
                    }
                    Log.d("onPictureTaken","almostOk");
                }



            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("onPictureTaken - error", String.valueOf(ex.getMessage()));
                // Without a saved picture there is nothing for stage 3; stage 2 stays.
                return;
            }
            // The fragment must be a Stage2StageFragment here.
            MeasurementStages stages = (MeasurementStages) ((Stage2StageFragment) fragment).requireActivity();
            Stage3StageFragment recognitionFragment = stages.stageThreeFragment;

            // The flag and the bitmap are set on the stage-three fragment before the navigation
            // below is reselected.
            recognitionFragment.isNewPicture = true;
            recognitionFragment.bImageTaken = BitmapFactory.decodeFile(targetFile.getAbsolutePath());
            stages.isImageTaken = true;

            Log.d("onPictureTaken","he1 ");
            // Reselecting the stored item comes after isImageTaken is set, so whatever the
            // selection triggers sees the new picture.
            stages.bottomNavView.setSelectedItemId(stages.selectedBottomNavItem.getItemId());
            Log.d("onPictureTaken","he2 ");
            ((Stage2StageFragment) fragment).progressBar.setVisibility(View.GONE);
            Log.d("onPictureTaken","he3");
            Log.d("onPictureTaken", targetFile.getAbsolutePath());
        }
    };

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);





        if(fragment instanceof Stage2StageFragment) {



            canvas.drawLine(((float) getWidth() / 2), 0, ((float) getWidth() / 2), getHeight(), paintTemplates.paintFillBlue);
            canvas.drawLine(0, ((float) getHeight() / 2), getWidth(), (((float) getHeight() / 2)), paintTemplates.paintFillBlue);

            canvas.drawRect(touchedXLeft, touchedYUp, touchedXRight, touchedYDown, paintTemplates.paintStrokeWhite);

            rozmiar_y = touchedYDown - touchedYUp;
            // Left minus right is positive when touchedXLeft lies right of touchedXRight.
            rozmiar_x = touchedXLeft - touchedXRight;

            // The longer side sets px_cm: a 300x200 rectangle with a benchmark of 10 gives 300/10
            // = 30.0, while 200/3 gives 66.66666 after rounding to five decimals.
            if (rozmiar_x > rozmiar_y) {

                px_cm = Math.round((rozmiar_x / (float) benchmarkSizePref) * 100000f) / 100000d;

            }
            if (rozmiar_x < rozmiar_y) {

                px_cm = Math.round((rozmiar_y / (float) benchmarkSizePref) * 100000f) / 100000d;
            }


        }

        // Invalidating inside onDraw makes the view redraw again and again, so rectangle changes
        // appear without the touch code asking for a redraw.
        invalidate();
    }

    @Override
    public boolean performClick(){
        super.performClick();





        // Calls super so the click is still reported, then reports it as handled.
        return true;
    }


    public void surfaceCreated(SurfaceHolder holder) {
        // Only binds the holder here; the preview starts in surfaceChanged after the parameters
        // are set.
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview is stopped before release.
        camera.stopPreview();
        // surfaceCreated opens the camera again when the surface comes back.
        camera.release();
    }

    /**
     * Camera sizes are landscape, so in rotations 0 and 180 w and h are swapped before matching.
     * Only rotations 0 and 270 change the display orientation. In every rotation camLayHeight is
     * the view's width and camLayWidth its height, the bounds that CameraTouchListener uses.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

        // The parameters are a working copy; no change takes effect until setParameters below.
        Camera.Parameters parameters = camera.getParameters();


        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();


        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

        Camera.Size optimalSize;


        if(display.getRotation()== Surface.ROTATION_0){

            // For example, a 1080x1920 surface is matched as 1920x1080 against the landscape
            // sizes, so a 1920x1080 preview wins.
            optimalSize = getOptimalPreviewSize(sizes, h, w);


            parameters.setPreviewSize(optimalSize.width, optimalSize.height);


            // Turns the landscape preview upright in portrait.
            camera.setDisplayOrientation(90);
            camLayWidth = getHeight();
            camLayHeight = getWidth();



        }
        // The surface is already landscape here, so w and h are passed unswapped.
        if(display.getRotation()== Surface.ROTATION_90){


            optimalSize = getOptimalPreviewSize(sizes, w, h);

            parameters.setPreviewSize(optimalSize.width, optimalSize.height);
            camLayWidth = getHeight();
            camLayHeight = getWidth();


        }
        if (display.getRotation()== Surface.ROTATION_180) {

            optimalSize = getOptimalPreviewSize(sizes, h, w);

            parameters.setPreviewSize(optimalSize.width, optimalSize.height);


            camLayWidth = getHeight();
            camLayHeight = getWidth();


        }
        if(display.getRotation()== Surface.ROTATION_270){


            optimalSize = getOptimalPreviewSize(sizes, w, h);



            parameters.setPreviewSize(optimalSize.width, optimalSize.height);


            // Turns the preview upside down for the reverse landscape rotation.
            camera.setDisplayOrientation(180);


            camLayWidth = getHeight();
            camLayHeight = getWidth();


        }

        // A camera rejects a focus mode that it does not list, and then the preview would not start.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

        // If setParameters rejects a value it throws, and startPreview, in the same try, is
        // skipped, so no preview runs.
        try {
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception e) {
            Log.e("aaaa","blad  "+e.getLocalizedMessage());
        }

        // Collapses the rectangle to the view centre. A 1080x1920 view gives camLayHeight=1080, so
        // x=540 and y=960.
        touchedXLeft = touchedXRight = camLayHeight / 2;
        touchedYUp = touchedYDown = camLayWidth / 2;

    }

}
