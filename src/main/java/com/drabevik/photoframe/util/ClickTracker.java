package com.drabevik.photoframe.util;

import android.content.Context;
import android.util.Pair;

import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.model.pojo.Frame;

/**
 * The app's counters and per-frame records, kept in EncryptedPrefs so they outlive the process.
 * GlobalApplication.getPreferences() builds the shared instance.
 * <p>
 * Three counters, each compared with 3 by its caller, which then shows an interstitial and resets
 * it: clicks (home buttons and editor actions, checked when the editor lays out), actions (opening
 * the editor or a nested level, checked when BrowseFrameActivity is created) and back presses on
 * the share screen.
 * <p>
 * Per frame: ImageDownloadTask stores under "&lt;identifier&gt;_frame" the file name in the cache
 * directory (encrypted frames) or the fetched URL (other frames); an unlock is stored under
 * "&lt;identifier&gt;_unlocked"; the glide fetcher stores an image's size as JSON under its path.
 */
public class ClickTracker {

    private static final String KEY_CLICK_COUNT = "_key_click_count_";
    private static final String KEY_ACTION_COUNT = "_key_action_count_";
    private static final String KEY_AD_COUNTER = "_key_ad_counter_";

    /**
     * Shared instance, set by GlobalApplication.getPreferences() on first use.
     */
    public static ClickTracker instance;

    /**
     * The store behind every value here.
     */
    public final EncryptedPrefs prefs;

    public ClickTracker(Context context) {
        prefs = EncryptedPrefs.getInstance(context);
    }

    public void registerClick() {
        prefs.putInt(KEY_CLICK_COUNT, getClickCount() + 1);
    }

    /**
     * The editor's actions count as clicks, the same as registerClick.
     */
    public void refresh() {
        registerClick();
    }

    public int getClickCount() {
        return prefs.getInt(KEY_CLICK_COUNT);
    }

    public void resetClickCount() {
        prefs.putInt(KEY_CLICK_COUNT, 0);
    }

    public void increaseActionCount() {
        prefs.putInt(KEY_ACTION_COUNT, getActionCount() + 1);
    }

    public int getActionCount() {
        return prefs.getInt(KEY_ACTION_COUNT);
    }

    public void resetActionCount() {
        prefs.putInt(KEY_ACTION_COUNT, 0);
    }

    public void incrementAdCounter() {
        prefs.putInt(KEY_AD_COUNTER, getAdCounter() + 1);
    }

    public int getAdCounter() {
        return prefs.getInt(KEY_AD_COUNTER);
    }

    public void resetAdCounter() {
        prefs.putInt(KEY_AD_COUNTER, 0);
    }

    /**
     * Records that the frame was unlocked by a reward.
     */
    public void unlockFrame(Frame frame) {
        prefs.putInt(frame.getIdentifier() + "_unlocked", 1);
    }

    /**
     * Same record as unlockFrame.
     */
    public void saveFrame(Frame frame) {
        unlockFrame(frame);
    }

    /**
     * What ImageDownloadTask stored for the frame: the cache file name of an encrypted frame, the
     * fetched URL of another one; "" when nothing was stored.
     */
    public String getCacheName(Frame frame) {
        return prefs.getString(frame.getIdentifier() + "_frame");
    }

    /**
     * Same value as getCacheName.
     */
    public String getFramePath(Frame frame) {
        return getCacheName(frame);
    }

    /**
     * Same value as getCacheName.
     */
    public String getFrameImageUrl(Frame frame) {
        return getCacheName(frame);
    }

    /**
     * The (width, height) saved as JSON ({"first":w,"second":h}, the fields of android.util.Pair)
     * under the path, or null when none was saved.
     */
    public Pair<Integer, Integer> getImageSize(String path) {
        ImageSize size = GlobalApplication.getInstance().getGson().fromJson(prefs.getString(path), ImageSize.class);
        if (size == null || size.first == null || size.second == null) {
            return null;
        }
        return new Pair<>(size.first, size.second);
    }

    /**
     * The JSON shape of a saved android.util.Pair of two Integers.
     */
    private static class ImageSize {
        Integer first;
        Integer second;
    }
}
