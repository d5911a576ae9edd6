// Stand-in for the OneSignal SDK (com.onesignal; Google Play services are not served here):
// only the members this app calls, written for it. Nothing is sent or received anywhere.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
