package com.drabevik.photoframe.util;

import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.model.pojo.Frame;

import java.io.File;

/**
 * Tells whether a downloaded frame can be opened without downloading it again.
 */
public final class FrameCacheChecker {

    private FrameCacheChecker() {
    }

    /**
     * True when the file that ImageDownloadTask recorded for the frame (under
     * "&lt;identifier&gt;_frame") is in the app's cache directory, readable and not empty.
     */
    public static boolean isFrameCached(Frame frame) {
        GlobalApplication application = GlobalApplication.getInstance();
        String cacheName = application.getPreferences().getCacheName(frame);
        if (cacheName.isEmpty()) {
            return false;
        }
        File file = new File(application.getCacheDir(), cacheName);
        return file.isFile() && file.canRead() && file.length() > 0;
    }
}
