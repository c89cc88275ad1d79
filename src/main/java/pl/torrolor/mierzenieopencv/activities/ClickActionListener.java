/*
 * Handles clicks from buttons on the distance screen and the main menu, choosing the action by an
 * integer id fixed at construction. Id 0 checks the height typed on the distance screen with a
 * hand-written number check. If it passes, the height and the chosen finger count are turned into
 * a distance shown in metres or kilometres. Ids 1 and 2 swap which of two main-screen panels is
 * visible and attach new listeners, with ids 7 to 10, to that panel's buttons. The other ids open
 * other screens, an email chooser or the home screen, and each branch casts the stored target, so
 * the id and the target type must match.
 */
package pl.torrolor.mierzenieopencv.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.text.MessageFormat;

import org.apache.commons.lang3.SystemUtils;

import pl.torrolor.mierzenieopencv.R;
import pl.torrolor.mierzenieopencv.Util;

/**
 * Klasa obsługująca przyciski Distance i MainActivity.
 */
final class ClickActionListener implements View.OnClickListener {
    /**
     * Screen whose views and fields the handler reads and writes; its runtime type must be the one
     * the chosen branch casts to, Distance for id 0 and MainActivity for every other id.
     */
    private final Object target;
    /**
     * Selects the branch in onClick; an id without its own case, such as 10, falls to the default
     * branch that opens measurement results.
     */
    private final int classId;

    /**
     * Always binds id 0, so a listener built here can only run the height validation branch.
     */
    public ClickActionListener(Distance target) {
        this.classId = 0;
        this.target = target;
    }

    /**
     * The caller supplies the id; any value other than 0 makes onClick cast the target to
     * MainActivity.
     */
    public ClickActionListener(MainActivity target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (this.classId) {

            // b_equals in Distance.
            case 0: {
                final Distance d = (Distance) this.target;
                final String number = d.etObjectHeight.getText().toString();
                boolean correctHeightInput = false;

                // An empty field skips validation entirely, leaving the flag false so the toast
                // asking for a height is shown.
                final boolean condition = number == null || number.length() == 0;
                validation:
                if (!condition) {
                    final char[] chars = number.toCharArray();
                    final int length = chars.length;
                    boolean hasExp = false;
                    boolean hasDecPoint = false;
                    boolean allowSigns = false;
                    boolean foundDigit = false;
                    // A single leading sign is skipped by starting the scan after it; for "-3",
                    // checking begins at index 1.
                    final int start = chars[0] == '-' || chars[0] == '+' ? 1 : 0;
                    // True only for an explicit leading plus; it is used below to refuse such
                    // input on Java 1.6 when it has no decimal point.
                    final boolean positive = start == 1 && chars[0] == '+';
                    // A leading 0 followed by more characters is checked as hex or octal. For
                    // example, "017" passes, while "0x1F", "0x" and "019" fail: the height is
                    // parsed as a decimal number, which has no hex form.
                    if (length > start + 1 && chars[start] == '0') {
                        final int i = start + 1;
                        // Hex Number
                        if (chars[i] == 'x' || chars[i] == 'X') {
                            int j = start + 2;
                            if (j == length) {
                                break validation;
                            }
                            for (; j < chars.length; j++) {
                                if (!(chars[j] >= '0' && chars[j] <= '9')
                                        && !(chars[j] >= 'a' && chars[j] <= 'f')
                                        && !(chars[j] >= 'A' && chars[j] <= 'F')) {
                                    break validation;
                                }
                            }
                            correctHeightInput = false;
                            break validation;
                        } else if (Character.isDigit(chars[i])) { // Octal Number
                            int j = start + 1;
                            for (; j < chars.length; j++) {
                                if (!(chars[j] >= '0' && chars[j] <= '7')) {
                                    break validation;
                                }
                            }
                            // Every character after the leading 0 was 0 to 7, as in "017", which
                            // Double.parseDouble later reads as the decimal 17.0.
                            correctHeightInput = true;
                            break validation;
                        }
                    }
                    // The last character is checked separately after the loop.
                    final int end = length - 1;
                    int i = start;

                    // The loop checks every character but the last and tracks the number's parts.
                    // A point is refused after another point or an exponent, an exponent needs an
                    // earlier digit, and a sign is allowed only straight after the exponent, after
                    // which a new digit is required. For "1e-5" it walks 1, e and -, leaving the
                    // final 5 to the checks below.
                    for (; i < end || i < end + 1 && allowSigns && !foundDigit; i++) {
                        if (chars[i] >= '0' && chars[i] <= '9') {
                            foundDigit = true;
                            allowSigns = false;
                        } else if (chars[i] == '.') {
                            if (hasDecPoint || hasExp) {
                                break validation;
                            }
                            hasDecPoint = true;
                        } else if (chars[i] == 'e' || chars[i] == 'E') {
                            // We've already taken care of hex.
                            if (hasExp || !foundDigit) {
                                break validation;
                            }
                            hasExp = true;
                            allowSigns = true;
                        } else if (chars[i] == '+' || chars[i] == '-') {
                            if (!allowSigns) {
                                break validation;
                            }
                            allowSigns = false;
                            foundDigit = false; // We need a digit after the E
                        } else {
                            break validation;
                        }
                    }
                    // After the loop, i normally points at the last character, which decides the
                    // result. Characters matching none of the checks leave the flag false. The
                    // else branch runs when nothing was left to check, as for a bare "+", where no
                    // digit was seen and the input is refused.
                    if (i < chars.length) {

                        if (chars[i] >= '0' && chars[i] <= '9') {
                            // A final digit accepts the number, as in "12.5" or "1e5", except that
                            // on Java 1.6 a plus-signed number without a point, such as "+5", is
                            // refused.
                            correctHeightInput = !(SystemUtils.IS_JAVA_1_6 && positive && !hasDecPoint);
                        } else if (chars[i] == 'e' || chars[i] == 'E') {
                            // An exponent can't end the number.
                            correctHeightInput = false;
                        } else if (chars[i] == '.') {
                            // A trailing point passes only as the first point, with no exponent
                            // and after a digit, so "5." passes while "." and "1.2." fail.
                            correctHeightInput = !hasDecPoint && !hasExp && foundDigit;
                        } else if (!allowSigns && (chars[i] == 'd' || chars[i] == 'D' ||
                                chars[i] == 'f' || chars[i] == 'F')) {
                            // A d or f suffix, which Double.parseDouble accepts, passes only after
                            // a digit and not straight after an exponent or its sign, so "2d"
                            // passes.
                            correctHeightInput = foundDigit;
                        } else if (chars[i] == 'l' || chars[i] == 'L') {
                            // Last character is an L, a suffix that the decimal parser refuses
                            correctHeightInput = false;
                        }
                    } else if (!allowSigns && foundDigit) {
                        // Accepted only if a digit was seen and no exponent sign is still pending.
                        correctHeightInput = true;
                    }
                }
                if (correctHeightInput) {
                    // The interstitial stays null until its asynchronous load in Distance.onCreate
                    // succeeds, so it is shown only when one is ready.
                    if (d.mInterstitialAd != null)
                        d.mInterstitialAd.show(d);

                    // Maps the finger count chosen in the spinner to the divisor used below; for
                    // example, 2 fingers give 70.
                    int fingerSize = 0;
                    // TODO -przechowywać wartości stałych w jednym miejscu
                    if (d.fingersCounter == 1) fingerSize = 35;
                    if (d.fingersCounter == 2) fingerSize = 70;
                    if (d.fingersCounter == 3) fingerSize = 100;
                    if (d.fingersCounter == 4) fingerSize = 125;
                    if (d.fingersCounter == 5) fingerSize = 160;
                    if (d.fingersCounter == 6) fingerSize = 195;
                    if (d.fingersCounter == 7) fingerSize = 225;
                    if (d.fingersCounter == 8) fingerSize = 250;
                    // The height is divided by the divisor and multiplied by 1000. A height of 50
                    // with 2 fingers gives 50 / 70 * 1000 ≈ 714.29, kept in metres. A height of
                    // 100 with 1 finger gives ≈ 2857.14, which is at least 1000 and becomes ≈
                    // 2.857 km.
                    d.distance = Double.parseDouble(d.etObjectHeight.getText().toString()) / fingerSize * 1000;
                    if (d.distance < 1000) d.unit = "m";
                    else {
                        d.distance = d.distance / 1000;
                        d.unit = "km";
                    }

                    // MessageFormat renders the double with the default locale's number format,
                    // rounding to at most three fraction digits, so 2.857142… shows as "2.857km"
                    // in an English locale.
                    d.tvDistanceResult.setText(MessageFormat.format("{0}{1}", d.distance, d.unit));
                } else
                    Toast.makeText(d, d.getResources().getString(R.string.set_height_of_view), Toast.LENGTH_SHORT).show();
                break;
            }
            case 1: { // MeasurementChoice
                final MainActivity homeMeasurement = (MainActivity) this.target;
                // The null check covers the case where the distance panel has not been looked up
                // yet; if that panel is showing, it is hidden and its dimmed button is restored to
                // full opacity.
                if (homeMeasurement.llDistanceOrResults != null && homeMeasurement.llDistanceOrResults.getVisibility() == View.VISIBLE) {
                    homeMeasurement.llDistanceOrResults.setVisibility(View.GONE);
                    homeMeasurement.bDistanceChoice.setAlpha(1.0f);
                }
                // The chosen button is dimmed to 30% opacity to mark it as the active choice.
                homeMeasurement.bMeasurementChoice.setAlpha(0.3f);

                homeMeasurement.llMeasurementOrResults = homeMeasurement.findViewById(R.id.ll_measurement_or_results);
                homeMeasurement.llMeasurementOrResults.setVisibility(View.VISIBLE);
                // Listeners are set each time the panel is shown, replacing earlier ones; ids 9
                // and 10 open measurement stages and measurement results.
                homeMeasurement.findViewById(R.id.b_measurement).setOnClickListener(new ClickActionListener(homeMeasurement, 9));
                homeMeasurement.findViewById(R.id.b_measurements_results).setOnClickListener(new ClickActionListener(homeMeasurement, 10));
                break;
            }
            case 2: { // DistanceChoice
                final MainActivity homeMeasurement = (MainActivity) this.target;
                // Mirrors case 1: it hides the measurement panel if it is showing and restores its
                // button, then shows the distance panel with ids 7 and 8.
                if (homeMeasurement.llMeasurementOrResults != null && homeMeasurement.llMeasurementOrResults.getVisibility() == View.VISIBLE) {
                    homeMeasurement.llMeasurementOrResults.setVisibility(View.GONE);
                    homeMeasurement.bMeasurementChoice.setAlpha(1.0f);
                }
                homeMeasurement.bDistanceChoice.setAlpha(.3f);

                homeMeasurement.llDistanceOrResults = homeMeasurement.findViewById(R.id.ll_distance_or_results);
                homeMeasurement.llDistanceOrResults.setVisibility(View.VISIBLE);
                homeMeasurement.findViewById(R.id.b_distance).setOnClickListener(new ClickActionListener(homeMeasurement, 7));
                homeMeasurement.findViewById(R.id.b_distance_results).setOnClickListener(new ClickActionListener(homeMeasurement, 8));
                break;
            }
            case 7: { // Distance
                final MainActivity homeMeasurement = (MainActivity) this.target;
                final Intent distanceIntent = new Intent(homeMeasurement, Distance.class);
                // FLAG_ACTIVITY_CLEAR_TASK together with FLAG_ACTIVITY_NEW_TASK clears the current
                // task before starting, so the new screen becomes its root and Back does not
                // return to the main screen. The other screen-opening branches use the same pair.
                distanceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                distanceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                homeMeasurement.startActivity(distanceIntent);
                break;
            }
            case 8: { // Distance results
                final MainActivity homeMeasurement = (MainActivity) this.target;
                final Intent distanceResultsIntent = new Intent(homeMeasurement, DistanceResultsActivity.class);
                distanceResultsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                distanceResultsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                homeMeasurement.startActivity(distanceResultsIntent);
                break;
            }
            case 9: { // Measurement stages
                final MainActivity homeMeasurement = (MainActivity) this.target;
                final Intent measurementStages = new Intent(homeMeasurement, MeasurementStages.class);
                measurementStages.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                measurementStages.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                homeMeasurement.startActivity(measurementStages);
                break;
            }
            // Handles id 10 and any other id without its own case; placing the default label
            // before cases 5, 6, 3 and 4 does not change which case matches.
            default: { // Measurement results
                final MainActivity homeMeasurement = (MainActivity) this.target;
                final Intent measurementResults = new Intent(homeMeasurement, MeasurementResultsActivity.class);
                measurementResults.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                measurementResults.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                homeMeasurement.startActivity(measurementResults);
                break;
            }
            case 5: {
                final MainActivity activity = (MainActivity) this.target;
                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                final String subject = activity.getResources().getString(R.string.review_from_client);
                // The subject gets the device maker, model and SDK level, plus the app version,
                // each in square brackets after the localized subject text.
                String deviceInfo = "[" + Build.MANUFACTURER + "]" + "[" + Build.MODEL + "]"
                        + "[" + Build.VERSION.SDK_INT + "]";
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject + " " + deviceInfo + "[" + Util.getAppVersion(activity) + "]");
                // If starting the chooser throws ActivityNotFoundException, a short toast about
                // the missing email client replaces the one asking the user not to edit the
                // subject.
                try {
                    activity.startActivity(Intent.createChooser(emailIntent,
                            activity.getString(R.string.send_email_dots)));
                    Toast.makeText(activity, activity.getString(R.string.do_not_change_subject), Toast.LENGTH_LONG).show();
                } catch (final ActivityNotFoundException ex) {
                    Toast.makeText(activity, activity.getString(R.string.no_email_client_intalled), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 6: {
                final MainActivity activity = (MainActivity) this.target;
                // Opens the launcher's home screen, which sends the app to the background without
                // finishing this activity.
                final Intent homeScreenIntent = new Intent(Intent.ACTION_MAIN);
                homeScreenIntent.addCategory(Intent.CATEGORY_HOME);
                activity.startActivity(homeScreenIntent);
                break;
            }
            case 3: {
                final MainActivity activity = (MainActivity) this.target;
                final Intent settingIntent = new Intent(activity, SettingsActivity.class);
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(settingIntent);
                break;
            }
            case 4: {
                final MainActivity activity = (MainActivity) this.target;
                final Intent infoActivity = new Intent(activity, InfoActivity.class);
                infoActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                infoActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(infoActivity);
                break;
            }
        }
    }
}
