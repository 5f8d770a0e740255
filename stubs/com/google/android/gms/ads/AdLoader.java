// Stand-in for Google Mobile Ads' AdLoader and its Builder. loadAd(request) loads one ad;
// b.a(hy.a(a, request), n) is loadAds(request, n).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.internal.ads.NativeAdLoaderCore;
import com.google.android.gms.internal.ads.gt;
import com.google.android.gms.internal.ads.hy;

public final class AdLoader {

    public final Context a;
    public final NativeAdLoaderCore b;

    private AdLoader(Context context, NativeAdLoaderCore loader) {
        this.a = context;
        this.b = loader;
    }

    public void loadAd(AdRequest request) {
        try {
            // The loader core here delivers an empty ad whenever an ad unit id is set and a
            // network is connected, whereas the SDK fetches ads from its ad server.
            b.a(hy.a(a, request.a), 1);
        } catch (RemoteException e) {
            gt.a("Failed to load ad.", e);
        }
    }

    public boolean isLoading() {
        return b.isLoading();
    }

    public static final class Builder {

        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(context, new NativeAdLoaderCore(adUnitId, nativeAdListener, adListener));
        }
    }
}
