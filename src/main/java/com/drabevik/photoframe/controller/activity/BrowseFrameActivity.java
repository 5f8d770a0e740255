/*
 * Shows one level of a frame hierarchy and routes each tapped frame to a sub-level, a rewarded-ad
 * unlock, a download dialog or the editor. initialFrame is the parent level; onStart asks
 * FrameTask for its frames, and onFramesLoaded passes them to BrowseFrameView, whose selection
 * callbacks decide where to go. selectedFrame is shared state: it is set on every tap so that
 * onRewardEarned knows which frame to unlock after the ad. Opening the editor or a sub-level adds
 * to a shared action count, and onCreate shows an interstitial once that count reaches three.
 */
package com.drabevik.photoframe.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.MenuItem;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.controller.ads.AdConfig;
import com.drabevik.photoframe.controller.ads.InterstitialAdManager;
import com.drabevik.photoframe.controller.ads.RewardedAdManager;
import com.drabevik.photoframe.controller.factory.FactoryActivity;
import com.drabevik.photoframe.controller.factory.FrameAdapterFactory;
import com.drabevik.photoframe.controller.factory.InflaterHolder;
import com.drabevik.photoframe.glide.AppRequestManager;
import com.drabevik.photoframe.model.FrameTask;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.util.DisplayState;
import com.drabevik.photoframe.util.FrameCacheChecker;
import com.drabevik.photoframe.util.ImageSizes;
import com.drabevik.photoframe.view.core.DialogController;
import com.drabevik.photoframe.view.dialog.DownloadDialog;
import com.drabevik.photoframe.view.dialog.WatchAdDialog;
import com.drabevik.photoframe.view.frame.BrowseFrameView;
import com.drabevik.photoframe.view.frame.BrowseFrameViewImpl;
import com.rsnapp.garden_frame_photo.R;

import java.io.File;
import java.util.List;

public class BrowseFrameActivity extends FactoryActivity implements RewardedAdManager.RewardListener,
        FrameTask.Listener, DownloadDialog.OnDownloadListener, WatchAdDialog.OnWatchAdListener,
        BrowseFrameView.FrameSelectListener {

    private BrowseFrameView frameView;
    /**
     * Parent frame whose children this screen lists; it is kept across recreation by
     * onSaveInstanceState.
     */
    private Frame initialFrame;
    /**
     * Last frame tapped; it must be set before the watch-ad dialog opens, because the reward
     * callback unlocks whatever is stored here.
     */
    private Frame selectedFrame;
    private FrameTask frameTask;
    /**
     * Only one dialog is kept at a time: it is dismissed before being replaced and released in
     * onDestroy.
     */
    private DialogController dialog = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read before the intent, so a recreated screen stays on the level it was
        // showing.
        initialFrame = savedInstanceState != null ? savedInstanceState.getParcelable("frame")
                : getIntent().getParcelableExtra("frame");

        // With no frame in the intent, as when HomeActivity starts this screen, a root frame with
        // id and parent id 0 is browsed.
        if (initialFrame == null) {
            initialFrame = new Frame();
            initialFrame.setParentId(0);
            initialFrame.setId(0);
        }

        // The builder only collects values; they are copied onto a fresh manager with static
        // setters, and that manager then replaces the shared instance.
        RewardedAdManager.RewardedBuilder builder = new RewardedAdManager.RewardedBuilder(this);
        builder.adUnitId = AdConfig.getInstance().rewardedAdId;
        builder.listener = this;
        RewardedAdManager rewardedAdManager = new RewardedAdManager((byte) 0);
        RewardedAdManager.setContext(rewardedAdManager, builder.context);
        RewardedAdManager.setAdUnitId(rewardedAdManager, builder.adUnitId);
        RewardedAdManager.setListener(rewardedAdManager, builder.listener);
        RewardedAdManager.setInstance(rewardedAdManager);
        // Failures while loading the ad are swallowed, so the screen still works without ads.
        try {
            RewardedAdManager.getInstance().load();
        } catch (Exception e) {
            // ad errors are ignored
        }

        final InflaterHolder inflaterHolder = getFactory().getInflaterHolder();
        final FrameAdapterFactory frameAdapterFactory = getFactory().getAdapterFactory();
        frameView = new BrowseFrameViewImpl(inflaterHolder.inflater, frameAdapterFactory, inflaterHolder);
        frameTask = new FrameTask(new Handler(Looper.getMainLooper()));
        setContentView(frameView.getRootView());
        setSupportActionBar(frameView.getToolbar());
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // The toolbar was just set as the action bar, so getSupportActionBar returns it here.
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.menu_frame));

        // show an interstitial once enough actions have been counted
        try {
            // The count is reset right after showing, so the next interstitial needs three more
            // counted actions (openEditor, drilling into a sub-level, or opening a saved work).
            if (GlobalApplication.getInstance().getPreferences().getActionCount() >= 3) {
                InterstitialAdManager.getInstance().showAd(BrowseFrameActivity.this);
                GlobalApplication.getInstance().getPreferences().resetActionCount();
            }
        } catch (Exception e) {
            // ad errors are ignored
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dialog != null) {
            dialog.release();
        }
    }

    @Override
    public void onFrameCollectionItemClicked(final Frame frame) {
        selectedFrame = frame;
        // Locked frames are handled first; a frame with null settings counts as unlocked.
        if (frame.getSettings() != null && frame.getSettings().isLocked()) {
            if (dialog != null) {
                dialog.dismiss();
            }

            dialog = getFactory().getFrameViewFactory().createWatchAdDialog(this, frame);
            dialog.show();
            return;
        }

        // Asset frames are always local; encrypted frames open only if FrameCacheChecker finds
        // them cached, and anything else is probed in Glide's cache.
        if (frame.isAssetFile()) {
            openEditor(frame);
        } else if (frame.isEncrypted()) {
            if (FrameCacheChecker.isFrameCached(frame)) {
                openEditor(frame);
            } else {
                showDialog(frame);
            }
        } else {
            // Thumbnail frames use the image URL stored in preferences instead of the frame's own
            // URL.
            final String imagePath = frame.isThumb() ?
                    GlobalApplication.getInstance().getPreferences().getFrameImageUrl(frame) : frame.getImageUrl();
            ((AppRequestManager) Glide.with(this))
                    .asFile()
                    .load(imagePath)
                    .onlyRetrieveFromCache(true)
                    .listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDialog(frame);
                                }
                            });
                            // Returning true tells Glide the callback has handled the result
                            // itself.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            Pair<Integer, Integer> size = ImageSizes.getImageSizeFromFile(BrowseFrameActivity.this, file);
                            // A cached file whose decoded width or height is not positive, for
                            // example (0, 0), is treated as unusable and offered for download
                            // again.
                            if (size.first > 0 && size.second > 0) {
                                openEditor(frame);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDialog(frame);
                                    }
                                });

                            }
                            return true;
                        }
                    })
                    .submit();
        }
    }

    @Override
    public void onFrameSelected(Frame frame) {
        selectedFrame = frame;

        // Editable frames take the same path as a collection tap; unlike there, getSettings is not
        // null-checked here.
        if (frame.isEditable()) {
            onFrameCollectionItemClicked(frame);
        } else if (frame.getSettings().isLocked()) {
            if (dialog != null) {
                dialog.dismiss();
            }

            dialog = getFactory().getFrameViewFactory().createWatchAdDialog(this, frame);
            dialog.show();
        } else {
            // A frame that is neither editable nor locked is a sub-level, so it opens a new
            // BrowseFrameActivity with that frame as its initialFrame.
            GlobalApplication.getInstance().getPreferences().increaseActionCount();
            Intent intent = new Intent(BrowseFrameActivity.this, BrowseFrameActivity.class);
            intent.putExtra("frame", frame);
            BrowseFrameActivity.this.startActivity(intent);
        }
    }

    @Override
    public void onDownloadResult(Frame frame, int result) {
        selectedFrame = frame;

        // 2 means the download has completed
        if (result == 2) {
            openEditor(frame);
        }
    }

    @Override
    public void onRewardEarned() {
        // The unlock is stored in preferences, applied to the in-memory frame and passed to
        // FrameTask, and the list is reloaded 250 ms later.
        GlobalApplication.getInstance().getPreferences().unlockFrame(selectedFrame);
        selectedFrame.getSettings().setLocked(false);
        frameTask.unlockFrameItem(selectedFrame);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                frameView.loadFrames();
            }
        }, 250L);
    }

    @Override
    public void onRewardedAdClosed() {
        // Closing the ad reloads the list and starts loading the next rewarded ad, so a later
        // watch request can find one ready.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                frameView.loadFrames();
            }
        }, 250L);
        try {
            RewardedAdManager.getInstance().load();
        } catch (Exception e) {
            // ad errors are ignored
        }
    }

    @Override
    public void onWatchAd() {
        try {
            // When no ad is loaded, getRewardGranted chooses the message: if true, a new load
            // starts with a "not loaded" toast; otherwise only a "loading" toast is shown.
            if (RewardedAdManager.getInstance().isLoaded()) {
                RewardedAdManager.getInstance().show();
            } else if (RewardedAdManager.getInstance().getRewardGranted()) {
                RewardedAdManager.getInstance().load();
                Toast.makeText(BrowseFrameActivity.this, getResources().getString(R.string.toast_reward_ad_not_loaded), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(BrowseFrameActivity.this, getResources().getString(R.string.toast_reward_ad_loading), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // ad errors are ignored
        }
    }

    @Override
    public void onFramesLoaded(List<Frame> frames) {
        frameView.showFrames(frames);
    }

    /**
     * An empty result changes nothing in the view.
     */
    @Override
    public void onFramesEmpty() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same "frame" key that onCreate reads back.
        outState.putParcelable("frame", initialFrame);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        frameView.registerListener(this);
        frameTask.registerListener(this);

        try {
            // Every browse screen replaces the shared rewarded manager in onCreate; pointing its
            // listener at this instance on each start lets rewards reach the screen the user has
            // returned to.
            RewardedAdManager.getInstance().listener = this;
        } catch (Exception e) {
            // ad errors are ignored
        }

        // Frames are reloaded on every start, so returning from the editor, a sub-level or an
        // unlock shows the current lock state.
        frameView.showProgress();
        frameTask.loadFrames(initialFrame, -1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering stops view and task callbacks from reaching this activity while it is
        // stopped.
        frameView.unregisterListener(this);
        frameTask.unregisterListener(this);
    }

    final void showDialog(Frame frame) {
        if (dialog != null) {
            dialog.dismiss();
        }

        // The download dialog reports back through onDownloadResult, which opens the editor once
        // the result is 2.
        dialog = getFactory().getFrameViewFactory().createDownloadDialog(frame, this);
        dialog.show();
    }

    final void openEditor(Frame frame) {
        // The frame goes to FrameEditingActivity through the static DisplayState.selectedFrame
        // field, not as an intent extra.
        GlobalApplication.getInstance().getPreferences().increaseActionCount();
        selectedFrame = frame;
        DisplayState.selectedFrame = frame;

        Intent intent = new Intent(BrowseFrameActivity.this, FrameEditingActivity.class);
        BrowseFrameActivity.this.startActivity(intent);
    }
}
