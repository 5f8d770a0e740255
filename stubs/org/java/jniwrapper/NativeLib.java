/*
 * Stand-in for the project-external JNI zone finder library (org.java.jniwrapper, class NativeLib),
 * which is not in the tree. It keeps the names the app calls (view/editor/ZoneUpdateTask) and does
 * the work in Java.
 */
package org.java.jniwrapper;

import android.graphics.Bitmap;

import org.java.jniwrapper.pojo.Zone;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the transparent zones (photo holes) of a frame bitmap.
 */
public class NativeLib {
    // Any pixel with a non-zero alpha; marks a queued pixel.
    private static final int VISITED = 0xFF000000;

    private static NativeLib instance;

    private NativeLib() {
    }

    public static synchronized NativeLib getInstance() {
        if (instance == null) {
            instance = new NativeLib();
        }
        return instance;
    }

    /**
     * Returns one Zone per 4-connected region of fully transparent pixels (alpha 0), in the order
     * of each region's first pixel in row-major order (top to bottom, then left to right). An empty
     * list when the bitmap has no such pixel.
     */
    public List<Zone> transparentZonesFromJNI(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        return findZones(pixels, width);
    }

    /**
     * Flood fills each region with a queue. A pixel is made opaque in {@code pixels} when it is
     * queued, so every pixel is queued at most once.
     */
    private static List<Zone> findZones(int[] pixels, int width) {
        List<Zone> zones = new ArrayList<>();
        int[] queue = new int[pixels.length];
        for (int start = 0; start < pixels.length; start++) {
            if (!isTransparent(pixels[start])) {
                continue;
            }
            int head = 0;
            int tail = 0;
            pixels[start] = VISITED;
            queue[tail++] = start;
            int minColumn = Integer.MAX_VALUE;
            int minRow = Integer.MAX_VALUE;
            int maxColumn = -1;
            int maxRow = -1;
            while (head < tail) {
                int index = queue[head++];
                int column = index % width;
                int row = index / width;
                minColumn = Math.min(minColumn, column);
                minRow = Math.min(minRow, row);
                maxColumn = Math.max(maxColumn, column);
                maxRow = Math.max(maxRow, row);
                if (column > 0 && isTransparent(pixels[index - 1])) {
                    pixels[index - 1] = VISITED;
                    queue[tail++] = index - 1;
                }
                if (column < width - 1 && isTransparent(pixels[index + 1])) {
                    pixels[index + 1] = VISITED;
                    queue[tail++] = index + 1;
                }
                if (index >= width && isTransparent(pixels[index - width])) {
                    pixels[index - width] = VISITED;
                    queue[tail++] = index - width;
                }
                if (index + width < pixels.length && isTransparent(pixels[index + width])) {
                    pixels[index + width] = VISITED;
                    queue[tail++] = index + width;
                }
            }
            zones.add(new Zone(minRow * width + minColumn, maxRow * width + maxColumn));
        }
        return zones;
    }

    private static boolean isTransparent(int pixel) {
        return (pixel >>> 24) == 0;
    }
}
