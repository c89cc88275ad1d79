/*
 * Show listener that sets the button_selector background on the negative and positive buttons of
 * one alert dialog. The buttons only exist once the dialog is shown, so styling waits for onShow
 * instead of running when the dialog is built.
 */
package pl.torrolor.mierzenieopencv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.content.res.AppCompatResources;

public final class NegativePositiveButtonStyleListener implements DialogInterface.OnShowListener {
    /**
     * The dialog whose buttons are styled; onShow ignores the dialogInterface it receives and uses
     * this field.
     */
    private final AlertDialog dialog;
    private final Context context;

    public NegativePositiveButtonStyleListener(final AlertDialog dialog, final Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Both buttons must have been set on the dialog before it is shown, since getButton gives
        // null for a missing one.
        Button negButton = this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negButton.setBackground(AppCompatResources.getDrawable(context, R.drawable.button_selector));

        Button posButton = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        posButton.setBackground(AppCompatResources.getDrawable(context, R.drawable.button_selector));
    }
}
