/*
 * Dialog button handler that cancels the dialog it was clicked in, shared through one static
 * instance.
 */
package pl.torrolor.mierzenieopencv;

import android.content.DialogInterface;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public static final CancelDialogClickListener INSTANCE = new CancelDialogClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
