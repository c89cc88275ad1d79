/*
 * Static helpers for activities: building a styled info dialog, reading the installed version
 * name, and applying the light or dark theme stored in shared preferences.
 */
package pl.torrolor.mierzenieopencv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class Util {

    /**
     * Builds a non-cancelable info dialog; the caller adds buttons and shows it.
     */
    public static AlertDialog createAlertDialogInfo(Context context, int messageTitleId, int messageBodyId) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(messageTitleId);
        // A body id of -1 means title only, with no message.
        if (messageBodyId != -1) {
            alertDialog.setMessage(context.getString(messageBodyId));
        }
        // Only the neutral button is restyled, so a neutral button should be added before showing.
        alertDialog.setOnShowListener(new NeutralButtonStyleListener(alertDialog, context));
        return alertDialog;
    }

    public static String getAppVersion(Activity activity) {
        // Stays empty if the package lookup fails, so callers get "" and never null from this
        // path.
        String version = "";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Must run before the activity inflates its views for the theme to apply.
     */
    public static void setThemeBasedOnPrefs(Activity activity) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        // With no saved value the light label is used, so the light theme applies.
        String theme = pref.getString("THEME_PREF", activity.getString(R.string.light));
        if (theme.equals(activity.getString(R.string.light))) {
            activity.setTheme(R.style.Theme_ObjectMeasure_Light);
        }
        // A value matching neither label leaves the current theme unchanged.
        if (theme.equals(activity.getString(R.string.dark))) {
            activity.setTheme(R.style.Theme_ObjectMeasure_Dark);
        }
    }

}
