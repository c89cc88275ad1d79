/*
 * Estimates the distance to an object from its typed height and a finger count picked in a
 * spinner. onCreate loads a banner and an interstitial ad and wires the equals button to
 * ClickActionListener, which writes the distance and unit into this activity's public fields. It
 * also shows a tutorial dialog with a timed image sequence unless a stored preference hides it.
 * onPause stops the image sequence, and onDestroy saves the last result to the DISTANCES_RESULTS
 * table only when every needed value is set.
 */
package pl.torrolor.mierzenieopencv.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.threeten.bp.Clock;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

import pl.torrolor.mierzenieopencv.R;
import pl.torrolor.mierzenieopencv.Util;
import pl.torrolor.mierzenieopencv.database.DBManager;

/**
 * Oblicza dystans na podstawie ilości palców.
 */
public class Distance extends BaseActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Spinner choices; the selected position indexes this array to set fingersCounter.
     */
    public final Integer[] fingers = {1, 2, 3, 4, 5, 6, 7, 8};
    /**
     * Runs the tutorial image sequence on the UI thread; onPause clears its queue.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public DBManager dbManager;
    /**
     * Stays null until the asynchronous load succeeds and is reset to null on failure;
     * ClickActionListener shows it only when it is not null.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * Written by ClickActionListener together with unit; if it is zero or unit is empty, onDestroy
     * treats the result as missing and skips saving.
     */
    public double distance; // Obliczony dystans
    /**
     * Zero until the spinner reports a selection; onDestroy treats zero as no result.
     */
    public int fingersCounter = 0;
    public EditText etObjectHeight;
    public TextView tvDistanceResult;
    public Spinner spinner;
    public String unit = "";
    public AlertDialog alertDialog;
    public CheckBox checkboxSkip;
    public AdView adView;
    public ImageView ivDistanceTutorial;
    /**
     * Index of the next tutorial image, 0 to 3, advanced by the runnable and reset to 0 after the
     * fourth image.
     */
    public int count;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setThemeBasedOnPrefs(this);
        setContentView(R.layout.distance);
        // Banner reklamowy.
        final LinearLayout llAdView = findViewById(R.id.llAdView);
        adView = new AdView(this);
        adView.setAdUnitId("BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.BANNER);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        llAdView.addView(adView);

        //  reklama pelnoekranowa.
        AdRequest adRequestInter = new AdRequest.Builder().build();
        // Loading is asynchronous, so mInterstitialAd may still be null when the user first
        // presses equals.
        InterstitialAd.load(this, "INTERSTITIAL_AD_UNIT_ID",
                adRequestInter, new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        etObjectHeight = findViewById(R.id.et_count_fingers);
        spinner = findViewById(R.id.spinner_count_fingers);
        tvDistanceResult = findViewById(R.id.tv_distance_result);
        findViewById(R.id.b_equals).setOnClickListener(new ClickActionListener(this));
        spinner.setOnItemSelectedListener(this);

        // The closed spinner and its dropdown rows both use the same centred, fixed-width text
        // view.
        ArrayAdapter adapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, fingers) {

            @Override
            public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
                return setCentered(super.getDropDownView(position, convertView, parent));
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return setCentered(super.getView(position, convertView, parent));
            }

            // Relies on the platform row layouts holding a TextView with id text1.
            private View setCentered(View view) {
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setWidth((int) getResources().getDimension(R.dimen.spinner_fingers_row_dp));
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                return view;
            }
        };
        //Set layout to use when the list of choices appear.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Set Adapter to Spinner.
        spinner.setAdapter(adapter);

        // Tutorial
        final View dialogView = View.inflate(this, R.layout.distance_tutorial, null);
        checkboxSkip = dialogView.findViewById(R.id.checkboxSkip);

        ivDistanceTutorial = dialogView.findViewById(R.id.iv_distance_tutorial);
        // The first image is shown at once and each later one 2000 ms after the previous, so the
        // four images appear at 0, 2, 4 and 6 seconds. After the fourth, count wraps to 0 and no
        // further run is posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (count == 0) ivDistanceTutorial.setImageResource(R.drawable.mountain_hand_one);
                if (count == 1) ivDistanceTutorial.setImageResource(R.drawable.mountain_hand_two);
                if (count == 2) ivDistanceTutorial.setImageResource(R.drawable.mountain_hand_three);
                if (count == 3) ivDistanceTutorial.setImageResource(R.drawable.mountain_hand_four);

                count++; // Counts the number of Changed Images
                if (count > 3) {
                    count = 0;
                    handler.removeCallbacksAndMessages(this);
                } // We have cycled over the images
                else
                    handler.postDelayed(this, 2000);            // Prepare the NEXT change in screen image
            }
        });

        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(dialogView);
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        // Not cancelable, so the dialog closes only through its Ok button, whose listener stores
        // the skip choice.
        alertDialog.setCancelable(false);
        alertDialog.setTitle(getString(R.string.distance_instruction));
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Ok", new DialogButtonListener(this));
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton yields the button only once the dialog exists, which is why the
                // styling is done in the show listener.
                Button b = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                b.setBackground(AppCompatResources.getDrawable(Distance.this, R.drawable.button_selector));
            }
        });
        // The tutorial appears on every creation until the skip preference has been stored as
        // true.
        if (!sp.getBoolean("hide_distance_tutorial", false)) {
            alertDialog.dismiss();
            alertDialog.show();
        }
    }

    /**
     * @return podaje this.
     */
    @Override
    public BaseActivity getActivity() {
        return this;
    }

    /**
     * Zapis wyniku do bazy danych.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        alertDialog.dismiss();
        // Nothing is saved unless a height was typed, a finger count chosen and a distance with
        // unit computed; otherwise a long toast reports that the result was not saved.
        if (etObjectHeight.getText().toString().equals("") || fingersCounter == 0 || distance == 0 || unit.equals("")) {
            Toast.makeText(this, this.getString(R.string.distance_result_not_saved), Toast.LENGTH_LONG).show();
            return;
        }

        dbManager = new DBManager(this);
        dbManager.open();
        // The height is stored as an integer parsed from the field's text.
        final int height = Integer.parseInt(etObjectHeight.getText().toString());
        final ContentValues values = new ContentValues();
        // The timestamp is stored as text in day-month-year hour:minute form, in the device's
        // default time zone.
        final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
        values.put("date", LocalDateTime.now(Clock.system(ZoneId.systemDefault())).format(formatter));
        values.put("height", height);
        values.put("fingers", fingersCounter);
        values.put("result", distance);
        values.put("unit", unit);
        // The row keeps the unit beside the distance, because the unit decides whether the number
        // is in metres or kilometres.
        dbManager.db.insert("DISTANCES_RESULTS", null, values);
        dbManager.db.close();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

        // We don't always have to implement this method.
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 maps to 1 finger and position 7 to 8.
        this.fingersCounter = fingers[position];
    }

    @Override
    public void onPause() {
        // The null token removes every pending callback, so the tutorial sequence stops; it does
        // not resume on return, because it is posted only in onCreate.
        super.onPause();
        // Zatrzymuje wykonywanie wątku obsługującego ImageView.
        handler.removeCallbacksAndMessages(null);
    }
}
