/*
 * Shows a finished image and acts on it: it shares the image to a chosen app, copies it to the
 * public Downloads folder, or deletes it after confirmation. On first creation the image path and
 * the my-works flag come from the launch intent, and after that they come from saved state.
 * onStart passes both to the ShareView, which calls back through ShareListener while it is
 * registered between onStart and onStop. Deletion goes through a DeleteDialog, whose confirmation
 * calls onDeleteConfirmed with the path that onDeleteClick stored. Back presses raise a
 * preferences ad counter, and onCreate shows an interstitial and resets the counter once it
 * reaches 3.
 */
package com.drabevik.photoframe.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.controller.ads.InterstitialAdManager;
import com.drabevik.photoframe.controller.base.ContextHolder;
import com.drabevik.photoframe.controller.factory.FactoryActivity;
import com.drabevik.photoframe.controller.factory.InflaterHolder;
import com.drabevik.photoframe.util.AppUtil;
import com.drabevik.photoframe.view.core.DialogController;
import com.drabevik.photoframe.view.dialog.DeleteDialog;
import com.drabevik.photoframe.view.share.ShareView;
import com.drabevik.photoframe.view.share.ShareViewImpl;
import com.rsnapp.garden_frame_photo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareActivity extends FactoryActivity implements DeleteDialog.OnDeleteListener, ShareView.ShareListener {

    /**
     * View that renders the preview and download option, and reports the user's actions back to
     * this activity as a ShareListener.
     */
    private ShareView sharePresenter;
    /**
     * Only one delete dialog is held at a time: onDeleteClick replaces it and onDestroy releases
     * it.
     */
    private DialogController deleteDialog;
    /**
     * onDeleteClick can overwrite this with the path the view passes in, and that path is the one
     * onDeleteConfirmed deletes.
     */
    private String imagePath;
    private boolean fromMyWorks;
    private boolean downloadEnabled;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Each back press from this screen counts toward the interstitial threshold checked in
        // onCreate.
        GlobalApplication.getInstance().getPreferences().incrementAdCounter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            imagePath = intent.getStringExtra("_image_location_");
            fromMyWorks = intent.getBooleanExtra("_from_my_works_", false);
        } else {
            imagePath = savedInstanceState.getString("_image_location_");
            fromMyWorks = savedInstanceState.getBoolean("_from_my_works_", false);
        }
        // Both branches read this from the intent, and it defaults to true when the extra is
        // absent.
        downloadEnabled = getIntent().getBooleanExtra("_enable_download_", true);
        final InflaterHolder inflaterHolder = getFactory().getInflaterHolder();
        sharePresenter = new ShareViewImpl(inflaterHolder.inflater);
        setContentView(sharePresenter.getRootView());


        try {
            // Any exception from the ad or the preferences is ignored, so the screen still opens.
            if (GlobalApplication.getInstance().getPreferences().getAdCounter() >= 3)
            {
                InterstitialAdManager.getInstance().showAd(ShareActivity.this);
                GlobalApplication.getInstance().getPreferences().resetAdCounter();
            }
        } catch (Exception e) {}

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deleteDialog != null)
            deleteDialog.release();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("_image_location_", imagePath);
        outState.putBoolean("_from_my_works_", fromMyWorks);
        outState.putBoolean("_enable_download_", downloadEnabled);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered after the view is filled and unregistered in onStop, so
        // callbacks arrive only between start and stop.
        sharePresenter.showPreview(imagePath, fromMyWorks);
        sharePresenter.showDownloadOption(imagePath, downloadEnabled);
        sharePresenter.registerListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        sharePresenter.unregisterListener(this);
    }

    @Override
    public void onShareTarget(String targetPackage) {
        File image = new File(imagePath);

        // The authority must match a provider declared as this package name plus ".provider";
        // otherwise getUriForFile throws IllegalArgumentException.
        Uri photoUri = FileProvider.getUriForFile(
                this,
                getApplicationContext().getPackageName() + ".provider",
                image);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType(getResources().getString(R.string.image_type));
        intent.putExtra(Intent.EXTRA_STREAM, photoUri);

        String pkgName = targetPackage;
        // For this one package, if AppUtil.setPreferredPackage reports failure, an alternate
        // package name from resources is tried instead.
        if (targetPackage.equalsIgnoreCase("com.facebook.katana")
                && !AppUtil.setPreferredPackage(this, intent, targetPackage)) {
            pkgName = getResources().getString(R.string.pkg_fb_lite);
        }

        // An empty package name goes straight to the system chooser.
        if (pkgName.length() > 0) {
            if (AppUtil.setPreferredPackage(this, intent, pkgName)) {
                intent.setPackage(pkgName);
                startActivity(intent);
            } else {
                // The target "all" skips the not-found toast; any other target that cannot be set
                // shows the toast first, then falls back to the chooser.
                if (!targetPackage.equalsIgnoreCase("all"))
                    Toast.makeText(this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_image_title)));
            }
        } else {
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_image_title)));
        }
    }

    @Override
    public void onDeleteClick(String filepath) {
        imagePath = filepath;
        // Any dialog already open is dismissed before being replaced, so only one is on screen.
        if (deleteDialog != null)
            deleteDialog.dismiss();
        final ContextHolder contextHolder = getFactory().getContextHolder();
        deleteDialog = new DeleteDialog(contextHolder.context, this);
        deleteDialog.show();

    }

    @Override
    public void onDownloadClick(final String filepath) {
        // The copy runs off the main thread, and onPostExecute reports the boolean result as a
        // toast on the main thread.
        new AsyncTask<Void, String, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                String filename = new File(filepath).getName();
                // The copy keeps the source file name in public Downloads, and an existing file of
                // that name is truncated and overwritten.
                File destinationPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);

                try {
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = new FileInputStream(new File(filepath));
                        out = new FileOutputStream(destinationPath);

                        byte[] buffer = new byte[1024];
                        int read;
                        // read returns -1 at end of stream, so the loop copies chunks of up to
                        // 1024 bytes until the source is exhausted.
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        // Both streams are closed even when the copy fails; an IOException from
                        // opening, copying or closing makes the result false.
                        if (in != null)
                            in.close();
                        if (out != null)
                            out.close();
                    }
                } catch (IOException e) {
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                Toast.makeText(
                        ShareActivity.this,
                        result ? "Image saved to downloads folder" : "Image download failed!",
                        Toast.LENGTH_LONG).show();
            }
        }.execute();
    }

    @Override
    public void onDeleteConfirmed() {
        try {
            // File.delete returns false rather than throwing when the file stays, so the toast
            // reports either outcome.
            boolean deleted = new File(imagePath).delete();
            Toast.makeText(this, deleted ? getResources().getString(R.string.toast_image_deleted) : "Image could not be deleted!", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        } finally {
            // The activity closes whether the delete succeeded, failed or threw.
            finish();
        }
    }
}
