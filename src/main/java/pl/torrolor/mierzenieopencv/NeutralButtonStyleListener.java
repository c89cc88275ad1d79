/*
 * Show listener that sets the button_selector background on the neutral button of one alert dialog
 * once it is shown.
 */
package pl.torrolor.mierzenieopencv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.content.res.AppCompatResources;

public final class NeutralButtonStyleListener implements DialogInterface.OnShowListener {
    private final AlertDialog dialog;
    private final Context context;

    public NeutralButtonStyleListener(final AlertDialog dialog, final Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The dialog needs a neutral button set before show, or getButton gives null here.
        Button button = this.dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        button.setBackground(AppCompatResources.getDrawable(context, R.drawable.button_selector));
    }
}
