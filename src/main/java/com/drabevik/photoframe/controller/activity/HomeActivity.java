/*
 * Provides the start screen: a slideshow of bundled asset images, buttons into the frame browser
 * and saved works, store links, and a menu with the privacy policy and a rating link. onCreate
 * builds the slide URLs and sets up the shared interstitial manager that other screens later use
 * to show ads. onStart hands the slides to HomeView and registers for its clicks, and onStop
 * unregisters. Back opens an exit dialog instead of closing, and the activity finishes only when
 * onExitConfirmed is called.
 */
package com.drabevik.photoframe.controller.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.drabevik.photoframe.controller.ads.AdConfig;
import com.drabevik.photoframe.controller.ads.InterstitialAdManager;
import com.drabevik.photoframe.controller.factory.FactoryActivity;
import com.drabevik.photoframe.controller.factory.FrameViewFactory;
import com.drabevik.photoframe.controller.factory.InflaterHolder;
import com.drabevik.photoframe.util.AppUtil;
import com.drabevik.photoframe.view.core.DialogController;
import com.drabevik.photoframe.view.dialog.ExitDialog;
import com.drabevik.photoframe.view.dialog.SettingsDialog;
import com.drabevik.photoframe.view.home.HomeView;
import com.drabevik.photoframe.view.home.HomeViewImpl;
import com.rsnapp.garden_frame_photo.R;

import java.io.IOException;

public class HomeActivity extends FactoryActivity implements
        SettingsDialog.OnSettingsListener, ExitDialog.OnExitListener, HomeView.HomeListener {

    private HomeView homeView;
    private DialogController dialog = null;
    /**
     * Stays null if listing the slide folder fails, and onStart then passes null to setImages.
     */
    private String[] slideUrls;

    /**
     * super is not called, so back only shows the exit confirmation; the dialog field is
     * overwritten without dismissing an earlier dialog.
     */
    @Override
    public void onBackPressed() {
        final FrameViewFactory factory = getFactory().getFrameViewFactory();
        dialog = new ExitDialog(factory.context, this);
        dialog.show();
    }

    @Override
    public void onExitConfirmed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            String[] assets = getAssets().list(getResources().getString(R.string.assets_slide_folder));
            slideUrls = new String[assets.length];
            for (int i = 0; i < assets.length; i++) {
                slideUrls[i] = "file:///android_asset/"
                        + getResources().getString(R.string.assets_slide_folder) + "/" + assets[i];
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException n) {
            n.printStackTrace();
        }

        // The manager is registered with setInstance so BrowseFrameActivity can reach it through
        // InterstitialAdManager.getInstance() later.
        InterstitialAdManager.InterstitialBuilder interstitialBuilder = new InterstitialAdManager.InterstitialBuilder(this);
        interstitialBuilder.adUnitId = AdConfig.getInstance().interstitialId;
        interstitialBuilder.listener = new InterstitialAdManager.InterstitialListener() {
        };
        InterstitialAdManager interstitialAdManager = new InterstitialAdManager((byte) 0);
        InterstitialAdManager.setContext(interstitialAdManager, interstitialBuilder.context);
        InterstitialAdManager.setAdUnitId(interstitialAdManager, interstitialBuilder.adUnitId);
        InterstitialAdManager.setListener(interstitialAdManager, interstitialBuilder.listener);
        InterstitialAdManager.setInstance(interstitialAdManager);
        // An ad that is already loaded is shown at once; otherwise a load starts, so an ad can be
        // ready by the time it is requested.
        if (interstitialAdManager.interstitialAd != null) {
            Boolean interstitialLoaded = false;
            if (interstitialAdManager.interstitialAd != null) {
                if (interstitialAdManager.interstitialAd.isLoaded()) {
                    interstitialAdManager.interstitialAd.show();
                    interstitialLoaded = true;
                }
            }
            if (!interstitialLoaded) {
                interstitialAdManager.loadAd(this);
            }
        } else {
            interstitialAdManager.loadAd(this);
        }

        final InflaterHolder inflaterHolder = getFactory().getInflaterHolder();
        homeView = new HomeViewImpl(inflaterHolder.inflater);
        setContentView(homeView.getRootView());
        setSupportActionBar(homeView.getToolbar());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_privacy:
                // The policy text is formatted with the contact email twice, the app name and the
                // encoded app info, in that order.
                AppUtil.showHtmlDialog((Activity) this,
                        getString(R.string.priv_policy,
                                getString(R.string.contact_email),
                                AppUtil.getAppName(this),
                                AppUtil.getEncodedAppInfo(this),
                                getString(R.string.contact_email)));
                return true;
            case R.id.action_rate:
                onRateClick();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        homeView.registerListener(this);
        // Slides are set again on every start.
        homeView.setImages(slideUrls);
    }

    @Override
    public void onStop() {
        super.onStop();
        homeView.unregisterListener(this);
    }

    @Override
    public void onFrameClick() {
        startActivity(new Intent(HomeActivity.this, BrowseFrameActivity.class));
    }

    @Override
    public void onMyWorksClick() {
        // The saved-works screen needs read access to external storage; onSameThread delivers
        // Dexter's callbacks on the calling thread.
        Dexter.withActivity(this)
                .withPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Intent intent = new Intent(HomeActivity.this, MyWorksActivity.class);
                        HomeActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // Only a permanent denial leads to the settings dialog, whose listener is
                        // onOpenSettings; an ordinary denial does nothing.
                        if (response.isPermanentlyDenied()) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            dialog = getFactory().getFrameViewFactory().createSettingsDialog(HomeActivity.this);
                            dialog.show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // The request goes ahead without showing a rationale first.
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
    }

    @Override
    public void onRateClick() {
        try {
            // The market: scheme opens the store app; if no app handles it, the same page opens
            // over https instead.
            HomeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.rsnapp.garden_frame_photo")));
        } catch (ActivityNotFoundException a) {
            HomeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.rsnapp.garden_frame_photo")));
        }
    }

    @Override
    public void onMoreAppsClick() {
        try {
            // Searches the store for the publisher named in R.string.store_name, and falls back to
            // the web developer page.
            HomeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.store_name))));
        } catch (ActivityNotFoundException a) {
            HomeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.store_name))));
        }
    }

    @Override
    public void onOpenSettings() {
        // Opens the system app-details page for this package, where the user can grant the denied
        // permission.
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", "com.rsnapp.garden_frame_photo", null));
        HomeActivity.this.startActivity(i);
    }
}
