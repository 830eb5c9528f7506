package com.admodule.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.admodule.sdk.ads.core.LoadedAd;
import com.admodule.sdk.ads.core.listener.InterstitialAdListener;
import com.admodule.sdk.ads.core.listener.NativeAdListener;
import com.admodule.sdk.ads.core.listener.SplashAdListener;

import java.util.function.Consumer;

/**
 * Stand-in for the ad SDK's loader, which no registry serves. Each load answers on the main
 * looper: with a new LoadedAd for its unit, or with onError when it is given no activity.
 */
public class AdLoader {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void loadSplashAd(Activity activity, String unitId, SplashAdListener listener) {
        answer(activity, () -> listener.onLoaded(new LoadedAd(activity, unitId, 0)), listener::onError);
    }

    public static void loadNativeAd(Activity activity, String unitId, int layoutId, NativeAdListener listener) {
        answer(activity, () -> listener.onLoaded(new LoadedAd(activity, unitId, layoutId)), listener::onError);
    }

    public static void loadInterstitialAd(Activity activity, String unitId, InterstitialAdListener listener) {
        answer(activity, () -> listener.onLoaded(new LoadedAd(activity, unitId, 0)), listener::onError);
    }

    private static void answer(Activity activity, Runnable onLoaded, Consumer<String> onError) {
        handler.post(() -> {
            if (activity == null) {
                onError.accept("no activity");
            } else {
                onLoaded.run();
            }
        });
    }
}
