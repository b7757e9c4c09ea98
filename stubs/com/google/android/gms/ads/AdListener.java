// Stand-in for Google Mobile Ads' AdListener (not rebuilt): the callbacks the app and the
// InterstitialAd stand-in use.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The library keeps this constant on AdRequest, not on AdListener.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
