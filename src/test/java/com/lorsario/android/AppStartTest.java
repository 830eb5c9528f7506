/*
 * Starts the app as the launcher would and checks what a fresh start shows: the splash layout
 * giving way to a banner in the home ad container, and the one notification the application posts.
 */
package com.lorsario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;

import com.lorsario.android.activity.HomeActivity;
import com.lorsario.android.application.MyApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class AppStartTest extends AppTestBase {

    @Test
    public void startsFromManifestAndShowsBannerAfterSplash() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        ViewGroup ad = home.findViewById(R.id.ad_container);

        // At 1900 ms the splash still covers the screen with no banner; by 2100 ms the splash is
        // hidden and the container holds one view, so the switch falls between the two.
        idle(1900);
        assertTrue(shown(home, R.id.splash_layout));
        assertEquals(0, ad.getChildCount());
        idle(200);
        assertFalse(shown(home, R.id.splash_layout));
        assertEquals(1, ad.getChildCount());
    }

    @Test
    public void postsNotificationThatOpensHome() {
        // No activity is launched here: the notification comes from the application start alone,
        // since Robolectric creates the application before each test.
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_content), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.test_notification_icon, notification.getSmallIcon().getResId());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
