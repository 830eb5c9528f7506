package com.admodule.sdk.ads.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.adsdk.core.api.nativead.AppNativeAd;

/**
 * Stand-in for the ad SDK's loaded ad. Rendering puts the native layout, or a plain view naming
 * the unit, into the container; showing makes a Toast naming the unit.
 */
public class LoadedAd implements AppNativeAd {

    private final Activity activity;
    private final String unitId;
    private final int layoutId;

    public LoadedAd(Activity activity, String unitId, int layoutId) {
        this.activity = activity;
        this.unitId = unitId;
        this.layoutId = layoutId;
    }

    public void show() {
        Toast.makeText(activity, "Ad " + unitId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void renderFeed(ViewGroup container) {
        render(container);
    }

    @Override
    public void renderBanner(ViewGroup container) {
        render(container);
    }

    private void render(ViewGroup container) {
        if (layoutId != 0) {
            LayoutInflater.from(container.getContext()).inflate(layoutId, container, true);
        } else {
            TextView view = new TextView(container.getContext());
            view.setText("Ad " + unitId);
            container.addView(view);
        }
    }
}
