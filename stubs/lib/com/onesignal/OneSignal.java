// Stand-in for the OneSignal SDK (com.onesignal; Google Play services are not served here):
// only the members this app calls, written for it. Nothing is sent or received anywhere.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public final class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    /** The handler registered by init(); a test can hand it a result. */
    public static NotificationOpenedHandler notificationOpenedHandler;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** No tags are stored here, so the handler gets null at once. */
    public static void getTags(GetTagsHandler handler) {
        handler.tagsAvailable(null);
    }

    public static final class Builder {
        private NotificationOpenedHandler mOpenedHandler;

        Builder() {
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mOpenedHandler = handler;
            return this;
        }

        public void init() {
            notificationOpenedHandler = mOpenedHandler;
        }
    }
}
