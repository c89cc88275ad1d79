// Stand-in for the Google Mobile Ads banner size, whose API artifact is not served.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
