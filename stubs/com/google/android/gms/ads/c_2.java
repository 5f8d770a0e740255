// Stand-in for Google Mobile Ads' AdLoader (obfuscated com.google.android.gms.ads.c_2) and its
// Builder c_2.a_2: a(j.b) = forUnifiedNativeAd, a(AdListener) = withAdListener, a() = build. On the
// loader: a(AdRequest) = loadAd (one ad), a() = isLoading; b.a(hy.a(a, request), n) = loadAds(request, n).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.formats.j;
import com.google.android.gms.internal.ads.NativeAdLoaderCore;
import com.google.android.gms.internal.ads.gt;
import com.google.android.gms.internal.ads.hy;

public final class c_2 {

    public final Context a;
    public final NativeAdLoaderCore b;

    private c_2(Context context, NativeAdLoaderCore loader) {
        this.a = context;
        this.b = loader;
    }

    public void a(AdRequest request) {
        try {
            b.a(hy.a(a, request.a), 1);
        } catch (RemoteException e) {
            gt.a("Failed to load ad.", e);
        }
    }

    public boolean a() {
        return b.isLoading();
    }

    public static final class a_2 {

        private final Context context;
        private final String adUnitId;
        private j.b nativeAdListener;
        private AdListener adListener;

        public a_2(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public a_2 a(j.b listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public a_2 a(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public c_2 a() {
            return new c_2(context, new NativeAdLoaderCore(adUnitId, nativeAdListener, adListener));
        }
    }
}
