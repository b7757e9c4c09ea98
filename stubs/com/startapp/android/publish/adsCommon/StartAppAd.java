// Stand-in for StartApp's StartAppAd (not rebuilt): with no ad service nothing is shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    /**
     * Shows nothing here, unlike StartApp's method, which displays an ad.
     */
    public static void showAd(Context context) {
    }
}
