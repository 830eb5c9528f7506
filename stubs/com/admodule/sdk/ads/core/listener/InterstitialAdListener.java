package com.admodule.sdk.ads.core.listener;

import com.admodule.sdk.ads.core.LoadedAd;

/**
 * Stand-in for the ad SDK's interstitial ad listener, which no registry serves.
 */
public abstract class InterstitialAdListener {

    public abstract void onLoaded(LoadedAd ad);

    public abstract void onError(String err);

    public abstract void onClicked();
}
