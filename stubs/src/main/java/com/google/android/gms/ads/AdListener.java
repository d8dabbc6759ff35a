package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener: hears what the stand-in AdView does. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
