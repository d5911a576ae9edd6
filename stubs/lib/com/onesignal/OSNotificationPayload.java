// Stand-in for the OneSignal SDK (com.onesignal; Google Play services are not served here):
// only the members this app calls, written for it. Nothing is sent or received anywhere.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    /** The custom key/value data sent with the notification. */
    public JSONObject additionalData;
}
