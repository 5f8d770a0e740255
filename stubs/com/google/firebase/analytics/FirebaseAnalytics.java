// Stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics. No analytics
// service can be reached here: events and their parameters are written to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    /**
     * The context argument is ignored in this stub, whereas the real getInstance uses it to set up
     * the analytics instance.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String event, Bundle params) {
        StringBuilder line = new StringBuilder("event ").append(event);
        if (params != null) {
            List<String> keys = new ArrayList<>(params.keySet());
            Collections.sort(keys);
            line.append(" {");
            for (int i = 0; i < keys.size(); i++) {
                if (i > 0) {
                    line.append(", ");
                }
                line.append(keys.get(i)).append('=').append(params.get(keys.get(i)));
            }
            line.append('}');
        }
        Log.i(TAG, line.toString());
    }
}
