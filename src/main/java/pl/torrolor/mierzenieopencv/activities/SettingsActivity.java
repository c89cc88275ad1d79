/*
 * Shows the preference screen in the theme stored under "THEME_PREF" and rebuilds it so that a new
 * theme shows at once. onCreate applies the theme before super.onCreate and registers the activity
 * as a change listener, which onDestroy removes. Back goes to MainActivity in a fresh task instead
 * of the previous screen.
 */
package pl.torrolor.mierzenieopencv.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import pl.torrolor.mierzenieopencv.R;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onBackPressed() {
        // CLEAR_TASK together with NEW_TASK empties the current task, so MainActivity starts as
        // the only activity in it.
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //if the activity is running clear all activities on top of it
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); //clear the existing task before the activity is started
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //new task
        startActivity(i);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //THEME
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // An unset preference reads as the light string. A value matching neither string sets no
        // theme here and leaves the manifest theme.
        String themeValue = sp.getString("THEME_PREF", getString(R.string.light));
        if (themeValue.equals(getString(R.string.light))) {
            Log.d("aaaa0", "light");
            // setTheme only affects views made after it, so it has to come before super.onCreate
            // and addPreferencesFromResource.
            this.setTheme(R.style.Theme_ObjectMeasure_Light);
        }
        if (themeValue.equals(getString(R.string.dark))) {
            Log.d("aaaa0", "dark");
            this.setTheme(R.style.Theme_ObjectMeasure_Dark);
        }
        //THEME
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }


    @Override
    public void onDestroy() {
        // A finished instance must not react to later changes and start the screen again.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Rebuilding on every restart reruns onCreate, so a theme stored while this screen was
        // hidden is applied on return.
        recreate();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        //THEME
        String themeValue = sharedPreferences.getString("THEME_PREF", getString(R.string.light));
        if (themeValue.equals(getString(R.string.light))) {
            Log.d("aaaa", "light");
            this.setTheme(R.style.Theme_ObjectMeasure_Light);
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
        if (themeValue.equals(getString(R.string.dark))) {
            Log.d("aaaa", "dark");
            this.setTheme(R.style.Theme_ObjectMeasure_Dark);
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
        //THEME
    }
}
