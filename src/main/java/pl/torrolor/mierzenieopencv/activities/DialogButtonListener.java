/*
 * Saves a user's choice to stop showing an instructional dialog. When the dialog's button is
 * pressed while its skip checkbox is checked, a boolean preference is written under a key set by
 * the constructor used. Each constructor fixes both the id and the type that onClick casts the
 * target to.
 */
package pl.torrolor.mierzenieopencv.activities;

import android.content.DialogInterface;

/**
 * Klasa obsługująca dialog alerts.
 */
final class DialogButtonListener implements DialogInterface.OnClickListener {
    private final Object target;
    private final int classId;

    public DialogButtonListener(Distance target) {
        this.classId = 0;
        this.target = target;
    }

    public DialogButtonListener(Stage2StageFragment target) {
        this.classId = 1;
        this.target = target;
    }

    public DialogButtonListener(Stage3StageFragment target) {
        this.classId = 2;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.classId) {
            case 0: { // Distance
                final Distance d = (Distance) this.target;

                // The key must match the one Distance.onCreate reads before showing the tutorial;
                // apply writes the change asynchronously.
                if (d.checkboxSkip.isChecked())
                    d.spEditor.putBoolean("hide_distance_tutorial", true).apply();
                break;
            }

            case 1: { // Stage2StageFragment
                final Stage2StageFragment ssf = (Stage2StageFragment) this.target;
                if (ssf.cbSkip.isChecked())
                    ssf.spEditor.putBoolean("HIDE_STAGE_2_INFO_DIALOG", true).apply();
                break;
            }

            case 2: { // Stage3StageFragment
                final Stage3StageFragment ssf = (Stage3StageFragment) this.target;
                if (ssf.cbSkip.isChecked())
                    ssf.spEditor.putBoolean("HIDE_STAGE_3_INFO_DIALOG", true).apply();
                break;
            }
        }
    }
}
