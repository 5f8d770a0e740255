// Stand-in for Google Mobile Ads' internal error log (obfuscated com.google.android.gms.internal.ads.gt).
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class gt {

    private static final String TAG = "Ads";

    private gt() {
    }

    public static void a(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
