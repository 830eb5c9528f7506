/*
 * Builds activities from their intents with Robolectric and steps the main looper in 16 ms frames;
 * tests call launch, then click and next to walk from screen to screen.
 */
package com.lorsario.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorsario.android.ad.AdPreloader;
import com.lorsario.android.ad.ApplicationHolder;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the app as the launcher does and follows the screens it opens. The process-wide caches
 * are cleared first, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void newProcess() throws Exception {
        // Frames come with the clock, as on a device, so a held finger takes its 3.5 s.
        ShadowChoreographer.setPaused(true);
        // Static fields can outlive one test in the same class loader, so both are nulled before
        // each test.
        setStatic(AdPreloader.class, "instance", null);
        setStatic(ApplicationHolder.class, "cachedApplication", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is renamed, failing every test
        // at setup; setAccessible allows writing a private field, and the null target works
        // because the field is static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The launcher's intent for this package, started as its manifest names it. */
    protected Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Starts the activity that an intent names, as the system would. */
    protected Activity start(Intent intent) throws Exception {
        // asSubclass throws ClassCastException when the named class is not an Activity; setup
        // drives the activity through create, start, resume and becoming visible.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen that the activity opened last. */
    protected Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the
        // following one; with none left it returns null and start fails with a
        // NullPointerException.
        return start(shadowOf(from).getNextStartedActivity());
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(50);
    }

    /**
     * Lets the clock run on frame by frame, at least one frame, as a device's display would: a
     * pending frame holds back the tasks posted behind it.
     */
    protected static void idle(long millis) {
        // For 50 ms, left runs 50, 34, 18, 2, so four frames, 64 ms in all, pass; for 0 a single
        // frame passes.
        for (long left = millis; left >= 0; left -= 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
