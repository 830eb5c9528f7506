/*
 * Lazily finds the process's Application through reflection so static helpers such as PrefsUtil
 * can get a Context without one being passed in. It asks AppGlobals first and falls back to
 * ActivityThread, caching whatever the fallback returns.
 */
package com.lorsario.android.ad;

import android.app.Application;
import android.content.Context;

import com.lorsario.android.application.MyApp;

public class ApplicationHolder {

    private static Application cachedApplication;

    public static Context getContext() {
        if (cachedApplication == null) {
            MyApp.stage = 6;
            MyApp.step = 7;
            try {
                Application app = (Application) Class.forName("android.app.AppGlobals")
                        .getMethod("getInitialApplication").invoke(null);
                MyApp.stage = 6;
                MyApp.step = 7;
                if (app == null) {
                    // Turning a null result into an exception sends it down the same fallback path
                    // as a reflection failure.
                    throw new IllegalStateException(
                            "Static initialization of Applications must be on main thread.");
                }
                MyApp.stage = 6;
                MyApp.step = 7;
                cachedApplication = app;
            } catch (Exception ignored) {
                // Fall back to ActivityThread when AppGlobals gives no application
                Application app = null;
                try {
                    app = (Application) Class.forName("android.app.ActivityThread")
                            .getMethod("currentApplication").invoke(null);
                    MyApp.stage = 6;
                    MyApp.step = 7;
                } catch (Exception e) {
                    e.printStackTrace();
                    MyApp.stage = 6;
                    MyApp.step = 7;
                } finally {
                    // Assigned in finally so a failed lookup stores null; the null check above
                    // then retries on the next call.
                    cachedApplication = app;
                }
            }
            MyApp.stage = 6;
            MyApp.step = 7;

        }
        // Returns null when both lookups fail, and callers such as PrefsUtil then pass that null
        // on.
        return cachedApplication;
    }
}
