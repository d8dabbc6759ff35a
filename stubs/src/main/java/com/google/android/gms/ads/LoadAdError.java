package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' LoadAdError: the stand-in AdView's only failure is "no fill". */
public class LoadAdError {
}
