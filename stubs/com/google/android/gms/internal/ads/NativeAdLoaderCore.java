// Stand-in for Google Mobile Ads' internal ad-loader binder (the type of AdLoader's field b, whose
// a(parcel, count) is AdLoader.loadAds and may throw RemoteException).
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class NativeAdLoaderCore {

    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;
    /** Ads requested and not yet delivered (or failed). Touched on the main thread only. */
    private int pending;

    public NativeAdLoaderCore(String adUnitId, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.nativeAdListener = nativeAdListener;
        this.adListener = adListener;
    }

    /**
     * Requests count native ads. Each is delivered to the native-ad listener on the main looper;
     * a failed request reports its error code to the ad listener instead.
     */
    public void a(AdRequestParcel request, final int count) throws RemoteException {
        if (count <= 0) {
            return;
        }
        final int result = AdRequestCheck.check(request.context, adUnitId);
        pending += count;
        if (result != AdRequestCheck.OK) {
            AdRequestCheck.post(new Runnable() {
                @Override
                public void run() {
                    pending -= count;
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(result);
                    }
                }
            });
            return;
        }
        for (int i = 0; i < count; i++) {
            AdRequestCheck.post(new Runnable() {
                @Override
                public void run() {
                    pending--;
                    if (nativeAdListener != null) {
                        nativeAdListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
                    }
                }
            });
        }
    }

    /** AdLoader.isLoading. */
    public boolean isLoading() {
        return pending > 0;
    }
}
