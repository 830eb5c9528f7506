/*
 * Common screen setup and ad plumbing for the app's activities. onCreate inflates the layout from
 * getLayoutId, then calls initViews and initListeners in that order, wires an optional back_iv
 * button, and checks the shouldShowSplashAd and shouldReleaseAdOnCreate hooks. Both back paths
 * check shouldReleaseAdOnClose. Subclasses place ads through addFeedSlot and addBannerSlot, which
 * wrap a container in a slot whose listener renders the ad there once AdPreloader delivers it.
 * Many methods here also set MyApp.primaryCode and MyApp.secondaryCode to 6 and 7.
 */
package com.lorsario.android.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.core.api.nativead.AppNativeAd;
import com.adsdk.core.api.nativead.listener.BannerAdListener;
import com.adsdk.core.api.nativead.listener.FeedAdListener;
import com.lorsario.android.R;
import com.lorsario.android.ad.AdPreloader;
import com.lorsario.android.application.MyApp;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These lists hold every slot this activity creates, so the activity keeps a reference to each
     * listener while its request is pending.
     */
    List<FeedSlot> feedSlots = new ArrayList<>();
    List<BannerSlot> bannerSlots = new ArrayList<>();

    /**
     * Null when the layout has no back_iv view.
     */
    View backButton;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        // The layout must be set before initViews, because subclass findViewById lookups need the
        // inflated views.
        setContentView(getLayoutId());
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        initViews();
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        // initListeners comes after initViews because subclasses attach listeners to the fields
        // that initViews fills.
        initListeners();
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        backButton = findViewById(R.id.back_iv);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        if (backButton != null) {
            backButton.setOnClickListener(this::onBackClick);
        }
        if (shouldShowSplashAd()) {
            // Only subclasses that return true, such as HomeActivity, initialise AdPreloader here.
            AdPreloader.getInstance().init(this, false, false);
            MyApp.primaryCode = 6;
            MyApp.secondaryCode = 7;
        }
        // Runs last in onCreate, after the subclass's own setup.
        if (shouldReleaseAdOnCreate()) {
            releaseAd();
            MyApp.primaryCode = 6;
            MyApp.secondaryCode = 7;
        }
    }

    private void onBackClick(View view) {
        // The on-screen back button finishes the screen, shows the splash if the subclass asks for
        // it, then calls onPostClose, which does nothing here.
        finish();
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        if (shouldReleaseAdOnClose()) {
            releaseAd();
        }
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        onPostClose();
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

    public void initViews() {

    }

    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // After the platform's back handling, the splash is shown if the subclass asks for it, and
        // finish is called inside a try that drops any exception.
        super.onBackPressed();
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        if (shouldReleaseAdOnClose()) {
            releaseAd();
        }
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        try {
            finish();
        } catch (Exception e) {

        }
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;

    }

    protected boolean shouldShowSplashAd() {
        return false;
    }

    protected boolean shouldReleaseAdOnCreate() {
        return false;
    }

    protected boolean shouldReleaseAdOnClose() {
        return false;
    }

    public void releaseAd() {
        // Shows the AdPreloader splash; subclasses call this from their close paths.
        AdPreloader.getInstance().showSplash();
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

    public void onPostClose() {

    }

    class FeedSlot {
        FeedAdListener listener = new FeedAdListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onAdLoaded(AppNativeAd appNativeAd) {
                if (container != null) {
                    // Clearing the container first makes each loaded ad replace what was there
                    // instead of adding to it.
                    container.removeAllViews();
                }
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                appNativeAd.renderFeed(container);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
            }
        };
        ViewGroup container;

        public FeedSlot(ViewGroup container) {
            this.container = container;
            MyApp.primaryCode = 6;
            MyApp.secondaryCode = 7;
        }

    }

    public void addFeedSlot(ViewGroup container) {
        if (container == null) {
            return;
        }
        FeedSlot feedSlot = new FeedSlot(container);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        feedSlots.add(feedSlot);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        // The feed slot's listener goes to requestInterstitial, and its onAdLoaded draws the ad
        // with renderFeed.
        AdPreloader.getInstance().requestInterstitial(feedSlot.listener);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

    class BannerSlot {
        BannerAdListener listener = new BannerAdListener() {
            @Override
            public void onAdFailed(String s) {
            }

            @Override
            public void onAdLoaded(AppNativeAd appNativeAd) {
                // A null container stops the render before anything is drawn.
                if (container == null) {
                    return;
                }
                container.removeAllViews();
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                appNativeAd.renderBanner(container);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
            }

            @Override
            public void onAdClicked() {

            }
        };
        ViewGroup container;

        public BannerSlot(ViewGroup container) {
            this.container = container;
            MyApp.primaryCode = 6;
            MyApp.secondaryCode = 7;
        }
    }

    public void addBannerSlot(ViewGroup container) {
        // A null container is ignored, so layouts without an ad area get no slot and no request.
        if (container == null) {
            return;
        }
        BannerSlot bannerSlot = new BannerSlot(container);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        bannerSlots.add(bannerSlot);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        // Banners go through requestNative; the slot's listener then draws with renderBanner.
        AdPreloader.getInstance().requestNative(bannerSlot.listener);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }
}
