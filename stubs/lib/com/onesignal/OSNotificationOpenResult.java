// Stand-in for the OneSignal SDK (com.onesignal; Google Play services are not served here):
// only the members this app calls, written for it. Nothing is sent or received anywhere.
package com.onesignal;

/** What a tapped notification hands to NotificationOpenedHandler. */
public class OSNotificationOpenResult {
    public OSNotification notification;
}
