/*
 * Checks how AdPreloader hands ads to the app's screens and to direct interstitial and native
 * requests. Requests go through Slot, which keeps its ad or error and joins served once loaded.
 * Loads answer on the main looper, so a request can be served before an idle only from an ad the
 * preloader already holds. The clock tests age held ads with ShadowSystemClock.
 */
package com.lorsario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.adsdk.core.api.nativead.AppNativeAd;
import com.adsdk.core.api.nativead.listener.BannerAdListener;
import com.adsdk.core.api.nativead.listener.FeedAdListener;
import com.lorsario.android.ad.AdPreloader;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AdsTest extends AppTestBase {

    /** The preloader holds waiting listeners weakly; this keeps them reachable, as a screen does. */
    private final List<Slot> slots = new ArrayList<>();
    /**
     * Slots in the order their onAdLoaded ran, so a test can compare serving order with List.of; a
     * slot whose load fails is never added.
     */
    private final List<Slot> served = new ArrayList<>();

    /**
     * Extends FeedAdListener so it can go to requestInterstitial as it is; native requests take
     * its banner field, which forwards into the same fields and the same served list.
     */
    private class Slot extends FeedAdListener {
        AppNativeAd ad;
        String error;
        /** The same slot as a banner, for native requests. */
        final BannerAdListener banner = new BannerAdListener() {
            @Override
            public void onAdLoaded(AppNativeAd ad) {
                Slot.this.onAdLoaded(ad);
            }

            @Override
            public void onAdFailed(String err) {
                Slot.this.onAdFailed(err);
            }

            @Override
            public void onAdClicked() {
            }
        };

        @Override
        public void onAdLoaded(AppNativeAd ad) {
            this.ad = ad;
            served.add(this);
        }

        @Override
        public void onAdFailed(String err) {
            error = err;
        }

        @Override
        public void onAdClicked() {
        }
    }

    /**
     * The slot joins slots before the request, so it stays reachable for as long as the preloader
     * may keep it waiting.
     */
    private Slot request() {
        Slot slot = new Slot();
        slots.add(slot);
        AdPreloader.getInstance().requestInterstitial(slot);
        return slot;
    }

    private Slot requestNative() {
        Slot slot = new Slot();
        slots.add(slot);
        AdPreloader.getInstance().requestNative(slot.banner);
        return slot;
    }

    @Test
    public void screenSlotGetsAdAndSplashShowsOnSecondRelease() throws Exception {
        Activity home = launch();
        click(home, R.id.name_layout);
        Activity name = next(home);
        idle(50);
        // Opening the name screen puts exactly one view into its ad container and shows no toast,
        // so the screen's slot got an ad without anything being shown.
        assertEquals(1, ((ViewGroup) name.findViewById(R.id.ad_container)).getChildCount());
        assertEquals(0, ShadowToast.shownToastCount());

        click(name, R.id.back_iv);
        assertTrue(name.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void waitersAreServedInOrderAndEachServedAdIsRefilledOnce() throws Exception {
        AdPreloader.getInstance().init(launch(), true, true);
        Slot a = request();
        Slot b = request();
        idle(50);
        assertEquals(List.of(a, b), served);

        Slot c = request();
        Slot d = request();
        Slot e = request();
        // c and d are served before any idle, so they take ads already held, the refills loaded
        // after a and b were served; e finds none left and must wait.
        assertEquals(List.of(a, b, c, d), served);
        assertNotSame(c.ad, d.ad);
        idle(50);
        // Only after the idle does e get an ad, and it is a different object from d's.
        assertEquals(List.of(a, b, c, d, e), served);
        assertNotSame(d.ad, e.ad);
    }

    /** The preloader's own clock reads follow the test's clock. */
    @Config(instrumentedPackages = "com.lorsario.android.ad")
    @Test
    public void cachedSplashAdExpiresAfter45Minutes() throws Exception {
        launch();
        AdPreloader ads = AdPreloader.getInstance();
        ads.showSplash();
        idle(50);
        // At 44 minutes the ad loaded during the idle is still shown, giving the first toast.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(44));
        ads.showSplash();
        assertEquals(1, ShadowToast.shownToastCount());
        // Two minutes later, with no idle between, showSplash shows nothing and the count stays 1.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        ads.showSplash();
        assertEquals(1, ShadowToast.shownToastCount());

        idle(50);
        // The ad loaded during this idle is aged 46 minutes, so the next showSplash shows nothing;
        // only the one after a further idle shows, for the second toast.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(46));
        ads.showSplash();
        idle(50);
        ads.showSplash();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** Caching on, every cached ad expired: each screen's slot waits for a new load. */
    @Config(instrumentedPackages = "com.lorsario.android.ad")
    @Test
    public void slotsGetNewAdsWhenEveryCachedAdExpired() throws Exception {
        Activity home = launch();
        AdPreloader.getInstance().init(home, true, true);
        idle(2100);
        // The 2100 ms idle lets the start-up loads finish, then 46 minutes age every held ad past
        // its lifetime; each container still ends with one view.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(46));
        click(home, R.id.name_layout);
        Activity name = next(home);
        click(home, R.id.setting_btn);
        Activity settings = next(home);
        idle(50);
        assertEquals(1, ((ViewGroup) name.findViewById(R.id.ad_container)).getChildCount());
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.ad_container)).getChildCount());
    }

    @Test
    public void waitersGetTheErrorWhenEveryLoadInFlightFails() throws Exception {
        // With no activity, every load fails.
        AdPreloader.getInstance().init(null, true, true);
        Slot a = request();
        Slot b = requestNative();
        idle(50);
        assertEquals("no activity", a.error);
        assertEquals("no activity", b.error);
        assertTrue(served.isEmpty());

        // A new init with an activity and caching off serves a later request after one idle, so
        // the failed round does not hold back new requests.
        AdPreloader.getInstance().init(launch(), false, true);
        Slot c = request();
        idle(50);
        assertEquals(List.of(c), served);
    }

    @Test
    public void withCachingOffEachRequestLoadsItsOwnAd() throws Exception {
        launch();
        idle(2000);
        Slot a = request();
        // Even after 2000 ms of idle no ad is held, so the request is not served at once; it is
        // served only after its own load answers.
        assertTrue(served.isEmpty());
        idle(50);
        assertEquals(List.of(a), served);
    }
}
