// Stand-in for Google Mobile Ads' UnifiedNativeAd (obfuscated com.google.android.gms.ads.formats.j)
// and its OnUnifiedNativeAdLoadedListener j.b. No ad server can be reached here: an ad carries no
// assets and is shown as a plain placeholder by the native template view.
package com.google.android.gms.ads.formats;

public class j {

    public interface b {
        void a(j ad);
    }
}
