package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Mobile Ads' AdView; the ad service is not rebuilt here. loadAd loads at
 * once: the view shows a plain solid block of its ad size (its own size when none is set) and the
 * listener hears onAdLoaded. For an ad unit that a test has marked with setNoFill, loadAd fails
 * and the listener hears onAdFailedToLoad.
 */
public class AdView extends FrameLayout {
    private static final Set<String> noFill = new HashSet<>();
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** For tests: ad requests for this unit get no fill; null lets every unit fill again. */
    public static void setNoFill(String unitId) {
        if (unitId == null) {
            noFill.clear();
        } else {
            noFill.add(unitId);
        }
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (noFill.contains(adUnitId)) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError());
            }
            return;
        }
        View block = new View(getContext());
        block.setBackgroundColor(Color.rgb(255, 193, 7));
        float dp = getResources().getDisplayMetrics().density;
        removeAllViews();
        addView(block, adSize == null ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams((int) (adSize.width * dp), (int) (adSize.height * dp)));
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void pause() {
    }

    public void destroy() {
    }
}
