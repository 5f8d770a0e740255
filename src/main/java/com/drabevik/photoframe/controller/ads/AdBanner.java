/*
 * Loads an AdMob banner into a LinearLayout holder and retries after failed loads. A caller
 * constructs it with a Context, passes the holder to setBannerView, then calls start, which builds
 * the retry runnable and requests the first banner. Each request clears the holder, destroys the
 * previous AdView, sizes the holder and adds a fresh AdView. On a failed load the AdView is
 * destroyed and a retry is posted 30 seconds later on the Handler while refreshCount allows it;
 * all of this state lives in the instance, so one AdBanner serves one holder.
 */
package com.drabevik.photoframe.controller.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.drabevik.photoframe.util.AppUtil;
import com.drabevik.photoframe.util.DeviceInfo;
import com.rsnapp.garden_frame_photo.R;

public class AdBanner {

    private static final String TAG = "com.drabevik.photoframe.controller.a.b";

    /**
     * Height used for SMART_BANNER holders: 90 dp on screens taller than 720 dp, otherwise 50 dp.
     */
    private int bannerHeightDp;
    private Context context;
    private View bannerView;
    private com.google.android.gms.ads.AdView adView;
    private AdSize adSize;
    /**
     * Retry budget. The runnable decrements it before each retry and requests again only while it
     * stays above zero, so a start value of 4 gives at most three retries after failures.
     */
    private int refreshCount = 4;
    /**
     * Delay before a retry, set to 30 000 ms on each failure.
     */
    private volatile long refreshIntervalMillis = 0;
    private Handler handler;
    private Runnable refreshRunnable;

    private AdNetworkShowListener listener;
    public interface AdNetworkShowListener {
    }


    public AdBanner(final Context context) {
        this.bannerHeightDp = 50;
        this.refreshCount = 4;
        this.context = context;
        // new Handler() binds to the constructing thread's Looper, so the constructor must run on
        // a thread that has one; retries are posted there.
        this.handler = new Handler();
        this.adSize = AdSize.SMART_BANNER;
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // For example, 2400 px tall at density 2.75 gives about 873 dp, which is above 720, so
            // 90 dp is chosen.
            float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
            if (dpHeight > 720) {
                this.bannerHeightDp = 90;
            } else {
                this.bannerHeightDp = 50;
            }
        } catch (Exception ignored) {

        }
        this.listener = null;
    }

    private void loadBanner(View bannerAdView, AdSize adSize) {
        String adViewId = AdConfig.getInstance().bannerId;
        // Nothing is loaded unless bannerId has more than 10 characters, so a null or short id
        // leaves the holder untouched.
        if (adViewId != null && adViewId.length() > 10) {
            try {
                // The cast needs a LinearLayout, which setBannerView and start both check; any
                // failure from here on lands in the outer catch.
                LinearLayout bannerHolder = (LinearLayout) bannerAdView;
                bannerHolder.setGravity(Gravity.CENTER);
                try {
                    // The old AdView's listener is cleared before destroy so its callbacks stop
                    // reaching this banner, and the field is nulled before a new view is built
                    // below.
                    bannerHolder.removeAllViews();
                    if (adView != null) {
                        adView.setAdListener(null);
                        adView.destroy();
                        adView = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For SMART_BANNER or LARGE_BANNER with an Activity context, the size is recomputed from the
                // screen width in dp; for example, 1080 px at density 2.75 gives 392.
                if (adSize == AdSize.SMART_BANNER || adSize == AdSize.LARGE_BANNER) {
                    if (context instanceof Activity) {
                        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        display.getMetrics(outMetrics);
                        float density = outMetrics.density;
                        float widthPixels = outMetrics.widthPixels;
                        float widthDp = widthPixels / density;
                        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) widthDp);
                        bannerHolder.setBackgroundColor(context.getResources().getColor(R.color.white2));
                    }
                }

                int height = bannerHeightDp;
                try {
                    ViewGroup.LayoutParams lp = bannerHolder.getLayoutParams();
                    // Uses bannerHeightDp only while adSize is still SMART_BANNER, and its height
                    // otherwise. If this throws, for example on null layout params, the holder
                    // keeps its current height.
                    height = adSize == AdSize.SMART_BANNER ? bannerHeightDp : adSize.getHeight();
                    lp.height = DeviceInfo.dpToPx(height);
                } catch (Exception ignored) {

                }
                // A new AdView is created for every request; the previous one was destroyed above.
                adView = new com.google.android.gms.ads.AdView(context);
                adView.setAdSize(adSize);
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        try {
                            Bundle params = new Bundle();
                            params.putString("ERROR_CODE", String.valueOf(errorCode));
                            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
                            analytics.logEvent("ADMOB_ERROR", params);
                        } catch (Exception e) {
                        }
                        adView.destroy();
                        adView = null;

                        // scheduleRefresh only builds the runnable when absent. The post below
                        // checks the current refreshCount, which that runnable decrements.
                        scheduleRefresh();
                        if (handler != null) {
                            refreshIntervalMillis = 30 * 1000;
                            if (refreshCount > 0) {
                                handler.postDelayed(refreshRunnable, refreshIntervalMillis);
                            }
                        }
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                });
                adView.setAdUnitId(adViewId);
                bannerHolder.setGravity(Gravity.CENTER);
                bannerHolder.addView(adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("EA2481D0C6E393F046E8E17E08709E17")
                        .addTestDevice("59B35A16DDDD2C95884F316BD8A74B31")
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();
                adView.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
  }

    private void requestBanner(View adView) {
        // loadBanner replaces only its local copy of the size with the adaptive size, so the field
        // stays SMART_BANNER and every request recomputes the size.
        if (this.adSize != null) {
            loadBanner(adView, adSize);
        } else {
            this.adSize = AdSize.SMART_BANNER;
            loadBanner(adView, AdSize.SMART_BANNER);
        }
    }

    private void scheduleRefresh() {
        // Built once and reused, so repeated start() calls and repeated failures post the same
        // runnable.
        if (this.refreshRunnable == null) {
            this.refreshRunnable = new Runnable() {
                @Override
                public void run() {

                    refreshCount--;
                    // No new banner is built for a screen that has been closed meanwhile.
                    if (refreshCount > 0 && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
                        requestBanner(bannerView);
                    }
                }
            };
        }
    }

    public final void setBannerView(View view) throws Exception {
        // Only a LinearLayout is accepted, because loadBanner casts the holder to one.
        if (view instanceof LinearLayout) {
            bannerView = view;
        } else {
            throw new Exception("View is not a linear layout");
        }
    }

    public final void start() throws Exception {
        // With no network, start returns quietly: no banner is requested and no retry is
        // scheduled.
        if (AppUtil.isNetworkAvailable(context)) {
            if (bannerView != null && bannerView instanceof LinearLayout) {
                scheduleRefresh();
                requestBanner(bannerView);
            } else {
                throw new Exception("BannerHolder view is not a linear layout or AdNetworkShowListener is not set yet check setAdNetworkShowListener");
            }
        }
    }

}
