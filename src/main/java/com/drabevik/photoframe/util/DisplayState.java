package com.drabevik.photoframe.util;

import android.graphics.Rect;
import android.util.Pair;

import com.drabevik.photoframe.model.pojo.Frame;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor state shared, for the life of the process, by the browse screen, the editor activity and
 * the editor view. A restarted editor rebuilds itself from selectedFrame alone.
 */
public final class DisplayState {

    /**
     * The frame the editor shows. Set before FrameEditingActivity is started or restarted.
     */
    public static Frame selectedFrame;

    /**
     * The frame picked last. The reward callbacks unlock this one.
     */
    public static Frame lastFrame;

    /**
     * One rectangle per photo slot of the current frame, in view coordinates. ZoneUpdateTask
     * refills it for every new frame bitmap.
     */
    public static List<Rect> cropRects = new ArrayList<>();

    /**
     * The current frame image's (width, height) in pixels, (-1, -1) when unknown, null until the
     * selected frame's size has been read.
     */
    public static Pair<Integer, Integer> imageSize;

    /**
     * Reset to 1 whenever a new frame is selected.
     */
    public static float scale = 1;

    private DisplayState() {
    }
}
