package pl.torrolor.mierzenieopencv.interfaces;

/**
 * Called by MeasurementStages when stage 3 is chosen while stage 2 shows: stage 2 stores its scale
 * and takes the picture.
 */
public interface OnSwitchFragmentFromStageTwo {
    void onSwitchFragment();
}
