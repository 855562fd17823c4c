// Replacement for the photo share kit's ad helper (not served): loads one native ad through the ads
// stand-in and shows it in a given container.
package com.photo.sharekit;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdmobAds {
    private final Context context;
    private final String adUnitId;
    private UnifiedNativeAd ad;
    private boolean loading;

    public AdmobAds(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /** Whether an ad is loaded; when none is, one starts loading. */
    public boolean isAdLoaded() {
        if (ad == null && !loading) {
            loading = true;
            new AdLoader.Builder(context, adUnitId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    ad = unifiedNativeAd;
                    loading = false;
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }
        return ad != null;
    }

    /** Shows the loaded ad in the container. */
    public void showNativeAd(LinearLayout container) {
        UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView headline = new TextView(context);
        headline.setText(ad.getHeadline());
        headline.setTextColor(Color.BLACK);
        Button action = new Button(context);
        action.setText(ad.getCallToAction());
        content.addView(headline);
        content.addView(action);
        adView.addView(content);
        adView.setHeadlineView(headline);
        adView.setCallToActionView(action);
        adView.setNativeAd(ad);
        container.removeAllViews();
        container.addView(adView);
    }
}
