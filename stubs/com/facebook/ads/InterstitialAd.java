package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK's interstitial, which is not rebuilt here. It
 * never loads an ad: loadAd reports that through onError, and show never shows anything.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * onError comes at once, inside loadAd; the SDK reports asynchronously.
     */
    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, new AdError("No ad: the ad service is not part of this build"));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
