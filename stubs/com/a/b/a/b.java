package com.a.b.a;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

/**
 * Stand-in for the notification SDK, which no registry serves. It keeps the config that the app
 * hands in and posts one local notification from it. The API key is kept, but no server is called.
 */
public class b {

    private static a config;

    /**
     * The notification config: its texts, icons, the activity a tap opens, and the API key.
     */
    public static class a {
        final String title;
        final String content;
        final int smallIcon;
        final String channelName;
        final int largeIcon;
        final Class<?> activity;
        final String apiKey;

        public a(String title, String content, int smallIcon, String channelName, int largeIcon,
                 Class<?> activity, String apiKey) {
            this.title = title;
            this.content = content;
            this.smallIcon = smallIcon;
            this.channelName = channelName;
            this.largeIcon = largeIcon;
            this.activity = activity;
            this.apiKey = apiKey;
        }
    }

    public static void a(Context context, a config) {
        b.config = config;
    }

    /**
     * Posts the notification from the kept config. Without a config, nothing is posted.
     */
    public static void a(Application application) {
        if (config == null) {
            return;
        }
        NotificationManager manager =
                (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(
                    application.getPackageName(), config.channelName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(application, application.getPackageName());
        } else {
            builder = new Notification.Builder(application);
        }
        Intent intent = new Intent(application, config.activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentTitle(config.title)
                .setContentText(config.content)
                .setSmallIcon(config.smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(application.getResources(), config.largeIcon))
                .setContentIntent(PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true);
        manager.notify(1, builder.build());
    }
}
