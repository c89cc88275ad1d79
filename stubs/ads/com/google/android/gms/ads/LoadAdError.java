// Stand-in for the Google Mobile Ads load error, whose API artifact is not served: every load of
// the stand-in ends in one.
package com.google.android.gms.ads;

public final class LoadAdError {
}
