// Stand-in for the request checks inside Google Mobile Ads (com.google.android.gms.ads): no ad
// server can be reached here, so a request succeeds when an ad unit id is set and the device
// reports a connected network. Callbacks go to the main looper, as the SDK delivers them.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class AdRequestCheck {

    /** The request can be served. */
    public static final int OK = -1;
    /** AdRequest.ERROR_CODE_INVALID_REQUEST: no ad unit id. */
    public static final int ERROR_INVALID_REQUEST = 1;
    /** AdRequest.ERROR_CODE_NETWORK_ERROR: the device reports no network. */
    public static final int ERROR_NETWORK = 2;

    private AdRequestCheck() {
    }

    /**
     * Returns OK, ERROR_INVALID_REQUEST or ERROR_NETWORK.
     */
    public static int check(Context context, String adUnitId) {
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            return ERROR_INVALID_REQUEST;
        }
        return isNetworkConnected(context) ? OK : ERROR_NETWORK;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /** Delivers a callback on the main looper. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
