/*
 * Shows the about screen. Once the base class has loaded the preferences, it applies the stored
 * theme, inflates the layout and fills the version text with the app's version.
 */
package pl.torrolor.mierzenieopencv.activities;

import android.os.Bundle;
import android.widget.TextView;

import pl.torrolor.mierzenieopencv.R;
import pl.torrolor.mierzenieopencv.Util;

/**
 * Shows the app's name and version.
 */
public class InfoActivity extends BaseActivity {
    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated views take it.
        Util.setThemeBasedOnPrefs(this);
        setContentView(R.layout.info);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version, Util.getAppVersion(this)));
    }
}
