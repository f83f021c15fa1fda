// Stand-in for AdMob's interstitial, an ad service that is not served: loading and showing do no
// network work and only log which ad unit was asked for.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("Ads", "interstitial " + adUnitId + " loaded, " + adRequest.describe());
    }

    public void show() {
        Log.i("Ads", "interstitial " + adUnitId + " shown");
    }
}
