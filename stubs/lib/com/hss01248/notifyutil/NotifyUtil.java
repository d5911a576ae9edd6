// Stand-in for NotifyUtil (com.hss01248.notifyutil; not served by any registry here):
// only the members this app calls, written for it.
package com.hss01248.notifyutil;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/** Posts plain notifications through the system NotificationManager. */
public final class NotifyUtil {

    private static final String CHANNEL_ID = "notifyutil";

    private static Context sContext;

    private NotifyUtil() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** A one-line notification with this id, icon, title and text, opening contentIntent if given. */
    public static Builder buildSimple(int id, int smallIcon, CharSequence contentTitle,
                                      CharSequence contentText, PendingIntent contentIntent) {
        return new Builder(id, smallIcon, contentTitle, contentText, contentIntent);
    }

    public static final class Builder {
        private final int mId;
        private final NotificationCompat.Builder mBuilder;

        Builder(int id, int smallIcon, CharSequence contentTitle, CharSequence contentText,
                PendingIntent contentIntent) {
            mId = id;
            mBuilder = new NotificationCompat.Builder(sContext, CHANNEL_ID)
                    .setSmallIcon(smallIcon)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setAutoCancel(true);
            if (contentIntent != null)
                mBuilder.setContentIntent(contentIntent);
        }

        /** Shows it as a heads-up notification: high priority with sound and vibration. */
        public Builder setHeadup() {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(NotificationCompat.DEFAULT_ALL);
            return this;
        }

        public void show() {
            NotificationManager manager =
                    (NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        sContext.getApplicationInfo().loadLabel(sContext.getPackageManager()),
                        NotificationManager.IMPORTANCE_HIGH));
            }
            manager.notify(mId, mBuilder.build());
        }
    }
}
