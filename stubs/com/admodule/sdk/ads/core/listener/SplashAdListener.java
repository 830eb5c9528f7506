package com.admodule.sdk.ads.core.listener;

import com.admodule.sdk.ads.core.LoadedAd;

/**
 * Stand-in for the ad SDK's splash ad listener, which no registry serves.
 */
public abstract class SplashAdListener {

    public abstract void onLoaded(LoadedAd ad);

    public abstract void onError(String err);

    public abstract void onClicked();

    public abstract void onDismissed();
}
