// Stand-in for Google Mobile Ads' RewardedVideoAdListener (obfuscated com.google.android.gms.ads.reward.d).
package com.google.android.gms.ads.reward;

public interface d {

    /** Rewarded. */
    void a(b reward);

    /** Loaded. */
    void a();

    /** Opened. */
    void b();

    /** Started. */
    void c();

    /** Closed. */
    void d();

    /** Completed. */
    void f();

    /** Failed to load. */
    void a(int errorCode);
}
