/*
 * Keeps a process-wide cache of loaded native ads and renders one into a holder layout through a
 * TemplateView. GlobalApplication fills nativeAds, adLoader and adUnitId at startup. showNativeAd
 * picks a random cached ad; when the cache is empty it loads one just for this holder if the
 * network is up, and hides the holder otherwise. populateAdView hides the progress view, clears
 * the frame and adds a white-background template view that shows the ad.
 */
package com.drabevik.photoframe.controller.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.drabevik.photoframe.util.AppUtil;
import com.rsnapp.garden_frame_photo.R;

import java.util.ArrayList;
import java.util.Random;

public final class NativeAdManager {

    private static NativeAdManager instance;

    public int templateType = 222;
    public ArrayList<UnifiedNativeAd> nativeAds;
    public AdLoader adLoader;
    public boolean adLoadFailed = false;
    public String adUnitId;

    private NativeAdManager(){

    }

    public static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    public static void populateAdView(Context context, LinearLayout parent, UnifiedNativeAd unifiedNativeAd, int template) {
        ViewGroup container = parent;
        try {
            // The progress view and the inner frame are optional. If findViewById returns null,
            // the call on it throws, and the catch either skips the hide or falls back to clearing
            // the whole parent.
            View progressBar = parent.findViewById(R.id.adProgress);
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {

        }
        try {
            ViewGroup root = parent.findViewById(R.id.adFrameLayout);
            root.removeAllViews();
            container = root;
        } catch (Exception e) {
            parent.removeAllViews();
        }
        NativeTemplateStyle.Builder stylesBuilder = new NativeTemplateStyle.Builder();
        stylesBuilder.styles.mainBackgroundColor = new ColorDrawable(Color.WHITE);
        NativeTemplateStyle styles = stylesBuilder.styles;
        TemplateView nativeAdView = new TemplateView(context);
        nativeAdView.setTemplateView(template);
        container.addView(nativeAdView);
        nativeAdView.initView();
        nativeAdView.setStyles(styles);
        nativeAdView.setNativeAd(unifiedNativeAd);
        // Layout params exist only after the addView above, so these edits must follow it.
        ViewGroup.LayoutParams params = nativeAdView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public final void showNativeAd(final Context context, final LinearLayout adHolder, final int template) {
        if (nativeAds != null && nativeAds.size() > 0) {
            // For example, with 3 cached ads nextInt(3) yields 0, 1 or 2. The ad stays in the
            // list, so the same ad can be shown again.
            populateAdView(context, adHolder, nativeAds.get(new Random().nextInt(nativeAds.size())), template);
            return;
        }
        if (AppUtil.isNetworkAvailable(context)) {
            // This ad is not added to the cache, so each call made while the cache is empty sends
            // a new request.
            new AdLoader.Builder(context, adUnitId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    populateAdView(context, adHolder, unifiedNativeAd, template);

                }
            }).build().loadAd(new AdRequest.Builder().build());
        } else {
            adHolder.setVisibility(View.GONE);
        }
    }


}
