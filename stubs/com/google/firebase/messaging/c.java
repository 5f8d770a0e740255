// Stand-in for Firebase Cloud Messaging's RemoteMessage (obfuscated com.google.firebase.messaging.c):
// field a = the raw message bundle, field b = the data map (null until built; the app builds it),
// a() = getNotification (null unless the bundle holds "gcm.notification.*" keys).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public final class c {

    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    public final Bundle a;
    public Map<String, String> b;
    private Notification notification;

    public c(Bundle extras) {
        this.a = extras != null ? extras : new Bundle();
    }

    public Notification a() {
        if (notification == null && hasNotificationKeys()) {
            notification = new Notification(a.getString(NOTIFICATION_PREFIX + "title"),
                    a.getString(NOTIFICATION_PREFIX + "body"),
                    a.getString(NOTIFICATION_PREFIX + "icon"));
        }
        return notification;
    }

    private boolean hasNotificationKeys() {
        for (String key : a.keySet()) {
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                return true;
            }
        }
        return false;
    }

    /** The notification part of a message (RemoteMessage.Notification): a title, b body, c icon. */
    public static final class Notification {

        public final String a;
        public final String b;
        public final String c;

        Notification(String title, String body, String icon) {
            this.a = title;
            this.b = body;
            this.c = icon;
        }
    }
}
