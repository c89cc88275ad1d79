package pl.torrolor.mierzenieopencv;

/**
 * Build facts that ACRA reads into its reports; VERSION_NAME matches the manifest.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "pl.torrolor.mierzenieopencv";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
