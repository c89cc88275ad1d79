package pl.torrolor.mierzenieopencv.interfaces;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface OnSwitchFragmentFromStageTwo {

}
