/*
 * Application subclass that holds global static ints and hands the application to b.a twice.
 * attachBaseContext builds a configuration from app strings, icons and the HomeActivity class and
 * passes it with the application, and onCreate later passes the application alone.
 */
package com.lorsario.android.application;

import android.app.Application;
import android.content.Context;

import com.a.b.a.b;
import com.lorsario.android.R;
import com.lorsario.android.activity.HomeActivity;

public class MyApp extends Application {
    // State markers overwritten after most steps throughout the app
    public static int stage = 3;
    public static int step = 5;
    public static int primaryCode;
    public static int secondaryCode;
    public static int stateMajor;
    public static int stateMinor;
    public static int dummyFirst;
    public static int dummySecond;

    @Override
    public void onCreate() {
        super.onCreate();
        stage = 6;
        step = 7;
        b.a(this);
        stage = 6;
        step = 7;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        stage = 6;
        step = 7;
        // getString works here only because super.attachBaseContext has already attached the base
        // context.
        initNotification();
        stage = 6;
        step = 7;
    }

    private void initNotification() {
        // Built from the app name (twice), the notification text, a notification icon, the
        // launcher icon and the HomeActivity class, in the order this constructor takes them.
        b.a config = new b.a(
                getString(R.string.app_name),
                getString(R.string.notification_content),
                R.drawable.test_notification_icon,
                getString(R.string.app_name),
                R.mipmap.ic_launcher,
                HomeActivity.class,
                "YOUR_API_KEY"
        );
        stage = 6;
        step = 7;

        b.a(this, config);
        stage = 6;
        step = 7;
    }

}
