/*
 * Builds the home screen from activity_home, wires four buttons to the registered HomeListener
 * instances, and starts a banner ad in the adHolder view. Each button press first records a click
 * in the application's preferences and then calls the matching method on every listener. setImages
 * fills the slider with one slide per given string, or with a single slide carrying this package's
 * icon resource when none are given. getToolbar looks the toolbar up in the inflated layout on
 * each call.
 */
package com.drabevik.photoframe.view.home;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.controller.ads.AdBanner;
import com.drabevik.photoframe.controller.activity.HomeActivity;
import com.drabevik.photoframe.view.core.ListenerView;
import com.rsnapp.garden_frame_photo.R;
import com.smarteist.autoimageslider.SliderLayout;
import com.smarteist.autoimageslider.b;
import com.smarteist.autoimageslider.g;

public final class HomeViewImpl extends ListenerView<HomeView.HomeListener> implements HomeView {
    private SliderLayout sliderLayout;
    private AdBanner adLoader;

    public HomeViewImpl(LayoutInflater inflater) {
        // Inflated with no parent and left unattached, so the root's layout params are not
        // resolved against any container here.
        view = inflater.inflate(R.layout.activity_home, null, false);

        sliderLayout = findViewById(R.id.imageSlider);
        findViewById(R.id.btnFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // registerClick runs before the listeners, so the preference state is updated
                    // even when no listener is registered; the other three buttons follow the same
                    // order.
                    GlobalApplication.getInstance().getPreferences().registerClick();
                    for (HomeView.HomeListener listener : listeners) {
                        listener.onFrameClick();
                    }
                }
            }
        });
        findViewById(R.id.btnMyWorks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    GlobalApplication.getInstance().getPreferences().registerClick();
                    for (HomeView.HomeListener listener : listeners) {
                        listener.onMyWorksClick();
                    }
                }
            }
        });
        findViewById(R.id.btnRateUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    GlobalApplication.getInstance().getPreferences().registerClick();
                    for (HomeView.HomeListener listener : listeners) {
                        listener.onRateClick();
                    }
                }
            }
        });
        findViewById(R.id.btnMoreApps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    GlobalApplication.getInstance().getPreferences().registerClick();
                    for (HomeView.HomeListener listener : listeners) {
                        listener.onMoreAppsClick();
                    }
                }
            }
        });

        // The cast throws if the context is not a HomeActivity; that, like any failure in the
        // banner setup, is printed and swallowed, so the home view is still built without an ad.
        try {
            adLoader = new AdBanner((HomeActivity) view.getContext());
            adLoader.setBannerView(findViewById(R.id.adHolder));
            adLoader.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up this fixed package's ApplicationInfo and returns its icon resource id, or -1 when
     * the package manager cannot find that package name.
     */
    private int getAppIconResId() {
        try {
            PackageManager packageManager = view.getContext().getPackageManager();
            ApplicationInfo appInfo = null;

            appInfo = packageManager.getApplicationInfo("com.rsnapp.garden_frame_photo", PackageManager.GET_META_DATA);
            packageManager.getResourcesForApplication(appInfo);

            return appInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    @Override
    public void setImages(String[] bgSelected) {
        SliderLayout.a();
        // A null or zero-length array goes to the else branch, which adds a single icon slide
        // instead of leaving the slider with none.
        if (bgSelected != null && bgSelected.length != 0) {
            for (int i = 0; i < bgSelected.length; i++) {
                g textSliderView = new b(view.getContext());
                textSliderView.a(bgSelected[i]);
                textSliderView.a(ImageView.ScaleType.CENTER_CROP);
                textSliderView.a(new g.a_2() {
                });
                sliderLayout.a(textSliderView);
            }
        } else {
            // No images given: show the app icon as the only slide.
            g textSliderView = new b(view.getContext());
            textSliderView.a(getAppIconResId());
            // FIT_CENTER instead of the CENTER_CROP used for picture slides, so the whole icon
            // stays visible rather than being cropped to fill the slide.
            textSliderView.a(ImageView.ScaleType.FIT_CENTER);
            textSliderView.a(new g.a_2() {
            });
            sliderLayout.a(textSliderView);
        }
    }

    @Override
    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }
}
