package com.adsdk.core.api.nativead.listener;

import com.admodule.sdk.ads.core.LoadedAd;
import com.admodule.sdk.ads.core.listener.InterstitialAdListener;
import com.adsdk.core.api.nativead.AppNativeAd;

/**
 * Stand-in for the ad SDK's feed ad listener: the interstitial ad listener under another name, whose
 * callbacks it forwards.
 */
public abstract class FeedAdListener extends InterstitialAdListener {

    public abstract void onAdLoaded(AppNativeAd ad);

    public abstract void onAdFailed(String err);

    public abstract void onAdClicked();

    @Override
    public void onLoaded(LoadedAd ad) {
        onAdLoaded(ad);
    }

    @Override
    public void onError(String err) {
        onAdFailed(err);
    }

    @Override
    public void onClicked() {
        onAdClicked();
    }
}
