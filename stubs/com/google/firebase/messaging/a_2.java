// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (obfuscated
// com.google.firebase.messaging.a_2): a() = getInstance, a(String) = subscribeToTopic. No push
// service can be reached here: subscribed topics are recorded and can be read back.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class a_2 {

    private static final String TAG = "FirebaseMessaging";
    private static a_2 instance;

    private final Set<String> topics = new LinkedHashSet<>();

    private a_2() {
    }

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public synchronized void a(String topic) {
        topics.add(topic);
        Log.i(TAG, "subscribed to topic " + topic);
    }

    /** The topics subscribed so far, in order of first subscription. */
    public synchronized Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
    }
}
