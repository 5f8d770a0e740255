/*
 * Runs the frame editing screen. onCreate builds a FrameEditorView and three tasks, onStart
 * registers this activity as their listener and onStop removes it again. Frame picks from the
 * list, a sheet or a rewarded-ad callback each go through a lock check and a cache probe, then
 * either open a download dialog or reach loadFrameImage, which hands the frame to the editor only
 * if its bitmap matches the orientation fixed at creation. The static DisplayState.lastFrame and
 * selectedFrame carry the chosen frame across these async callbacks and across activity restarts.
 * Gallery and camera results come back through onActivityResult into mediaUris, while stickers,
 * filters and saving act on what the editor currently holds.
 */
package com.drabevik.photoframe.controller.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.controller.ads.RewardedAdManager;
import com.drabevik.photoframe.controller.dialog.StickerEditDialog;
import com.drabevik.photoframe.controller.dialog.StickerSheetDialog;
import com.drabevik.photoframe.controller.factory.FactoryActivity;
import com.drabevik.photoframe.controller.factory.FrameAdapterFactory;
import com.drabevik.photoframe.controller.factory.FrameViewFactory;
import com.drabevik.photoframe.controller.factory.InflaterHolder;
import com.drabevik.photoframe.glide.AppRequestManager;
import com.drabevik.photoframe.glide.FileStreamModel;
import com.drabevik.photoframe.model.FilterTask;
import com.drabevik.photoframe.model.FrameEditingTask;
import com.drabevik.photoframe.model.FrameTask;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.model.pojo.Sticker;
import com.drabevik.photoframe.util.DisplayState;
import com.drabevik.photoframe.util.FrameCacheChecker;
import com.drabevik.photoframe.util.ImageSizes;
import com.drabevik.photoframe.view.core.DialogController;
import com.drabevik.photoframe.view.dialog.DownloadDialog;
import com.drabevik.photoframe.view.dialog.SelectImageDialog;
import com.drabevik.photoframe.view.dialog.SettingsDialog;
import com.drabevik.photoframe.view.dialog.WatchAdDialog;
import com.drabevik.photoframe.view.editor.EditorView;
import com.drabevik.photoframe.view.editor.FrameEditorView;
import com.rsnapp.garden_frame_photo.R;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.TextStyle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * One instance serves as the callback for every component it drives (tasks, dialogs, editor and ad
 * manager), so the same `this` is passed everywhere and registration order follows the lifecycle
 * methods below.
 */
public class FrameEditingActivity extends FactoryActivity
        implements RewardedAdManager.RewardListener,
        StickerSheetDialog.OnStickerSelectedListener,
        StickerEditDialog.OnStickerEditedListener,
        FrameEditingTask.Listener,
        FrameTask.Listener,
        SettingsDialog.OnSettingsListener,
        DownloadDialog.OnDownloadListener,
        SelectImageDialog.OnSelectListener,
        WatchAdDialog.OnWatchAdListener,
        EditorView.EditorListener {

    /**
     * Created in onCreate and registered in onStart; saveFile writes the composed image, and
     * completion comes back through onFileSaved.
     */
    FrameEditingTask editingTask;
    /**
     * Loads the frame list for this screen and updates unlocked items; its results come back
     * through onFramesLoaded and onFramesEmpty.
     */
    private FrameTask frameTask;
    /**
     * Built in onCreate before setContentView, and every touch and most dialog results are
     * forwarded to it.
     */
    public EditorView editorView;

    /**
     * Allocated in onCreate; each successful gallery or camera result clears it and refills it
     * before the editor is shown the list.
     */
    private List<Uri> mediaUris;

    /**
     * Starts as portrait; onCreate may replace it when the selected frame's bitmap decodes, and
     * loadFrameImage compares each newly picked frame against it.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Kept as a field because the camera writes to this URI and the result only arrives later in
     * onActivityResult under request code 1.
     */
    Uri captureUri;

    /**
     * Holds filtered previews per image URI and produces full filtered bitmaps for filter-type
     * frame items.
     */
    private FilterTask filterTask;


    @Override
    public void onStickerSelected(Sticker sticker) {
        // The path is the asset path built in buildStickerList; try-with-resources closes the
        // stream after decoding, and an IOException drops the sticker without notice.
        try (InputStream stream = getAssets().open(sticker.getFilePath())) {
            Drawable drawable = Drawable.createFromStream(stream, null);
            com.xiaopo.flying.sticker.DrawableSticker stickerAdder = new com.xiaopo.flying.sticker.DrawableSticker(drawable);
            editorView.addSticker(stickerAdder);
        } catch (IOException exc) {
        }
    }

    /**
     * The edit dialog opened here reports back through onStickerEdited with the rendered bitmap
     * and style.
     */
    @Override
    public void onStickerChosen(TextStyle style) {
        GlobalApplication.getInstance().getPreferences().refresh();
        StickerEditDialog.show(getSupportFragmentManager(), style);
    }

    @Override
    public void onStickerEdited(Bitmap bitmap, TextStyle style, boolean isEdited) {
        TextSticker textSticker = new TextSticker(new BitmapDrawable(getResources(), bitmap));
        textSticker.a(style);
        if (isEdited) {
            editorView.replaceSticker(textSticker);
        } else {
            editorView.addTextSticker(textSticker);
        }
    }

    @Override
    public void onFrameChosen(Frame frame) {
        onFrameCollectionItemClicked(frame);
    }

    /**
     * The single tracked dialog; every code path that stores a dialog here dismisses the previous
     * one first, and onDestroy releases it.
     */
    DialogController currentView;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        editorView.dispatchTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRewardEarned() {
        if (DisplayState.lastFrame == null) {
            return;
        }
        // The unlock is saved to preferences and also cleared on the in-memory frame; clearing the
        // flag is what lets onRewardedAdClosed go on to load the frame instead of stopping at its
        // lock check.
        GlobalApplication.getInstance().getPreferences().saveFrame(DisplayState.lastFrame);
        DisplayState.lastFrame.getSettings().setLocked(false);
        // refreshFrames runs on the main looper 250 ms later rather than inline.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                editorView.refreshFrames();
            }
        }, 250);
        // Also updates the frame task's own list so the item no longer shows as locked.
        this.frameTask.unlockFrameItem(DisplayState.lastFrame);
    }

    @Override
    public void onRewardedAdClosed() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                editorView.refreshFrames();
            }
        }, 250);

        if (DisplayState.lastFrame == null || DisplayState.lastFrame.getSettings().isLocked()) {
            return;
        }
        final Frame frame = DisplayState.lastFrame;
        // Asset frames ship with the app, so they are loaded directly with no cache probe or
        // download.
        if(frame.isAssetFile()){
            this.loadFrameImage(frame);
            return;
        }
        String imagePath = frame.getImageUrl();
        // Thumb frames are looked up in the cache under their cache name instead of their image
        // URL.
        if (frame.isThumb()) {
            imagePath = GlobalApplication.getInstance().getPreferences().getCacheName(frame);
        }
        // Encrypted frames skip the Glide probe: a cached one is decoded locally, and an uncached
        // one opens the download dialog.
        if (frame.isEncrypted()) {
            if (FrameCacheChecker.isFrameCached(frame))
                this.loadFrameImage(frame);
            else
                openFrameView(frame);
            return;
        }
        AppRequestManager requestManager = (AppRequestManager) Glide.with(this);
        // onlyRetrieveFromCache(true) probes Glide's cache without touching the network; a miss
        // lands in onLoadFailed, which opens the download dialog on the main thread through
        // runOnUiThread.
        requestManager.asFile().load(imagePath).onlyRetrieveFromCache(true).listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openFrameView(frame);
                    }
                });
                return false;
            }

            @Override
            public boolean onResourceReady(File selectedFile, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                // A cached file counts as usable only if both dimensions are positive; for example
                // 800x600 loads the frame, while a zero width or height falls back to the download
                // dialog.
                Pair<Integer, Integer> size = ImageSizes.getImageSizeFromFile(FrameEditingActivity.this, selectedFile);
                if (size.first > 0 && size.second > 0) {
                    loadFrameImage(frame);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openFrameView(frame);
                        }
                    });
                }
                // Returning false lets Glide carry on with its normal handling of the result.
                return false;
            }
        }).submit();
    }

    /**
     * Shows the download dialog for the frame; its outcome returns through onDownloadResult.
     */
    final void openFrameView(Frame frame) {
        if (this.currentView != null) {
            this.currentView.dismiss();
        }
        this.currentView = getFactory().getFrameViewFactory().createDownloadDialog(frame, this);
        this.currentView.show();
    }



    // Frame load; a frame whose orientation differs from the current one restarts the activity
    final void loadFrameImage(final Frame frame) {
        GlobalApplication.getInstance().getPreferences().refresh();
        // Both shared fields are set before the async decode, so a restart triggered below starts
        // the new activity with selectedFrame already pointing at this frame, which its onCreate
        // uses to choose an orientation.
        DisplayState.lastFrame = frame;
        DisplayState.selectedFrame = frame;
        // Encrypted frames stored in assets are read through an asset file descriptor instead of
        // from the cache directory.
        if(frame.isAssetFile() && DisplayState.selectedFrame.getSettings()!=null && DisplayState.selectedFrame.getSettings().isEncrypted()){
            String imagePath = DisplayState.selectedFrame.getImageUrl();
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = this.getAssets().openFd(DisplayState.selectedFrame.getIdentifier().substring(9)).createInputStream();
            }catch (Exception ignored){
            }
            // The path and the open stream go to Glide together as a FileStreamModel through
            // AppRequestManager.loadObject.
            FileStreamModel streamModel = new FileStreamModel(imagePath, fileInputStream);
            ((AppRequestManager) Glide.with(this.getApplicationContext()))
                    .asBitmap()
                    .loadObject(streamModel)
                    .into(new CustomTarget<Bitmap>(680, 680) {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(Bitmap frameBitmap, Transition<? super Bitmap> transition) {
                            // Width strictly less than height means portrait, anything else
                            // landscape; 600x900 gives portrait, while 680x680 and 900x600 give
                            // landscape.
                            int o = frameBitmap.getWidth() < frameBitmap.getHeight() ?
                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            if (orientation == o) {
                                editorView.selectFrame(frame);
                            } else {
                                // On a mismatch the activity finishes and starts a fresh copy,
                                // whose onCreate locks the frame's orientation from
                                // DisplayState.selectedFrame.
                                finish();
                                Intent i = new Intent(getApplicationContext(), FrameEditingActivity.class);
                                startActivity(i);
                            }
                        }
                    });
            return;
        }
        // Encrypted frames that are not assets are read from the app cache directory under the
        // name the preferences give them.
        if (DisplayState.selectedFrame.isEncrypted()) {
            String imagePath = GlobalApplication.getInstance().getPreferences().getCacheName(DisplayState.selectedFrame);
            File cacheFile = new File(this.getCacheDir(), imagePath);
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(cacheFile);
            } catch (FileNotFoundException e) {
            }
            FileStreamModel streamModel = new FileStreamModel(imagePath, fileInputStream);
            ((AppRequestManager) Glide.with(this.getApplicationContext()))
                    .asBitmap()
                    .loadObject(streamModel)
                    .into(new CustomTarget<Bitmap>(680, 680) {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(Bitmap frameBitmap, Transition<? super Bitmap> transition) {
                            int o = frameBitmap.getWidth() < frameBitmap.getHeight() ?
                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            if (orientation == o) {
                                editorView.selectFrame(frame);
                            } else {
                                finish();
                                Intent i = new Intent(getApplicationContext(), FrameEditingActivity.class);
                                startActivity(i);
                            }
                        }
                    });
        } else {
            // Plain frames load by URL with full disk caching and no fixed target size, and go
            // through the same orientation check.
            Glide.with(this.getApplicationContext())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .load(DisplayState.selectedFrame.getImageUrl())
                    .into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap frameBitmap, Transition<? super Bitmap> transition) {
                            int o = frameBitmap.getWidth() < frameBitmap.getHeight() ?
                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            if (orientation == o) {
                                editorView.selectFrame(frame);
                            } else {
                                finish();
                                Intent i = new Intent(getApplicationContext(), FrameEditingActivity.class);
                                startActivity(i);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
    }

    /**
     * Lists the sticker folder in assets and gives the entries ids 0, 1, 2 in listing order, each
     * with the path folder + "/" + file name; the return sits in finally, so any exception still
     * yields the stickers collected up to that point, or an empty array.
     */
    private Sticker[] buildStickerList() {
        List<Sticker> stickers = new ArrayList<>();
        try {
            int i = 0;
            String[] filesArr =
                    getAssets().list(getResources().getString(R.string.assets_sticker_folder));
            String[] pathArr = new String[filesArr.length];
            for (String str : filesArr) {
                pathArr[i] = getResources().getString(R.string.assets_sticker_folder) + "/" + str;
                Sticker sticker = new Sticker();
                sticker.setId(i);
                sticker.setFilePath(pathArr[i]);
                sticker.setFileName(str);
                stickers.add(sticker);
                i++;
            }
        } catch (IOException exc) {
        } catch (Throwable exc) {
        } finally {
            return stickers.toArray(new Sticker[stickers.size()]);
        }
    }

    /**
     * A null URI only shows a toast. Cached filter previews are reused only with showFilters.
     * Every other case reloads the previews for this URI.
     */
    @Override
    public void onImageChosen(Uri uri, boolean showFilters) {
        GlobalApplication.getInstance().getPreferences().refresh();
        if(uri == null){
            String message =
                    getResources().getString(R.string.image_not_selected);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            return;
        }
        // Both conditions must hold to reuse previews; when previews are loaded but showFilters is
        // false, the else branch reloads them without a toast.
        if (filterTask.isFilteredPreviewLoaded(uri) && showFilters) {
            editorView.setFrames(filterTask.getFilterList());
        } else {
            filterTask.loadFilteredPreviews(uri);
            if (showFilters) {
                String message =
                        getResources().getString(R.string.please_wait);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }


        }
    }


    // Watch Ad
    @Override
    public void onWatchAd() {
        // Shows the ad if one is loaded; otherwise getRewardGranted decides between starting a new
        // load with a not-loaded message and telling the user an ad is still loading; any
        // exception from the manager is swallowed and the tap does nothing.
        try {
            if (RewardedAdManager.getInstance().isLoaded()) {
                RewardedAdManager.getInstance().show();
            } else {
                RewardedAdManager.getInstance();
                if (RewardedAdManager.getRewardGranted()) {
                    RewardedAdManager.getInstance().load();
                    Toast.makeText(FrameEditingActivity.this,
                            getResources().getString(R.string.toast_reward_ad_not_loaded), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(FrameEditingActivity.this,
                            getResources().getString(R.string.toast_reward_ad_loading), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ignored) {

        }
    }


    @Override
    public void onPickStickerClick() {
        GlobalApplication.getInstance().getPreferences().refresh();
        // The sticker list is rebuilt from assets on every tap.
        Sticker[] stickers = this.buildStickerList();
        StickerSheetDialog.newInstance(stickers).show(getSupportFragmentManager(), "_tag_sticker_bottom_nav_");
    }

    @Override
    public void onPickImageClick() {
        if (this.currentView != null) {
            this.currentView.dismiss();
        }
        GlobalApplication.getInstance().getPreferences().refresh();
        FrameViewFactory viewFactory = this.getFactory().getFrameViewFactory();
        this.currentView = new SelectImageDialog(viewFactory.context, this);
        this.currentView.show();
    }

    @Override
    public void onSaveImageClick() {
        // Saving needs a selected frame, so with none the tap is ignored.
        if (DisplayState.selectedFrame == null) { return; }
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // Output goes to a folder named after the app under public DCIM; failures
                        // from mkdirs and createNewFile are ignored here and left for saveFile to
                        // meet.
                        File dir = new File(Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                                getResources().getString(R.string.app_name));
                        try {
                            dir.mkdirs();
                        } catch (Exception exc) {
                        }
                        // The name is the current millisecond timestamp followed by the
                        // saved-image format string.
                        String fileName =
                                System.currentTimeMillis()
                                        + getResources().getString(R.string.saved_image_format);
                        File file = new File(dir, fileName);
                        try {
                            file.createNewFile();
                        } catch (Exception exc) {
                        }
                        // Passes the sticker view so the stickers end up in the saved image;
                        // completion comes back through onFileSaved.
                        editingTask.saveFile(
                                FrameEditingActivity.this, file, editorView.getStickerView());
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // Only a permanent denial leads to the settings dialog. An ordinary denial
                        // does nothing, and the next tap asks again.
                        if(response.isPermanentlyDenied()){
                            if (currentView != null) {
                                currentView.dismiss();
                            }
                            currentView = getFactory().getFrameViewFactory().createSettingsDialog(FrameEditingActivity.this);
                            currentView.show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(
                            PermissionRequest permission, PermissionToken token) {
                        // The request continues at once, with no rationale shown to the user.
                        token.continuePermissionRequest();
                    }
                })
                .onSameThread()
                .check();
    }

    @Override
    public void onShowFramesClick() {
        GlobalApplication.getInstance().getPreferences().refresh();
        // Frames are only shown once the frame task reports this screen's list as loaded; before
        // that the tap does nothing.
        if (frameTask.isFrameItemListLoadedForFrameEditing())
            editorView.setFrames(frameTask.getCurrentItem());
    }

    @Override
    public void onDownloadResult(Frame frame, int result) {
        // Only a result of 2 loads the frame; any other value leaves the editor unchanged.
        if (result == 2)
            this.loadFrameImage(frame);
    }

    @Override
    public void onOpenSettings() {
        // Opens this app's system details page so the user can grant a permission that was
        // permanently denied.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.rsnapp.garden_frame_photo", null);
        intent.setData(uri);
        this.startActivity(intent);
    }

    @Override
    public void onGallerySelected() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // After read permission is granted, the file picker launches with a
                        // configuration passed under the "CONFIGS" extra.
                        Intent intent =
                                new Intent(FrameEditingActivity.this, FilePickerActivity.class);
                        com.jaiselrahman.filepicker.b.a_2.a_3 configBuilder =
                                new com.jaiselrahman.filepicker.b.a_2.a_3();
                        configBuilder.d = true;
                        configBuilder.j = true;
                        if (!configBuilder.i) {
                            configBuilder.l = 1;
                        }
                        configBuilder.e = false;
                        configBuilder.g = false;
                        intent.putExtra("CONFIGS", configBuilder.a());
                        // request code 2: image picked from the gallery
                        startActivityForResult(intent, 2);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // As with saving, only a permanent denial leads to the settings dialog.
                        if(response.isPermanentlyDenied()){
                            if (currentView != null) {
                                currentView.dismiss();
                            }
                            currentView = getFactory().getFrameViewFactory().createSettingsDialog(FrameEditingActivity.this);
                            currentView.show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(
                            PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .onSameThread()
                .check();
    }

    @Override
    public void onCameraSelected() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if(report.areAllPermissionsGranted()){
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With no app that can take pictures, nothing happens and no message
                            // is shown.
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                try {
                                    // The temp file name is "JPEG_" plus a yyyyMMdd_HHmmss
                                    // timestamp and "_", then createTempFile adds its own unique
                                    // part and the format string as the suffix, inside the app's
                                    // external Pictures folder.
                                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                    String fileName = "JPEG_" + timeStamp + "_";
                                    File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                                    File file = File.createTempFile(
                                            fileName,
                                            getResources().getString(R.string.saved_image_format),
                                            storageDir
                                    );
                                    String currentPhotoPath = file.getAbsolutePath();
                                    // The camera gets a FileProvider content URI rather than a
                                    // file path; it is stored in captureUri for onActivityResult.
                                    captureUri = FileProvider.getUriForFile(
                                            FrameEditingActivity.this,
                                            "com.rsnapp.garden_frame_photo.provider",
                                            file
                                    );

                                } catch (IOException ex) {
                                    // If the file cannot be created, the error is logged and the
                                    // camera is not launched.
                                    Log.e("TakePicture", ex.getMessage());
                                    return;
                                }

                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                                // On API level 21 and below the URI is also attached as ClipData
                                // with read and write grant flags so the camera app gets access to
                                // it.
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                                    takePictureIntent.setClipData(ClipData
                                            .newRawUri("", captureUri));
                                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    
                                }
                                // request code 1: photo taken with the camera
                                startActivityForResult(takePictureIntent, 1);
                            }
                        }
                        // This is checked apart from the grant branch, so a report with some
                        // grants and a permanent denial still shows the settings dialog.
                        if(report.isAnyPermissionPermanentlyDenied()){
                            if (currentView != null) {
                                currentView.dismiss();
                            }
                            currentView = getFactory().getFrameViewFactory().createSettingsDialog(FrameEditingActivity.this);
                            currentView.show();
                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .onSameThread()
                .check();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result returns early, so mediaUris keeps its earlier content.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (2 == requestCode) {
            ArrayList<com.jaiselrahman.filepicker.d.a_2> list =
                    data.getParcelableArrayListExtra("MEDIA_FILES");
            // Each picked item is turned into a content URI from its file path through the same
            // FileProvider authority as the camera file.
            mediaUris.clear();
            for (com.jaiselrahman.filepicker.d.a_2 uri : list) {
                Uri contentUri = FileProvider.getUriForFile(this, "com.rsnapp.garden_frame_photo.provider", new File(uri.i));
                mediaUris.add(contentUri);
            }
        } else if(1 == requestCode) {
            mediaUris.clear();
            mediaUris.add(captureUri);
        }
        // The editor listener is registered again here, then images are shown only for the two
        // known request codes; an OK result with any other code shows nothing.
        editorView.registerListener(FrameEditingActivity.this);
        switch (requestCode) {
            case 2:
            case 1:
                editorView.showImages(mediaUris);
        }
    }

    @Override
    public void onBackPressed() {

        // Back first hides the frame list if it is showing; otherwise it finishes the activity.
        if (editorView.shouldFinishOnBack()){
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Allocated before anything else can call onActivityResult or onFrameCollectionItemClicked
        // on this instance.
        mediaUris = new ArrayList<>();

        // The orientation comes from the selected frame's bitmap, read from the same three sources
        // loadFrameImage uses; each callback sets the field and requests that orientation once
        // decoding finishes.
        if(DisplayState.selectedFrame!=null) {
            if (DisplayState.selectedFrame.isAssetFile()&& DisplayState.selectedFrame.getSettings()!=null && DisplayState.selectedFrame.getSettings().isEncrypted()) {
                String imagePath = DisplayState.selectedFrame.getImageUrl();
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = this.getAssets().openFd(DisplayState.selectedFrame.getIdentifier().substring(9)).createInputStream();
                }catch (Exception ignored){
                }
                FileStreamModel streamModel = new FileStreamModel(imagePath, fileInputStream);
                ((AppRequestManager) Glide.with(this.getApplicationContext()))
                        .asBitmap()
                        .loadObject(streamModel)
                        .into(new CustomTarget<Bitmap>(680, 680) {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(Bitmap frameBitmap, Transition<? super Bitmap> transition) {
                                orientation = frameBitmap.getWidth() < frameBitmap.getHeight() ?
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                                setRequestedOrientation(orientation);
                            }
                        });
            } else if (!DisplayState.selectedFrame.isEncrypted()) {
                // Plain frames load by URL at the same 680x680 target as the other branches.
                Glide.with(this.getApplicationContext())
                        .asBitmap()
                        .load(DisplayState.selectedFrame.getImageUrl())
                        .into(new CustomTarget<Bitmap>(680, 680) {

                            @Override
                            public void onResourceReady(Bitmap frameBitmap, Transition<? super Bitmap> transition) {
                                orientation = frameBitmap.getWidth() < frameBitmap.getHeight() ?
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                                setRequestedOrientation(orientation);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            } else {
                // Encrypted non-asset frames decode from the cached file in the cache directory.
                String imagePath = GlobalApplication.getInstance().getPreferences().getCacheName(DisplayState.selectedFrame);
                File cacheFile = new File(this.getCacheDir(), imagePath);
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(cacheFile);
                } catch (FileNotFoundException e) {
                }
                FileStreamModel streamModel = new FileStreamModel(imagePath, fileInputStream);
                ((AppRequestManager) Glide.with(this.getApplicationContext()))
                        .asBitmap()
                        .loadObject(streamModel)
                        .into(new CustomTarget<Bitmap>(680, 680) {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(Bitmap frameBitmap, Transition<? super Bitmap> transition) {
                                orientation = frameBitmap.getWidth() < frameBitmap.getHeight() ?
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                                setRequestedOrientation(orientation);
                            }
                        });
            }
        } else {
            // With no selected frame the screen stays portrait.
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // Applies the value known right now, which is the default portrait unless a callback above
        // has already run; a later bitmap callback requests its own orientation again.
        setRequestedOrientation(orientation);
        try {
            // The shared ad manager gets this activity as context and listener and starts loading;
            // onDestroy clears both only if they still point here.
            RewardedAdManager.getInstance().context = this;
            RewardedAdManager.getInstance().listener = this;
            RewardedAdManager.getInstance().load();
        } catch (Exception ignored) {
        }

        InflaterHolder inflaterHolder = this.getFactory().getInflaterHolder();
        FrameAdapterFactory adapterFactory = this.getFactory().getAdapterFactory();
        // The editor is built from the factory's inflater and adapter factory, and its root view
        // becomes the content view once the tasks exist.
        this.editorView = new FrameEditorView(inflaterHolder.inflater, adapterFactory, inflaterHolder);
        this.getFactory().initialize();
        this.editingTask = new FrameEditingTask();
        this.getFactory().initialize();
        this.frameTask = new FrameTask(new Handler(Looper.getMainLooper()));
        this.getFactory().initialize();
        this.filterTask = new FilterTask();
        this.setContentView(editorView.getRootView());
        // The banner is hidden in landscape and loaded in portrait, judged by orientation at this
        // moment; a bitmap that decodes later changes orientation but does not revisit this
        // choice.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            editorView.getAdView().setVisibility(View.GONE);
        } else {
            editorView.getAdView().setVisibility(View.VISIBLE);
            editorView.getAdView().loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases whichever dialog is still tracked.
        if (this.currentView != null) {
            this.currentView.release();
        }
        try {
            // References are cleared only while they still point at this instance, so a newer
            // instance, such as one started by the orientation restart, keeps its own
            // registration.
            if (RewardedAdManager.getInstance().listener == this) RewardedAdManager.getInstance().listener = null;
            if (RewardedAdManager.getInstance().context == this) RewardedAdManager.getInstance().context = null;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onFileSaved(File file) {
        // Opens the share screen with the saved file's absolute path under the "_image_location_"
        // extra.
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("_image_location_", file.getAbsolutePath());
        startActivity(intent);
    }

    @Override
    public void onFrameCollectionItemClicked(final Frame frame) {
        // type 4 items are filters applied to the current image
        if (frame.getType() == Frame.TYPE_FILTER) {
            // The filtered bitmap is built off the main thread and applied in onPostExecute; it
            // uses filterTask's current image URI, not mediaUris.
            if (mediaUris != null) {
                AsyncTask<Void, Void, Bitmap> loadFilterTask = new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... voids) {
                        Bitmap filterBitmap = loadFilteredBitmap();
                        return filterBitmap;
                    }

                    private Bitmap loadFilteredBitmap() {
                        Bitmap bitmap = null;
                        try {
                            // Interruption or execution failure yields null, and onPostExecute
                            // then leaves the editor unchanged.
                            bitmap =
                                    filterTask.getFilteredBitmap(
                                            frame, filterTask.getCurrentImageUri());
                        } catch (InterruptedException | ExecutionException e) {
                        }
                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        super.onPostExecute(result);
                        if (result != null) {
                            editorView.setBitmap(result);
                        }
                    }
                };

                loadFilterTask.execute();
            }
        } else {
                // lastFrame is recorded before the lock check so the reward callbacks know which
                // frame the ad was shown for.
                DisplayState.lastFrame = frame;
                // A locked frame opens the watch-ad dialog instead of loading. Loading resumes only
                // after a reward unlocks the frame.
                if (frame.getSettings().isLocked()) {
                    if (currentView != null) {
                        currentView.dismiss();
                    }
                    currentView =
                            getFactory().getFrameViewFactory().createWatchAdDialog(this, frame);
                    currentView.show();
                } else {
                    // From here on the unlocked path matches onRewardedAdClosed: assets load
                    // directly, encrypted frames depend on the cache, and the rest go through the
                    // Glide cache probe.
                    if(frame.isAssetFile()) {
                        Log.wtf("xyz","asset file");
                        this.loadFrameImage(frame);
                        return;
                    }
                    if (frame.isEncrypted()) {
                        if (FrameCacheChecker.isFrameCached(frame))
                            this.loadFrameImage(frame);
                        else
                            openFrameView(frame);
                        return;
                    }
                    // Thumb frames are probed under their cache name rather than their URL.
                    String imagePath = frame.getImageUrl();
                    if (frame.isThumb()) {
                        imagePath = GlobalApplication.getInstance().getPreferences().getCacheName(frame);
                    }
                    AppRequestManager requestManager = (AppRequestManager) Glide.with(this);
                    // A cache miss or a file with a non-positive dimension opens the download
                    // dialog on the main thread; a usable file loads the frame.
                    requestManager.asFile().load(imagePath).onlyRetrieveFromCache(true).listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    openFrameView(frame);
                                }
                            });
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File selectedFile, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            Pair<Integer, Integer> size = ImageSizes.getImageSizeFromFile(FrameEditingActivity.this, selectedFile);
                            if (size.first > 0 && size.second > 0) {
                                loadFrameImage(frame);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        openFrameView(frame);
                                    }
                                });
                            }
                            return false;
                        }
                    }).submit();

                }
    }
}

    /**
     * An empty result is ignored, so the editor keeps whatever frames it already shows.
     */
    @Override public void onFramesEmpty() {}

    @Override
    public void onFramesLoaded(List<Frame> frames) {
        // Replaces the editor's frame list with the loaded frames.
        this.editorView.setFrames(frames);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds nothing beyond the default saved state.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Listeners are registered on every start and the frame list is reloaded for the current
        // selected frame; the ad listener is claimed again in case another instance took it
        // meanwhile.
        this.editorView.registerListener(this);
        this.editingTask.registerListener(this);
        this.frameTask.registerListener(this);
        this.frameTask.loadFramesForFrameEditingActivity(DisplayState.selectedFrame);
        try {
            RewardedAdManager.getInstance().listener = this;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The three listeners are removed so task and editor callbacks do not reach a stopped
        // activity; the ad manager listener stays set until onDestroy.
        this.editorView.unregisterListener(this);
        this.editingTask.unregisterListener(this);
        this.frameTask.unregisterListener(this);
    }
}
