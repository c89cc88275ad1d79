package pl.torrolor.mierzenieopencv.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: the default preferences and their editor are ready once onCreate of
 * this class has run.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public SharedPreferences sp;
    public SharedPreferences.Editor spEditor;

    public abstract BaseActivity getActivity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        spEditor = sp.edit();
    }

    /**
     * The screens that the main menu opens in a cleared task go back to a new main menu; the main
     * menu itself closes.
     */
    @Override
    public void onBackPressed() {
        if (!(getActivity() instanceof MainActivity)) {
            Intent i = new Intent(getActivity(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        super.onBackPressed();
    }
}
