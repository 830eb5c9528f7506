package com.adsdk.core.api.nativead;

import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's native ad, which no registry serves.
 */
public interface AppNativeAd {

    void renderFeed(ViewGroup container);

    void renderBanner(ViewGroup container);
}
