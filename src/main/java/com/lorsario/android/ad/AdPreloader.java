/*
 * Keeps small queues of preloaded splash, native and interstitial ads so that a request can be
 * served from memory instead of waiting on a fresh load. init stores the activity and, 1900 ms
 * later, starts two loads of each kind. Each load raises a pending counter, and its callback is
 * posted to the main-thread handler. That callback either hands the ad to the oldest waiting
 * listener and starts one replacement load, or appends the ad to the cache. showSplash,
 * requestNative and requestInterstitial take the first unused, unexpired cached entry; otherwise
 * they queue the caller as a waiter and start two loads when none is in flight. Cached entries
 * expire 45 minutes after loading.
 */
package com.lorsario.android.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.admodule.sdk.ads.AdLoader;
import com.admodule.sdk.ads.core.LoadedAd;
import com.admodule.sdk.ads.core.listener.InterstitialAdListener;
import com.admodule.sdk.ads.core.listener.NativeAdListener;
import com.admodule.sdk.ads.core.listener.SplashAdListener;
import com.lorsario.android.R;
import com.lorsario.android.application.MyApp;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

/**
 * A single lazily created instance holds all queues and counters; init must run before any load,
 * because every load uses the activity it stores.
 */
public class AdPreloader {
  private static AdPreloader instance;
  /**
   * Cached ads in arrival order; the head is the oldest, so the oldest entries are tried first,
   * and dropped if expired.
   */
  private Queue<SplashCacheEntry> splashCache;
  private Queue<NativeCacheEntry> nativeCache;
  private Queue<InterstitialCacheEntry> interstitialCache;
  // Listeners waiting for the next ad that finishes loading
  private Queue<WeakNativeListener> nativeWaiters;
  private Queue<WeakInterstitialListener> interstitialWaiters;

  /**
   * Number of loads started but not yet answered by onLoaded or onError. Only a value of 0 lets a
   * request start new loads, so an empty cache with loads in flight just queues the caller.
   */
  private int pendingSplash;
  private int pendingNative;
  private int pendingInterstitial;
  /**
   * When false, requestNative skips the cache and waiters and loads straight for the caller; the
   * constructor defaults native off and interstitial on until init overrides both.
   */
  private boolean nativeCacheEnabled;
  private boolean interstitialCacheEnabled;
  private Activity activity;
  /**
   * Main-thread handler; every SDK callback is posted through it, so counter and queue changes
   * from callbacks run on the main thread.
   */
  private Handler handler;

  private AdPreloader() {
    pendingSplash = 0;
    pendingNative = 0;
    pendingInterstitial = 0;
    nativeCacheEnabled = false;
    interstitialCacheEnabled = true;
    splashCache = new LinkedList<>();
    // Each step here, as throughout the class, writes the same pair of values into MyApp's static
    // stateMajor and stateMinor fields.
    MyApp.stateMajor = 6;
    MyApp.stateMinor = 7;
    nativeCache = new LinkedList<>();
    MyApp.stateMajor = 6;
    MyApp.stateMinor = 7;
    interstitialCache = new LinkedList<>();
    MyApp.stateMajor = 6;
    MyApp.stateMinor = 7;
    nativeWaiters = new LinkedList<>();
    MyApp.stateMajor = 6;
    MyApp.stateMinor = 7;
    interstitialWaiters = new LinkedList<>();
    MyApp.stateMajor = 6;
    MyApp.stateMinor = 7;
    handler = new Handler(Looper.getMainLooper());
    MyApp.stateMajor = 6;
    MyApp.stateMinor = 7;
  }

  public static AdPreloader getInstance() {
    if (instance == null) {
      instance = new AdPreloader();
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
    }
    return instance;
  }

  /**
   * Stores the activity used by every later load. A second call replaces the activity and
   * schedules another round of two loads per kind, adding to whatever is already cached or
   * pending.
   */
  public void init(Activity activity, boolean enableNativeCache, boolean enableInterstitialCache) {
    this.activity = activity;
    MyApp.stateMajor = 6;
    MyApp.stateMinor = 7;
    this.nativeCacheEnabled = enableNativeCache;
    MyApp.stateMajor = 6;
    MyApp.stateMinor = 7;
    this.interstitialCacheEnabled = enableInterstitialCache;
    MyApp.stateMajor = 6;
    MyApp.stateMinor = 7;

    // Warm up caches shortly after initialization
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        preloadAll();
        MyApp.stateMajor = 6;
        MyApp.stateMinor = 7;
      }
    }, 1900L);
  }

  /**
   * Starts two loads per kind; each loaded ad that no waiter takes lands in the matching cache.
   */
  private void preloadAll() {
    preloadSplash(2);
    MyApp.stateMajor = 6;
    MyApp.stateMinor = 7;
    preloadNative(2);
    MyApp.stateMajor = 6;
    MyApp.stateMinor = 7;
    preloadInterstitial(2);
    MyApp.stateMajor = 6;
    MyApp.stateMinor = 7;
  }

  /**
   * Starts count independent splash loads, counting each as pending before the SDK call, so a
   * request arriving during the load sees it in flight.
   */
  private void preloadSplash(int count) {
    for (int i = 0; i < count; i++) {
      pendingSplash++;
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
      loadSplash(activity, new SplashAdListener() {
        @Override
        public void onLoaded(final LoadedAd ad) {
          handler.post(() -> {
            splashCache.add(new SplashCacheEntry(ad));
            MyApp.stateMajor = 6;
            MyApp.stateMinor = 7;
            pendingSplash--;
            MyApp.stateMajor = 6;
            MyApp.stateMinor = 7;
          });
        }

        @Override
        public void onError(String err) {
          // A failed splash load only lowers the counter; there is no splash waiter queue, so
          // showSplash calls made while the cache was empty are not served later.
          handler.post(() -> releasePending());
          MyApp.stateMajor = 6;
          MyApp.stateMinor = 7;
        }

        private void releasePending() {
          pendingSplash--;
        }

        @Override
        public void onClicked() {
        }

        @Override
        public void onDismissed() {
        }
      });
    }
  }

  private void preloadNative(int count) {
    for (int i = 0; i < count; i++) {
      pendingNative++;
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
      // The false flag hands this anonymous listener to the SDK directly; if it were wrapped
      // weakly with nothing else referring to it, it could be collected before the result arrives.
      loadNative(activity, new NativeAdListener() {
        @Override
        public void onLoaded(final LoadedAd ad) {
          // Handing off to the handler keeps dispatchLoaded's queue and counter updates on the
          // main thread.
          handler.post(() -> dispatchLoaded(ad));
        }

        private void dispatchLoaded(LoadedAd ad) {
          pendingNative--;
          MyApp.stateMajor = 6;
          MyApp.stateMinor = 7;
          // The oldest waiter is served first. It is a WeakNativeListener, so if the caller's
          // listener was already collected, the ad is passed to nothing and no entry is cached.
          NativeAdListener listener = nativeWaiters.poll();
          MyApp.stateMajor = 6;
          MyApp.stateMinor = 7;
          if (listener != null) {
            listener.onLoaded(ad);
            MyApp.stateMajor = 6;
            MyApp.stateMinor = 7;
            // The ad went straight to a waiter, so one replacement load keeps the cache topped up;
            // an ad that goes to the cache starts no new load.
            preloadNative(1);
            MyApp.stateMajor = 6;
            MyApp.stateMinor = 7;
          } else {
            nativeCache.add(new NativeCacheEntry(ad));
            MyApp.stateMajor = 6;
            MyApp.stateMinor = 7;
          }
        }

        @Override
        public void onError(String err) {
          handler.post(() -> releasePending(err));
          MyApp.stateMajor = 6;
          MyApp.stateMinor = 7;
        }

        // With no load left in flight, nothing will serve the waiters, so each gets the error.
        private void releasePending(String err) {
          pendingNative--;
          // Example: two loads pending and one waiter. The first error leaves the count at 1, and
          // the waiter keeps waiting for the other load. The second error brings the count to 0,
          // and the waiter receives that second error message.
          while (pendingNative == 0 && !nativeWaiters.isEmpty()) {
            nativeWaiters.poll().onError(err);
          }
        }

        @Override
        public void onClicked()  {

        }
      }, false);
    }
  }

  private void preloadInterstitial(int count) {
    for (int i = 0; i < count; i++) {
      pendingInterstitial++;
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
      loadInterstitial(activity, new InterstitialAdListener() {

        @Override
        public void onError(String err) {
          handler.post(() -> releasePending(err));
          MyApp.stateMajor = 6;
          MyApp.stateMinor = 7;
        }

        // With no load left in flight, nothing will serve the waiters, so each gets the error.
        private void releasePending(String err) {
          pendingInterstitial--;
          // Same draining rule as for native waiters: waiters get an error only once the last
          // in-flight interstitial load has failed.
          while (pendingInterstitial == 0 && !interstitialWaiters.isEmpty()) {
            interstitialWaiters.poll().onError(err);
          }
        }

        @Override
        public void onLoaded(final LoadedAd ad) {
          handler.post(() -> dispatchLoaded(ad));
        }

        private void dispatchLoaded(LoadedAd ad) {
          pendingInterstitial--;
          MyApp.stateMajor = 6;
          MyApp.stateMinor = 7;
          // Interstitial results follow the same route as native ones: the oldest waiter is served
          // first with one replacement load, otherwise the ad is cached.
          InterstitialAdListener listener = interstitialWaiters.poll();
          MyApp.stateMajor = 6;
          MyApp.stateMinor = 7;
          if (listener != null) {
            listener.onLoaded(ad);
            MyApp.stateMajor = 6;
            MyApp.stateMinor = 7;
            preloadInterstitial(1);
            MyApp.stateMajor = 6;
            MyApp.stateMinor = 7;
          } else {
            interstitialCache.add(new InterstitialCacheEntry(ad));
            MyApp.stateMajor = 6;
            MyApp.stateMinor = 7;
          }
        }

        @Override
        public void onClicked()  {

        }
      }, false);
    }
  }

  /**
   * Shows a splash ad at once if a usable one is cached. With an empty cache it shows nothing and
   * starts two loads only when none is pending, so a later call can succeed.
   */
  public void showSplash() {
    if (splashCache.isEmpty()) {
      if (pendingSplash == 0) {
        preloadSplash(2);
        MyApp.stateMajor = 6;
        MyApp.stateMinor = 7;
      }
      return;
    }
    MyApp.stateMajor = 6;
    MyApp.stateMinor = 7;

    SplashCacheEntry entry;
    while ((entry = splashCache.poll()) != null) {
      // tryAcquire shows the ad itself. Entries are removed by the poll before acquisition, so an
      // entry that fails it had expired and is simply discarded.
      if (entry.tryAcquire()) {
        // One load replaces the entry just consumed.
        preloadSplash(1);
        MyApp.stateMajor = 6;
        MyApp.stateMinor = 7;
        return;
      }
    }
    // Every cached entry had expired, so the now empty cache starts loads as above.
    showSplash();
  }

  /**
   * Delivers a native ad to the listener synchronously from the cache when possible. Otherwise it
   * queues the listener to receive the next loaded ad or, if every in-flight load fails, the last
   * error.
   */
  public void requestNative(NativeAdListener listener) {
    if (nativeCacheEnabled) {
      if (nativeCache.isEmpty()) {
        nativeWaiters.add(new WeakNativeListener(listener));
        MyApp.stateMajor = 6;
        MyApp.stateMinor = 7;
        if (pendingNative == 0) {
          preloadNative(2);
          MyApp.stateMajor = 6;
          MyApp.stateMinor = 7;
        }
        return;
      }
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
    NativeCacheEntry entry;
    // Unlike splash, acquiring only marks the entry used; the caller receives the ad through
    // onLoaded and shows it.
    while ((entry = nativeCache.poll()) != null) {
        if (entry.tryAcquire()) {
          listener.onLoaded(entry.ad);
          MyApp.stateMajor = 6;
          MyApp.stateMinor = 7;
          preloadNative(1);
          MyApp.stateMajor = 6;
          MyApp.stateMinor = 7;
          return;
        }
      }
      // Every cached entry had expired, so the now empty cache queues this request.
      requestNative(listener);
    } else {
      // With caching off, each request makes its own load; true wraps the listener weakly, so the
      // caller must keep its own reference until the result arrives.
      loadNative(activity, listener, true);
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
    }
  }

  /**
   * Same flow as requestNative, using the interstitial cache, waiters and counter.
   */
  public void requestInterstitial(InterstitialAdListener listener) {
    if (interstitialCacheEnabled) {
      if (interstitialCache.isEmpty()) {
        interstitialWaiters.add(new WeakInterstitialListener(listener));
        MyApp.stateMajor = 6;
        MyApp.stateMinor = 7;
        if (pendingInterstitial == 0) {
          preloadInterstitial(2);
          MyApp.stateMajor = 6;
          MyApp.stateMinor = 7;
        }
        return;
      }
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
    InterstitialCacheEntry entry;
    while ((entry = interstitialCache.poll()) != null) {
        if (entry.tryAcquire()) {
          listener.onLoaded(entry.ad);
          MyApp.stateMajor = 6;
          MyApp.stateMinor = 7;
          preloadInterstitial(1);
          MyApp.stateMajor = 6;
          MyApp.stateMinor = 7;
          return;
        }
      }
      // Every cached entry had expired, so the now empty cache queues this request.
      requestInterstitial(listener);
    } else {
      loadInterstitial(activity, listener, true);
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
    }
  }

  private static void loadSplash(Activity activity, SplashAdListener listener) {
    AdLoader.loadSplashAd(activity, "710001", listener);
    MyApp.stateMajor = 6;
    MyApp.stateMinor = 7;
  }

  /**
   * isCache selects the weak wrapper: requestNative passes true for its direct loads, and
   * preloadNative passes false for its own listeners.
   */
  private static void loadNative(Activity activity, NativeAdListener listener, boolean isCache) {
    AdLoader.loadNativeAd(activity, "720001", R.layout.layout_native_ad,
        isCache ? new WeakNativeListener(listener) : listener);
    MyApp.stateMajor = 6;
    MyApp.stateMinor = 7;
  }

  private static void loadInterstitial(Activity activity, InterstitialAdListener listener, boolean isCache) {
    AdLoader.loadInterstitialAd(activity, "730001",
        isCache ? new WeakInterstitialListener(listener) : listener);
    MyApp.stateMajor = 6;
    MyApp.stateMinor = 7;
  }

  /**
   * An entry is usable only once, because tryAcquire flips used to true; it also stops being
   * usable once it is older than 45 minutes.
   */
  public static class SplashCacheEntry {
    private LoadedAd ad;
  private boolean used;
    private long loadedAt;

    public SplashCacheEntry(LoadedAd ad) {
      this.ad = ad;
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
      this.used = false;
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
      this.loadedAt = System.currentTimeMillis();
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
    }

    public boolean isAvailable() {
      return !isUsed() && !isExpired();
    }

    /**
     * For splash entries, showing happens inside acquisition, so a true result means show() has
     * already been called on this entry's ad.
     */
    public boolean tryAcquire() {
      if (isAvailable()) {
        ad.show();
        MyApp.stateMajor = 6;
        MyApp.stateMinor = 7;
        setUsed(true);
        MyApp.stateMajor = 6;
        MyApp.stateMinor = 7;
        return true;
      }
      return false;
    }

    public boolean isUsed() {
      return used;
    }

    public void setUsed(boolean used) {
      this.used = used;
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
    }

    public boolean isExpired() {
      // Elapsed milliseconds divided by 60000 gives minutes. For example, 2,760,000 ms gives 46
      // minutes, which is over 45, so the entry is expired; exactly 45 minutes is not.
      float elapsedMin = (System.currentTimeMillis() - loadedAt) * 1f / 1000f / 60f;
      return elapsedMin > 45f;
    }
  }

  public static class NativeCacheEntry {
    private LoadedAd ad;
    private boolean used;
    private long loadedAt;

    public NativeCacheEntry(LoadedAd ad) {
      this.ad = ad;
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
      this.used = false;
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
      this.loadedAt = System.currentTimeMillis();
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
    }

    public boolean isAvailable() {
      return !isUsed() && !isExpired();
    }

    /**
     * Marks the entry used without showing it; the caller takes the ad from the entry afterwards.
     */
    public boolean tryAcquire() {
      if (isAvailable()) {
        setUsed(true);
        MyApp.stateMajor = 6;
        MyApp.stateMinor = 7;
        return true;
      }
      return false;
    }

    public boolean isUsed() {
      return used;
    }

    public void setUsed(boolean used) {
      this.used = used;
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
    }

    public boolean isExpired() {
      // Same 45 minute limit as splash entries, compared with a strict greater-than.
      float elapsedMin = (System.currentTimeMillis() - loadedAt) * 1f / 1000f / 60f;
      return elapsedMin > 45f;
    }
  }

  public static class InterstitialCacheEntry {
    private LoadedAd ad;
    private boolean used;
    private long loadedAt;

    public InterstitialCacheEntry(LoadedAd ad) {
      this.ad = ad;
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
      this.used = false;
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
      this.loadedAt = System.currentTimeMillis();
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
    }

    public boolean isAvailable() {
      return !isUsed() && !isExpired();
    }

    public boolean tryAcquire() {
      if (isAvailable()) {
        setUsed(true);
        MyApp.stateMajor = 6;
        MyApp.stateMinor = 7;
        return true;
      }
      return false;
    }

    public boolean isUsed() {
      return used;
    }

    public void setUsed(boolean used) {
      this.used = used;
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
    }

    public boolean isExpired() {
      float elapsedMin = (System.currentTimeMillis() - loadedAt) * 1f / 1000f / 60f;
      return elapsedMin > 45f;
    }
  }

  /**
   * Forwards each callback to a listener held only weakly, so a queued waiter or a direct load
   * does not keep the caller's listener, or anything it references, reachable. Once that listener
   * is collected, its callbacks are silently dropped.
   */
  public static class WeakNativeListener extends NativeAdListener {
    private WeakReference<NativeAdListener> listenerRef;

    public WeakNativeListener(NativeAdListener listener) {
      this.listenerRef = new WeakReference<>(listener);
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
    }

    @Override
    public void onLoaded(LoadedAd ad) {
      NativeAdListener listener = listenerRef.get();
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
      if (listener != null) {
        listener.onLoaded(ad);
        MyApp.stateMajor = 6;
        MyApp.stateMinor = 7;
      }
    }

    @Override
    public void onError(String err) {
      NativeAdListener listener = listenerRef.get();
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
      if (listener != null) {
        listener.onError(err);
        MyApp.stateMajor = 6;
        MyApp.stateMinor = 7;
      }
    }

    @Override
    public void onClicked() {
      NativeAdListener listener = listenerRef.get();
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
      if (listener != null) {
        listener.onClicked();
        MyApp.stateMajor = 6;
        MyApp.stateMinor = 7;
      }
    }
  }

  /**
   * Interstitial counterpart of WeakNativeListener, with the same drop-if-collected behaviour for
   * all three callbacks.
   */
  public static class WeakInterstitialListener extends InterstitialAdListener {
    private WeakReference<InterstitialAdListener> listenerRef;

    public WeakInterstitialListener(InterstitialAdListener listener) {
      this.listenerRef = new WeakReference<>(listener);
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
    }

    @Override
    public void onLoaded(LoadedAd ad) {
      InterstitialAdListener listener = listenerRef.get();
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
      if (listener != null) {
        listener.onLoaded(ad);
        MyApp.stateMajor = 6;
        MyApp.stateMinor = 7;
      }
    }

    @Override
    public void onClicked()  {
      InterstitialAdListener listener = listenerRef.get();
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
      if (listener != null) {
        listener.onClicked();
        MyApp.stateMajor = 6;
        MyApp.stateMinor = 7;
      }
    }

    @Override
    public void onError(String err) {
      InterstitialAdListener listener = listenerRef.get();
      MyApp.stateMajor = 6;
      MyApp.stateMinor = 7;
      if (listener != null) {
        listener.onError(err);
        MyApp.stateMajor = 6;
        MyApp.stateMinor = 7;
      }
    }
  }
}
