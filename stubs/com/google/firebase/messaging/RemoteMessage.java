// Stand-in for Firebase Cloud Messaging's RemoteMessage: bundle is the raw message, data the data map
// (null until built; the app builds it), getNotification() is null unless the bundle holds
// "gcm.notification.*" keys.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public final class RemoteMessage {

    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    public final Bundle bundle;
    public Map<String, String> data;
    private Notification notification;

    public RemoteMessage(Bundle extras) {
        this.bundle = extras != null ? extras : new Bundle();
    }

    public Notification getNotification() {
        if (notification == null && hasNotificationKeys()) {
            notification = new Notification(bundle.getString(NOTIFICATION_PREFIX + "title"),
                    bundle.getString(NOTIFICATION_PREFIX + "body"),
                    bundle.getString(NOTIFICATION_PREFIX + "icon"));
        }
        return notification;
    }

    private boolean hasNotificationKeys() {
        for (String key : bundle.keySet()) {
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                return true;
            }
        }
        return false;
    }

    /** The notification part of a message. */
    public static final class Notification {

        private final String title;
        private final String body;
        private final String icon;

        Notification(String title, String body, String icon) {
            this.title = title;
            this.body = body;
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getIcon() {
            return icon;
        }
    }
}
