/*
 * Button handler for the rate-dialog library that sends the user to the app's store page. On any
 * button click it logs the button index, then starts a view intent for a market-scheme link from
 * the activity it was built with.
 */
package pl.torrolor.mierzenieopencv;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import hotchemi.android.rate.OnClickButtonListener;

import pl.torrolor.mierzenieopencv.activities.MainActivity;

public final class MarketRateButtonListener implements OnClickButtonListener {

    /**
     * Activity that launches the store intent; it is held for the life of this listener.
     */
    private final Activity activity;

    public MarketRateButtonListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickButton(int which) {
        // The tag is MainActivity's class name; the store is opened whatever value which has.
        Log.d(MainActivity.class.getName(), Integer.toString(which));

        // If no app handles the market scheme, startActivity throws ActivityNotFoundException,
        // which is only logged.
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=pl.example.mierzenieopencv"));
        try {
            activity.startActivity(playStoreIntent);
        } catch (ActivityNotFoundException e) {
            Log.d(MainActivity.class.getName(), String.valueOf(e.getMessage()));
        }
    }
}
