// Stand-in for Google Mobile Ads' banner view (not rebuilt): a plain View, since layouts hold
// it. With no ad service a load fills nothing, so the banner stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing, unlike the library, which fetches a banner and shows it.
     */
    public void loadAd(AdRequest request) {
    }
}
