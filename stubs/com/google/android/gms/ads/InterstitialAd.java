// Stands in for Google Mobile Ads' InterstitialAd, which can't be had here: no ad is ever filled.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An interstitial that never loads: loadAd does not call the listener, so show is never reached.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
