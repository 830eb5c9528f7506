package com.adsdk.core.api.nativead.listener;

import com.admodule.sdk.ads.core.LoadedAd;
import com.admodule.sdk.ads.core.listener.NativeAdListener;
import com.adsdk.core.api.nativead.AppNativeAd;

/**
 * Stand-in for the ad SDK's banner ad listener: the native ad listener under another name, whose
 * callbacks it forwards.
 */
public abstract class BannerAdListener extends NativeAdListener {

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
