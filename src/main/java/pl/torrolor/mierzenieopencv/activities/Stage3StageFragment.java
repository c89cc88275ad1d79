/*
 * Runs the third measuring step. It restores the calibration saved in shared preferences, shows an
 * image rotated upright inside a RecognitionImageView, and lets touches move the edges of a
 * selection whose size is shown in pixels and in the saved unit. The image comes either from
 * bImageTaken, set by the caller together with isNewPicture, or from a recognition-image.jpg file
 * on external storage. onCreateView must run first because it creates the preference objects that
 * the later callbacks read. When the fragment is destroyed with a nonzero selection, one row is
 * written to the MEASUREMENTS_RESULTS table.
 */
package pl.torrolor.mierzenieopencv.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.Locale;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import pl.torrolor.mierzenieopencv.R;
import pl.torrolor.mierzenieopencv.RecognitionImageView;
import pl.torrolor.mierzenieopencv.Util;
import pl.torrolor.mierzenieopencv.database.DatabaseHelper;

/**
 * Also receives the unit spinner's selection events, which only update chosenMetricUnit.
 */
@SuppressWarnings("deprecation")
public class Stage3StageFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Raw picture set by the caller before the view is created when isNewPicture is true;
     * otherwise it is filled from the stored file.
     */
    public Bitmap bImageTaken;
    /**
     * px_cm is read from PX_CM, and zero means stage 2 stored no reference size. cmToPxConverter
     * is the longer reference side in pixels divided by benchmarkSize.
     */
    public double px_cm, cmToPxConverter;
    /**
     * Pixel width and height of the reference object; the larger one picks the orientation text
     * and the converter's numerator.
     */
    private float sizePxX, sizePxY;
    int benchmarkSize;

    /**
     * hideDialog mirrors HIDE_STAGE_3_INFO_DIALOG and gates both the first showing of the info
     * dialog and its re-showing after the interstitial.
     */
    public boolean isNewPicture, hideDialog = false;
    private String[] metricUnit;
    /**
     * unitPref defaults to cm and goes into both the size text and the saved row; passPref decides
     * whether the interstitial is shown.
     */
    public String chosenMetricUnit, passPref, unitPref;


    /**
     * Looked up again on each touch and refreshed with the current selection size.
     */
    TextView width_info, height_info;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.stage_three, container, false);
        // The preferences and editor are created here because onViewCreated and onDestroy both
        // read sp, and both run after this method.
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        spEditor = sp.edit();
        return v;

    }


    RecognitionImageView ivPictureTaken;

    SharedPreferences sp;
    SharedPreferences.Editor spEditor;

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e("aaaa0", "aaaa " + ivPictureTaken.rozmiar_x_unit + " " + ivPictureTaken.rozmiar_y_unit);
        // A row is stored only if at least one side of the selection is nonzero. Absolute values
        // are saved, so a selection dragged the other way still gives positive sizes.
        if (Math.abs(ivPictureTaken.rozmiar_x_unit) != 0 || Math.abs(ivPictureTaken.rozmiar_y_unit) != 0) {
            Log.e("3 pause", "aaaa ok");

            FragmentActivity activity = getActivity();
            DatabaseHelper dbHelper = new DatabaseHelper(activity);
            SQLiteDatabase dB = dbHelper.getWritableDatabase();

            String benchmark = sp.getString("param_wzorzec_wzorzec", "");
            float width = (float) Math.abs(ivPictureTaken.rozmiar_x_unit);
            float height = (float) Math.abs(ivPictureTaken.rozmiar_y_unit);
            String unit = unitPref;

            ContentValues entry = new ContentValues();
            // The timestamp is stored as text: day, month and four-digit year, then hours and
            // minutes in 24-hour form.
            entry.put("date", LocalDateTime.now().format(DateTimeFormatter
                    .ofPattern("dd-MM-yyyy HH:mm")));
            entry.put("benchmark", benchmark);
            entry.put("width", width);
            entry.put("height", height);
            entry.put("unit", unit);

            dB.insert("MEASUREMENTS_RESULTS", null, entry);
            // The database is closed right after the single insert, and a new helper is opened on
            // each destroy.
            dB.close();
        } else
            Log.e("3 pause", "aaaa not");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Zero is the PX_CM default, so this warns whenever stage 2 never stored a calibration.
        if (px_cm == 0)
            Toast.makeText(getContext(), "Nie określono wielkości " +
                    "punktu odniesienia w etapie 2", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // Spinner entries in display order; onItemSelected indexes into this array by position.
        metricUnit = new String[]{
                getString(R.string.centimetres), getString(R.string.decimetres), getString(R.string.metres)};
        chosenMetricUnit = getString(R.string.centimetres);

        final RelativeLayout rl = view.findViewById(R.id.rl);

        TextView tv = view.findViewById(R.id.measurements_height_converter);
        // The banner is created in code and placed under the height text view, centred
        // horizontally.
        AdView mAdView = new AdView(view.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, tv.getId());
        mAdView.setLayoutParams(params);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mAdView.setAdSize(AdSize.BANNER);
        rl.addView(mAdView);

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        mAdView.loadAd(adRequest);

        // Every calibration value comes from preferences; missing keys fall back to zero, cm, an
        // empty string or false.
        passPref = sp.getString("PASS_PREF", "");
        unitPref = sp.getString("UNIT_PREF", "cm");
        benchmarkSize = sp.getInt("BENCHMARK_SIZE", 0);
        px_cm = sp.getFloat("PX_CM", 0);
        sizePxX = sp.getFloat("SIZE_PX_X", 0);
        sizePxY = sp.getFloat("SIZE_PX_Y", 0);
        hideDialog = sp.getBoolean("HIDE_STAGE_3_INFO_DIALOG", false);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout
                .simple_spinner_item, metricUnit);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner s = view.findViewById(R.id.spinner);
        s.setOnItemSelectedListener(this);
        s.setAdapter(adapter);


        TextView tvPxCm = view.findViewById(R.id.tv_info_about_pxcm);
        // Values up to 0.5 pixels per centimetre, including the zero default, get the red warning.
        // Otherwise the text names the orientation: with sizePxX 400 and sizePxY 200 it reports
        // horizontal.
        if (px_cm <= 0.5) {
            tvPxCm.setTextColor(Color.RED);
            tvPxCm.setText(getString(R.string.alert_pxcm_too_small));
        } else {
            tvPxCm.setTextColor(ContextCompat.getColor(requireContext(),
                    android.R.color.holo_blue_light));
            String horOrientation = (sizePxX > sizePxY) ? getString(R.string.horizontal) :
                    getString(R.string.vertical);
            tvPxCm.setText(getResources().getString(R.string.pxcm_ok_which_orientation_is_correct, horOrientation));
        }


        // The interstitial loads asynchronously, so its callback may run after the info dialog
        // below is already on screen.
        InterstitialAd.load(requireContext(),
                "ca-app-pub-0000000000000000/1111111111",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dismissing and then showing again brings the info dialog back
                                // after the full-screen ad closes. hideDialog is the same value
                                // that decided whether alertDialog was created, so the dialog is
                                // only touched when it exists.
                                if (!hideDialog) {
                                    alertDialog.dismiss();
                                    alertDialog.show();
                                }


                            }
                        });

                        // The interstitial is skipped only when PASS_PREF holds exactly
                        // "PASS_PLACEHOLDER". The default empty string still shows it. A load that
                        // ends after the user left the screen has no activity to show it in.
                        if (!passPref.equals("PASS_PLACEHOLDER") && getActivity() != null) {
                            interstitialAd.show(getActivity());
                        }
                    }
                });

        // The dialog carries a checkbox view, and only the Ok button writes its state to the
        // preference, so a ticked box takes effect the next time the view is created.
        if (!hideDialog) {
            final View vCb = View.inflate(getActivity(), R.layout.checkbox, null);
            cbSkip = vCb.findViewById(R.id.checkboxSkip);
            alertDialog = Util.createAlertDialogInfo(getContext(),
                    R.string.info, R.string.stage_three_dialog);
            alertDialog.setView(vCb);
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            spEditor.putBoolean("HIDE_STAGE_3_INFO_DIALOG", cbSkip.isChecked()).apply();
                        }
                    });
            alertDialog.show();
        }


        // Uses the longer reference side. For sizePxX 400, sizePxY 200 and benchmarkSize 5 the
        // result is 80. With benchmarkSize 0 the float division gives infinity or NaN instead of
        // throwing.
        cmToPxConverter = (sizePxX > sizePxY) ? (sizePxX / benchmarkSize) : (sizePxY /
                benchmarkSize);

        // Without a fresh picture, the image is reloaded from storage.
        if (!isNewPicture) {

            // The RealMeasure folder is checked first and wins when both files exist; the root of
            // external storage is the fallback.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator
                    + "RealMeasure" + File.separator + "recognition-image.jpg");
            File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + "recognition-image.jpg");

            if (file.exists() || file2.exists()) {
                Log.d("aaaa", file.exists() ? "Recognition image found." : "Recognition image found in alternative folder.");
                bImageTaken = BitmapFactory.decodeFile((file.exists() ? file : file2).getAbsolutePath());
                // Camera images are stored sideways, so rotate them upright
                Matrix matrix90 = new Matrix();
                matrix90.postRotate(90);
                Bitmap cameraCorrectBitmap90 = Bitmap.createBitmap(bImageTaken, 0, 0, bImageTaken.getWidth(),
                        bImageTaken.getHeight(), matrix90, true);

                // The view receives this fragment and the rotated bitmap, while bImageTaken keeps
                // the unrotated decode.
                ivPictureTaken = new RecognitionImageView(getContext(), this, cameraCorrectBitmap90);
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

                ivPictureTaken.setLayoutParams(flp);
                ivPictureTaken.setImageBitmap(cameraCorrectBitmap90);
            } else {
                // With neither file present, the view is built with a null bitmap, so the layout
                // still gets a view to attach and touch.
                if (!file.exists() && !file2.exists())
                    ivPictureTaken = new RecognitionImageView(getContext(), this, null);
            }

        }


        // bImageTaken must already hold a bitmap here, because there is no null check before
        // createBitmap.
        if (isNewPicture) {


            Matrix matrix90 = new Matrix();
            matrix90.postRotate(90);
            Bitmap cameraCorrectBitmap90 = Bitmap.createBitmap(bImageTaken, 0, 0, bImageTaken.getWidth(),
                    bImageTaken.getHeight(), matrix90, true);
            ivPictureTaken = new RecognitionImageView(getContext(), this, cameraCorrectBitmap90);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            ivPictureTaken.setLayoutParams(flp);
            ivPictureTaken.setImageBitmap(cameraCorrectBitmap90);
            Log.d("aaaa", "A brand new image." + ivPictureTaken.toString());
            // Clearing the flag makes a later recreation of the view take the stored-file path
            // instead.
            isNewPicture = false;
        }
        final FrameLayout previewFrameLayout = view.findViewById(R.id.picture_view_parent);
        previewFrameLayout.addView(ivPictureTaken);
        ivPictureTaken.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Coordinates are truncated to whole pixels. With camLayHeight 800, x 300 sets
                // touchedXRight to 300, while x 900 sets touchedXLeft and is clamped to 800.
                int x = (int) event.getX();
                int y = (int) event.getY();
                Log.d("ivPic", ivPictureTaken.camLayWidth + " " + ivPictureTaken.camLayHeight);
                // The touched half of the view decides which edge of the selection moves
                if (x < ivPictureTaken.camLayHeight / 2) {
                    ivPictureTaken.touchedXRight = x;
                    if (ivPictureTaken.touchedXRight < 0)
                        ivPictureTaken.touchedXRight = 0;
                } else {
                    ivPictureTaken.touchedXLeft = x;
                    if (ivPictureTaken.touchedXLeft > ivPictureTaken.camLayHeight)
                        ivPictureTaken.touchedXLeft = ivPictureTaken.camLayHeight;
                }
                // The vertical test works the same way against half of camLayWidth, clamping
                // touchedYUp at zero and touchedYDown at camLayWidth.
                if (y < ivPictureTaken.camLayWidth / 2) {
                    ivPictureTaken.touchedYUp = y;
                    if (ivPictureTaken.touchedYUp < 0)
                        ivPictureTaken.touchedYUp = 0;
                } else {
                    ivPictureTaken.touchedYDown = y;
                    if (ivPictureTaken.touchedYDown > ivPictureTaken.camLayWidth)
                        ivPictureTaken.touchedYDown = ivPictureTaken.camLayWidth;
                }

                width_info = view.findViewById(R.id.measurements_width_converter);
                height_info = view.findViewById(R.id.measurements_height_converter);

                // Pixel sizes are printed as plain numbers and unit sizes with two decimals in the
                // English locale, so the separator is always a dot. An empty stored unit shows a
                // prompt instead.
                if (!unitPref.equals("")) {

                    width_info.setText(String.format(getString(R.string.width_info),
                            String.valueOf(Math.abs(ivPictureTaken.rozmiar_x)), unitPref,
                            String.format(Locale.ENGLISH, "%.2f", Math.abs(ivPictureTaken.rozmiar_x_unit))));
                    height_info.setText(String.format(getString(R.string.height_info),
                            String.valueOf(Math.abs(ivPictureTaken.rozmiar_y)), unitPref,
                            String.format(Locale.ENGLISH, "%.2f", Math.abs(ivPictureTaken.rozmiar_y_unit))));

                } else {
                    width_info.setText(R.string.set_unit_first);
                    height_info.setText(R.string.set_unit_first);
                }

                // Returning true keeps move events coming, so dragging keeps updating the edges;
                // on lift, the click is reported and false is returned.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Created only when the info dialog is not hidden; otherwise it stays null.
     */
    AlertDialog alertDialog;


    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Skip checkbox inside the info dialog; it is read when Ok is pressed.
     */
    CheckBox cbSkip;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes metricUnit, whose order is centimetres, decimetres, metres.
        chosenMetricUnit = metricUnit[position];
    }
}
