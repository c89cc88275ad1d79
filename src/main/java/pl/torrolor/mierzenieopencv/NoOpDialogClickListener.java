/*
 * Click handler that does nothing, shared through one static instance, for buttons that need only
 * the dialog's default dismissal.
 */
package pl.torrolor.mierzenieopencv;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //NOP
    }
}
